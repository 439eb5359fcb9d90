-- Stands in for the company's web gateway: login leaves the group; when no admin is left, the first remaining member by login becomes one.
-- GroupInformationsController.sairGrupo: exec dbo.s_NeoMessenger_Sair_Grupo 'login', 'conversation'
-- params: login, cconversa
SET @saiu = (SELECT COUNT(*) FROM t_conversa_membro cm JOIN t_grupo g ON g.cconversa = cm.cconversa
              WHERE cm.cconversa = CAST(?2 AS INT) AND cm.login = ?1);

DELETE FROM t_conversa_membro WHERE cconversa = CAST(?2 AS INT) AND login = ?1 AND @saiu = 1;

UPDATE t_conversa_membro SET adm = TRUE
 WHERE cconversa = CAST(?2 AS INT)
   AND login = (SELECT MIN(login) FROM t_conversa_membro WHERE cconversa = CAST(?2 AS INT))
   AND NOT EXISTS (SELECT 1 FROM t_conversa_membro WHERE cconversa = CAST(?2 AS INT) AND adm);

SELECT CASE WHEN @saiu = 1 THEN '1' ELSE '0' END AS resultado;
