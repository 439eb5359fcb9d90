-- Stands in for the company's web gateway: login takes back the promotion of the post.
-- PostController.deletePromotion: exec dbo.s_WorkMedia_Feed_Deleta_Promocao 'post code', 'login'
-- params: cpost, login
DELETE FROM t_promocao WHERE CAST(cpost AS VARCHAR) = ?1 AND login = ?2;
