-- Stands in for the company's web gateway: the members of the message's conversation named by its @logins get a mention notice.
-- ChatController.sendNotifMarcacoes: exec dbo.s_NeoMessenger_Insere_Marcacao_Mensagem 'login', '|login1|login2|', message code
-- params: login, marcacoes, cmensagem
INSERT INTO t_mensagem_marcacao (cmensagem, login)
SELECT m.cmensagem, cm.login
  FROM t_mensagem m
  JOIN t_conversa_membro cm ON cm.cconversa = m.cconversa AND cm.login <> ?1
 WHERE m.cmensagem = CAST(?3 AS INT) AND m.login = ?1
   AND ?2 LIKE '%|' || cm.login || '|%'
   AND NOT EXISTS (SELECT 1 FROM t_mensagem_marcacao x WHERE x.cmensagem = m.cmensagem AND x.login = cm.login);

SELECT '1' AS resultado;
