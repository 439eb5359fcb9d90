-- Stands in for the company's web gateway: the posts login may see (those of the workspaces login is a member of), newest first, qtd of them before the code ultimocodigo ('0': from the newest); only one author's, one hashtag's or one workspace's when asked.
-- PostController.loadPost/loadMorePost: exec dbo.s_Workmedia_Retorna_Post 'login', '30', '0'
-- MyProfileController/PublicProfileController.loadPost: exec dbo.s_Workmedia_Retorna_Post 'login', '30', '0', 'author login'
-- FeedHashtagController.loadHashtag: exec dbo.s_WorkMedia_Retorna_Post 'login', '30', '0', @cHashtag = 'hashtag code'
-- FeedWorkspaceController.loadPost: exec dbo.s_WorkMedia_Retorna_Post 'login', '30', '0', @cWorkspace = 'workspace code'
-- params: login, qtd, ultimocodigo, loginautor, chashtag, cworkspace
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
       FORMATDATETIME(p.datacriacao, 'yyyy-MM-dd HH:mm:ss') AS ultimadata,
       FORMATDATETIME(p.datacriacao, 'dd/MM/yyyy HH:mm') AS datacriacaopost,
       p.login AS loginusuario, p.urlpost, p.bodyformat,
       CASE WHEN p.permiteinteracao THEN '1' ELSE '0' END AS permiteinteracao, p.ctipopost
  FROM t_post p JOIN t_usuario u ON u.login = p.login
 WHERE EXISTS (SELECT 1 FROM t_workspace_membro m WHERE m.cworkspace = p.cworkspace AND m.login = ?1)
   AND (CAST(?3 AS INT) = 0 OR p.codigo < CAST(?3 AS INT))
   AND (CAST(?4 AS VARCHAR) IS NULL OR p.login = ?4)
   AND (CAST(?5 AS VARCHAR) IS NULL
        OR EXISTS (SELECT 1 FROM t_post_hashtag ph WHERE ph.cpost = p.codigo AND CAST(ph.chashtag AS VARCHAR) = ?5))
   AND (CAST(?6 AS VARCHAR) IS NULL OR CAST(p.cworkspace AS VARCHAR) = ?6)
 ORDER BY p.codigo DESC
 LIMIT CAST(?2 AS INT);
