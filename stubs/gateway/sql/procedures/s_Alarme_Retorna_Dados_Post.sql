-- Stands in for the company's web gateway: the card of a moment's post, to share it again as a new post.
-- SendPostController.getBodyFormatParameter: exec dbo.s_Alarme_Retorna_Dados_Post 'login', 'post code'
-- params: login, cpost
SELECT p.bodyformat, p.ctipopost
  FROM t_post p
 WHERE CAST(p.codigo AS VARCHAR) = ?2
   AND EXISTS (SELECT 1 FROM t_workspace_membro m WHERE m.cworkspace = p.cworkspace AND m.login = ?1);
