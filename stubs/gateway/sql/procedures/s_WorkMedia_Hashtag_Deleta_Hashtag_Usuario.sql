-- Stands in for the company's web gateway: login stops following a hashtag.
-- FeedHashtagController.deleteHashtag: exec dbo.s_WorkMedia_Hashtag_Deleta_Hashtag_Usuario 'login', 'hashtag code'
-- params: login, chashtag
DELETE FROM t_hashtag_usuario WHERE login = ?1 AND CAST(chashtag AS VARCHAR) = ?2;
