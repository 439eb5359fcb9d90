-- Stands in for the company's web gateway: login deletes a conversation from the list: its messages so far are gone for login, and it comes back with the next message.
-- ConversationsController.deleteChat: exec dbo.s_NeoMessenger_Deleta_Conversa 'login', 'conversation'
-- params: login, cconversa
UPDATE t_conversa_membro SET oculta = TRUE,
       limpa_ate = (SELECT COALESCE(MAX(cmensagem), 0) FROM t_mensagem WHERE cconversa = CAST(?2 AS INT))
 WHERE cconversa = CAST(?2 AS INT) AND login = ?1;
