-- Stands in for the company's web gateway: how many people login follows.
-- MyProfileController.loadQuantFollows: exec dbo.s_WorkMedia_Profile_Retorna_Quantidade_Seguindo 'login'
-- params: login
SELECT COUNT(*) AS qtdseguindo FROM t_seguidor WHERE login = ?1;
