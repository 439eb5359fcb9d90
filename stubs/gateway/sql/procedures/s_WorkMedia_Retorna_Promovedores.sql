-- Stands in for the company's web gateway: who promoted the post, newest first; flagsegue 1 when login follows them.
-- UsersListController.getPromovedores: exec dbo.s_WorkMedia_Retorna_Promovedores 'post code', 'login'
-- params: cpost, login
SELECT u.nome, u.login, u.urlimagemperfil, u.cargotrabalho AS jobrole,
       CASE WHEN EXISTS (SELECT 1 FROM t_seguidor s WHERE s.login = ?2 AND s.login_seguido = u.login)
            THEN 1 ELSE 0 END AS flagsegue
  FROM t_promocao pr JOIN t_usuario u ON u.login = pr.login
 WHERE CAST(pr.cpost AS VARCHAR) = ?1
 ORDER BY pr.datacriacao DESC, u.nome;
