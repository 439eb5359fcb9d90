-- Stands in for the company's web gateway: the #tags of a new post ('|' between them); a tag the company lacks is created.
-- SendPostController.insertHashtag: exec [dbo].[s_WorkMedia_Post_Insere_Hashtag_Post] 'login', 'post code', 'tag1|tag2'
-- params: login, cpost, hashtags
MERGE INTO t_hashtag (idcontrato, nome) KEY (idcontrato, nome)
  SELECT DISTINCT u.idcontrato, LOWER(REGEXP_SUBSTR(?3, '[^|]+', 1, n.x))
    FROM t_usuario u, SYSTEM_RANGE(1, 30) n
   WHERE u.login = ?1 AND REGEXP_SUBSTR(?3, '[^|]+', 1, n.x) IS NOT NULL;

INSERT INTO t_post_hashtag (cpost, chashtag)
  SELECT DISTINCT p.codigo, h.codigo
    FROM t_post p JOIN t_usuario u ON u.login = p.login
         JOIN t_hashtag h ON h.idcontrato = u.idcontrato,
         SYSTEM_RANGE(1, 30) n
   WHERE CAST(p.codigo AS VARCHAR) = ?2 AND p.login = ?1
     AND h.nome = LOWER(REGEXP_SUBSTR(?3, '[^|]+', 1, n.x))
     AND NOT EXISTS (SELECT 1 FROM t_post_hashtag x WHERE x.cpost = p.codigo AND x.chashtag = h.codigo);
