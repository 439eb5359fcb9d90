-- Stands in for the company's web gateway: one post by its code, if login may see it (none otherwise).
-- CommentController.loadPost: exec dbo.s_WorkMedia_Retorna_Post_Por_Codigo 'login', 'post code'
-- params: login, cpost
SELECT p.codigo, u.nome, u.cargotrabalho, u.urlimagemperfil, p.cworkspace,
       COALESCE((SELECT w.nome FROM t_workspace w WHERE w.codigo = p.cworkspace), '') AS nomeworkspace,
       p.legenda, p.urlimagempost,
       COALESCE((SELECT LISTAGG(h.nome, '|') WITHIN GROUP (ORDER BY h.codigo)
                   FROM t_post_hashtag ph JOIN t_hashtag h ON h.codigo = ph.chashtag
                  WHERE ph.cpost = p.codigo), '') AS hashtags,
       CAST((SELECT COUNT(*) FROM t_promocao pr WHERE pr.cpost = p.codigo) AS VARCHAR) AS qtdpromocoes,
       CAST((SELECT COUNT(*) FROM t_comentario c WHERE c.cpost = p.codigo) AS VARCHAR) AS qtdcomentarios,
       CASE WHEN EXISTS (SELECT 1 FROM t_promocao pr WHERE pr.cpost = p.codigo AND pr.login = ?1)
            THEN '1' ELSE '0' END AS ispromoted,
       FORMATDATETIME(p.datacriacao, 'dd/MM/yyyy HH:mm') AS datacriacaopost,
       p.login AS loginusuario, p.urlpost, p.bodyformat,
       CASE WHEN p.permiteinteracao THEN '1' ELSE '0' END AS permiteinteracao, p.ctipopost
  FROM t_post p JOIN t_usuario u ON u.login = p.login
 WHERE CAST(p.codigo AS VARCHAR) = ?2
   AND EXISTS (SELECT 1 FROM t_workspace_membro m WHERE m.cworkspace = p.cworkspace AND m.login = ?1);
