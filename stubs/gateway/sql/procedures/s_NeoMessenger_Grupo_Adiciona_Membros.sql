-- Stands in for the company's web gateway: a member adds colleagues (same company) to the group.
-- GroupInformationsController.adicionaMembros (InformationsGroupActivity's add dialog): exec dbo.s_NeoMessenger_Grupo_Adiciona_Membros 'login', 'conversation', '|user code|…|'
-- params: login, cconversa, membros
SET @membro = (SELECT COUNT(*) FROM t_conversa_membro cm JOIN t_grupo g ON g.cconversa = cm.cconversa
                WHERE cm.cconversa = CAST(?2 AS INT) AND cm.login = ?1);

INSERT INTO t_conversa_membro (cconversa, login)
SELECT CAST(?2 AS INT), u.login
  FROM t_usuario u JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE @membro = 1 AND ?3 LIKE '%|' || u.codigo || '|%'
   AND NOT EXISTS (SELECT 1 FROM t_conversa_membro cm WHERE cm.cconversa = CAST(?2 AS INT) AND cm.login = u.login);

SELECT CASE WHEN @membro = 1 THEN '1' ELSE '0' END AS resultado,
       CASE WHEN @membro = 1 THEN 'Membros adicionados ao grupo.' ELSE 'Você não participa deste grupo.' END AS mensagem;
