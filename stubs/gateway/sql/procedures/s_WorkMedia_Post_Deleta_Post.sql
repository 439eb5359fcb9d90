-- Stands in for the company's web gateway: login deletes a post of their own (its comments, promotions and hashtags go with it).
-- PostController.deletePub: exec dbo.s_WorkMedia_Post_Deleta_Post 'login', 'post code'
-- params: login, cpost
DELETE FROM t_post WHERE CAST(codigo AS VARCHAR) = ?2 AND login = ?1;
