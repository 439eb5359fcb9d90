-- Stands in for the company's web gateway: who follows login; flagsegue 1 when login follows them back.
-- UsersListController.getSeguidores: exec dbo.s_WorkMedia_Seguidores_Retorna_Seguidores 'login'
-- params: login
SELECT u.nome, u.login, u.urlimagemperfil, u.cargotrabalho AS jobrole,
       CASE WHEN EXISTS (SELECT 1 FROM t_seguidor v WHERE v.login = ?1 AND v.login_seguido = u.login)
            THEN 1 ELSE 0 END AS flagsegue
  FROM t_seguidor s JOIN t_usuario u ON u.login = s.login
 WHERE s.login_seguido = ?1
 ORDER BY u.nome;
