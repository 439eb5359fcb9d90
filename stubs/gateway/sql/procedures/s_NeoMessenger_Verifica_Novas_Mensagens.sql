-- Stands in for the company's web gateway: login's own messages in the conversation that some other member has not read yet (at most the count the app has unseen).
-- ChatController.loadNaoVistos: exec dbo.s_NeoMessenger_Verifica_Novas_Mensagens 'login', 'conversation', 'count'
-- params: login, cconversa, qtd
SELECT '1' AS resultado, m.cmensagem AS codigo
  FROM v_mensagem m
 WHERE m.leitor = ?1 AND m.cconversa = CAST(?2 AS INT) AND m.login = ?1
   AND EXISTS (SELECT 1 FROM t_conversa_membro o WHERE o.cconversa = m.cconversa AND o.login <> ?1
                                                  AND o.ultima_lida < m.cmensagem)
 ORDER BY m.cmensagem DESC
 LIMIT CAST(?3 AS INT);
