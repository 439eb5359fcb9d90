-- Stands in for the company's web gateway: login's recent searches, newest first, whose name holds the text ('' for all): tipo 1 a hashtag (codigo, nome; flagfollow 1 when login follows it), tipo 2 a person (login, nome, urlimagem, cargotrabalho).
-- MyRecentsController.loadRecents/loadRecentsSearch: exec dbo.s_WorkMedia_Pesquisa_Retorna_Recentes 'login', 'text'
-- params: login, texto
SELECT CAST(COALESCE(h.codigo, 0) AS VARCHAR) AS codigo, COALESCE(h.nome, v.nome) AS nome,
       COALESCE(v.login, '') AS login, COALESCE(v.urlimagemperfil, '') AS urlimagem,
       COALESCE(v.cargotrabalho, '') AS cargotrabalho, a.tipo,
       CASE WHEN EXISTS (SELECT 1 FROM t_hashtag_usuario hu WHERE hu.chashtag = a.chashtag AND hu.login = ?1)
            THEN '1' ELSE '0' END AS flagfollow
  FROM t_acesso_recente a JOIN t_usuario u ON u.codigo = a.codigousuario AND u.login = ?1
       LEFT JOIN t_hashtag h ON h.codigo = a.chashtag
       LEFT JOIN t_usuario v ON v.login = a.login_acessado
 WHERE LOWER(COALESCE(h.nome, v.nome)) LIKE CONCAT('%', LOWER(COALESCE(?2, '')), '%')
 ORDER BY a.dataacesso DESC;
