-- Stands in for the company's web gateway: a new group with a name and at least one colleague besides login, who becomes its admin.
-- CreateGroupController.insertGroup: exec dbo.s_NeoMessenger_Insere_Grupo 'login', 'name', 'description', 'image URL', '|user code|…|'
-- params: login, nome, descricao, urlimagem, membros
SET @criar = CASE WHEN TRIM(COALESCE(?2, '')) <> ''
                   AND EXISTS (SELECT 1 FROM t_usuario u JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
                                WHERE u.login <> ?1 AND ?5 LIKE '%|' || u.codigo || '|%')
              THEN 1 ELSE 0 END;

INSERT INTO t_conversa (ctipoconversa) SELECT 2 FROM (VALUES (0)) d(k) WHERE @criar = 1;

SET @cconversa = CASE WHEN @criar = 1 THEN (SELECT MAX(cconversa) FROM t_conversa) END;

INSERT INTO t_grupo (cconversa, nome, descricao, urlimagem)
SELECT @cconversa, TRIM(?2), COALESCE(?3, ''), COALESCE(?4, '') FROM (VALUES (0)) d(k) WHERE @criar = 1;

INSERT INTO t_conversa_membro (cconversa, login, adm)
SELECT @cconversa, u.login, u.login = ?1
  FROM t_usuario u JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE @criar = 1 AND (u.login = ?1 OR ?5 LIKE '%|' || u.codigo || '|%');

SELECT CASE WHEN @criar = 1 THEN '1' ELSE '0' END AS ok, @cconversa AS cconversa,
       (SELECT cgrupo FROM t_grupo WHERE cconversa = @cconversa) AS cgrupo;
