-- Stands in for the company's web gateway: login follows a hashtag.
-- FeedHashtagController.insertHashtag: exec dbo.s_WorkMedia_Hashtag_Insere_Hashtag_Usuario 'login', 'hashtag code'
-- params: login, chashtag
INSERT INTO t_hashtag_usuario (login, chashtag)
  SELECT ?1, h.codigo FROM t_hashtag h
   WHERE CAST(h.codigo AS VARCHAR) = ?2
     AND NOT EXISTS (SELECT 1 FROM t_hashtag_usuario hu WHERE hu.login = ?1 AND hu.chashtag = h.codigo);
