-- Stands in for the company's web gateway: the others' promotions ('1') and comments ('2') on login's posts (part wm-a's tables), newest first; login's WorkMedia notifications are then seen.
-- MyInteractionsController.loadInteractions: exec dbo.s_WorkMedia_Retorna_Interacoes 'login'
-- params: login
SELECT i.ctipointeracao, CAST(i.cpost AS VARCHAR) AS cpost, i.login AS clogininteracao,
       CONCAT(u.nomeabreviado, CASE i.ctipointeracao WHEN '1' THEN ' promoveu' ELSE ' comentou' END,
              ' sua publicação') AS titulo,
       u.urlimagemperfil AS urlimagem, i.mensagem, u.nomeabreviado
  FROM (SELECT '1' AS ctipointeracao, pr.cpost, pr.login, pr.datacriacao, p.legenda AS mensagem
          FROM t_promocao pr JOIN t_post p ON p.codigo = pr.cpost
         WHERE p.login = ?1 AND pr.login <> ?1
        UNION ALL
        SELECT '2', c.cpost, c.login, c.datacriacao, c.texto
          FROM t_comentario c JOIN t_post p ON p.codigo = c.cpost
         WHERE p.login = ?1 AND c.login <> ?1) i
  JOIN t_usuario u ON u.login = i.login
 ORDER BY i.datacriacao DESC;

UPDATE t_notificacao SET visualizada = TRUE WHERE login = ?1;
