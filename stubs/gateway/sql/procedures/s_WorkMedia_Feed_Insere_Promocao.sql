-- Stands in for the company's web gateway: login promotes the post (once).
-- PostController.insertPromotion: exec dbo.s_WorkMedia_Feed_Insere_Promocao 'post code', 'login'
-- params: cpost, login
INSERT INTO t_promocao (cpost, login)
  SELECT p.codigo, ?2 FROM t_post p
   WHERE CAST(p.codigo AS VARCHAR) = ?1
     AND NOT EXISTS (SELECT 1 FROM t_promocao pr WHERE pr.cpost = p.codigo AND pr.login = ?2);
