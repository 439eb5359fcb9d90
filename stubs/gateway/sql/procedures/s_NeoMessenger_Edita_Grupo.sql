-- Stands in for the company's web gateway: an admin renames a group, changes its description and image, and sets its members (login stays); answers a row only when saved.
-- EditGroupController.AlterGroup: exec dbo.s_NeoMessenger_Edita_Grupo 'login', 'group', 'name', 'description', 'image URL', '|user code|…|', 'conversation'
-- params: login, cgrupo, nome, descricao, urlimagem, membros, cconversa
SET @salvar = (SELECT COUNT(*) FROM t_grupo g
                 JOIN t_conversa_membro cm ON cm.cconversa = g.cconversa AND cm.login = ?1 AND cm.adm
                WHERE g.cgrupo = CAST(?2 AS INT) AND g.cconversa = CAST(?7 AS INT) AND TRIM(COALESCE(?3, '')) <> '');

UPDATE t_grupo SET nome = TRIM(?3), descricao = COALESCE(?4, ''), urlimagem = COALESCE(?5, '')
 WHERE cgrupo = CAST(?2 AS INT) AND @salvar = 1;

DELETE FROM t_conversa_membro
 WHERE @salvar = 1 AND cconversa = CAST(?7 AS INT) AND login <> ?1
   AND login NOT IN (SELECT login FROM t_usuario WHERE ?6 LIKE '%|' || codigo || '|%');

INSERT INTO t_conversa_membro (cconversa, login)
SELECT CAST(?7 AS INT), u.login
  FROM t_usuario u JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE @salvar = 1 AND ?6 LIKE '%|' || u.codigo || '|%'
   AND NOT EXISTS (SELECT 1 FROM t_conversa_membro cm WHERE cm.cconversa = CAST(?7 AS INT) AND cm.login = u.login);

SELECT '1' AS resultado FROM (VALUES (0)) d(k) WHERE @salvar = 1;
