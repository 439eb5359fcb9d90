-- Stands in for the company's web gateway: whether login follows the profile shown ('1') or not ('0').
-- PublicProfileController.getFollow: exec dbo.s_WorkMedia_Profile_Retorna_Seguidor_Usuario 'login', 'profile login'
-- params: login, login_perfil
SELECT CASE WHEN EXISTS (SELECT 1 FROM t_seguidor WHERE login = ?1 AND login_seguido = ?2)
            THEN '1' ELSE '0' END AS resultado;
