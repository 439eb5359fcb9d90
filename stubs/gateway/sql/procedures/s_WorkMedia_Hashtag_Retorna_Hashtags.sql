-- Stands in for the company's web gateway: a page of qtd hashtags of login's company after the code ultimocodigo (0: the first page), by code; filtro '-1' or '' for all, else a part of the name (a leading '#' aside).
-- MyHashtagController.loadHashtag/searchHashtag/loadMoreHashtag/searchMoreHashtag: exec dbo.s_WorkMedia_Hashtag_Retorna_Hashtags 'login', '-1' or 'text', 0 or 'last code', 50
-- params: login, filtro, ultimocodigo, qtd
SELECT CONCAT('#', h.nome) AS nomehashtag, h.codigo AS codigohashtag,
       CASE WHEN EXISTS (SELECT 1 FROM t_hashtag_usuario hu WHERE hu.chashtag = h.codigo AND hu.login = ?1)
            THEN '1' ELSE '0' END AS flagfollow
  FROM t_hashtag h JOIN t_usuario u ON u.idcontrato = h.idcontrato AND u.login = ?1
 WHERE h.codigo > CAST(?3 AS INT)
   AND (COALESCE(?2, '') IN ('', '-1') OR h.nome LIKE CONCAT('%', LOWER(TRIM(LEADING '#' FROM ?2)), '%'))
 ORDER BY h.codigo
 LIMIT CAST(?4 AS INT);
