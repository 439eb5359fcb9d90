-- Stands in for the company's web gateway: whether login may write in the group (not restricted, or login is an admin).
-- ChatController.verifyTextPermission: exec dbo.s_NeoMessenger_Retorna_Restricao_Grupo 'login', 'conversation'
-- params: login, cconversa
SELECT CASE WHEN g.restringe AND NOT cm.adm THEN '0' ELSE '1' END AS permissao,
       CASE WHEN g.restringe AND NOT cm.adm THEN 'Somente administradores podem enviar mensagens neste grupo'
            ELSE '' END AS mensagem
  FROM t_grupo g
  JOIN t_conversa_membro cm ON cm.cconversa = g.cconversa AND cm.login = ?1
 WHERE g.cconversa = CAST(?2 AS INT);
