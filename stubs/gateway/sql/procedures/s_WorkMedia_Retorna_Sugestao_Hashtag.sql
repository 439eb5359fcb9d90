-- Stands in for the company's web gateway: the company's hashtags that start with the typed text, the official ones first.
-- SendPostController.autoCompleteHashtag: exec dbo.s_WorkMedia_Retorna_Sugestao_Hashtag 'login', 'text after #'
-- params: login, texto
SELECT h.nome, CASE WHEN h.oficial THEN '1' ELSE '0' END AS oficial
  FROM t_hashtag h JOIN t_usuario u ON u.idcontrato = h.idcontrato AND u.login = ?1
 WHERE h.nome LIKE CONCAT(LOWER(COALESCE(?2, '')), '%')
 ORDER BY h.oficial DESC, h.nome
 LIMIT 10;
