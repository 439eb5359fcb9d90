-- Stands in for the company's web gateway: a hashtag of login's company by its name; flagfollow 1 when login follows it.
-- PostController.getHashtag: exec dbo.s_WorkMedia_Feed_Retorna_Parametro_Hashtag 'login', 'hashtag name'
-- DashboardNowTable.getHashtag (a Now row's timeline, resultado '1'): exec dbo.s_WorkMedia_Feed_Retorna_Parametro_Hashtag 'login', '#name'
-- params: login, nome
SELECT '1' AS resultado, h.nome, h.codigo,
       CASE WHEN EXISTS (SELECT 1 FROM t_hashtag_usuario hu WHERE hu.chashtag = h.codigo AND hu.login = ?1)
            THEN '1' ELSE '0' END AS flagfollow
  FROM t_hashtag h JOIN t_usuario u ON u.idcontrato = h.idcontrato AND u.login = ?1
 WHERE h.nome = LOWER(CASE WHEN LEFT(?2, 1) = '#' THEN SUBSTRING(?2, 2) ELSE ?2 END);
