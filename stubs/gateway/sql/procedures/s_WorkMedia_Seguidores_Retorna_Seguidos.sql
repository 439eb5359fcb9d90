-- Stands in for the company's web gateway: whom login follows (flagsegue 1 on every row).
-- UsersListController.getSeguindo: exec dbo.s_WorkMedia_Seguidores_Retorna_Seguidos 'login'
-- params: login
SELECT u.nome, u.login, u.urlimagemperfil, u.cargotrabalho AS jobrole, 1 AS flagsegue
  FROM t_seguidor s JOIN t_usuario u ON u.login = s.login_seguido
 WHERE s.login = ?1
 ORDER BY u.nome;
