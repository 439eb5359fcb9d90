-- Stands in for the company's web gateway: the live counters of the posts login sees, from the code of the oldest one loaded up.
-- PostController.loadInfosPost: exec dbo.s_WorkMedia_Retorna_Informacoes_Post 'login', 'code of the last post in the list'
-- params: login, codigo
SELECT p.codigo,
       CAST((SELECT COUNT(*) FROM t_comentario c WHERE c.cpost = p.codigo) AS VARCHAR) AS qtdcomentarios,
       CAST((SELECT COUNT(*) FROM t_promocao pr WHERE pr.cpost = p.codigo) AS VARCHAR) AS qtdpromocoes
  FROM t_post p
 WHERE p.codigo >= CAST(?2 AS INT)
   AND EXISTS (SELECT 1 FROM t_workspace_membro m WHERE m.cworkspace = p.cworkspace AND m.login = ?1)
 ORDER BY p.codigo DESC;
