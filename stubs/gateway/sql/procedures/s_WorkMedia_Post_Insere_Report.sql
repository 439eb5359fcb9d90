-- Stands in for the company's web gateway: login reports a post for the administrators to review.
-- PostController.reportPub: exec dbo.s_WorkMedia_Post_Insere_Report 'login', 'post code', 'reason'
-- params: login, cpost, motivo
INSERT INTO t_denuncia_post (cpost, login, motivo)
  SELECT p.codigo, ?1, COALESCE(?3, '') FROM t_post p WHERE CAST(p.codigo AS VARCHAR) = ?2;
