-- Stands in for the company's web gateway: how many people follow login.
-- MyProfileController.loadQuantFollowers: exec dbo.s_WorkMedia_Profile_Retorna_Quantidade_Seguidores 'login'
-- params: login
SELECT COUNT(*) AS qtdseguidores FROM t_seguidor WHERE login_seguido = ?1;
