-- Stands in for the company's web gateway: an admin restricts the group so only admins write, or lifts that.
-- GroupInformationsController.restringirGrupo: exec dbo.s_NeoMessenger_Altera_Restricao_Grupo 'login', 'conversation'
-- params: login, cconversa
SET @adm = (SELECT COUNT(*) FROM t_conversa_membro cm JOIN t_grupo g ON g.cconversa = cm.cconversa
             WHERE cm.cconversa = CAST(?2 AS INT) AND cm.login = ?1 AND cm.adm);

UPDATE t_grupo SET restringe = NOT restringe WHERE cconversa = CAST(?2 AS INT) AND @adm = 1;

SELECT CASE WHEN @adm = 1 THEN '1' ELSE '0' END AS ok,
       CASE WHEN @adm = 0 THEN 'Somente administradores podem restringir o grupo.'
            WHEN g.restringe THEN 'Agora somente administradores enviam mensagens no grupo.'
            ELSE 'Todos os membros podem enviar mensagens no grupo.' END AS mensagem
  FROM (VALUES (0)) d(k)
  LEFT JOIN t_grupo g ON g.cconversa = CAST(?2 AS INT);
