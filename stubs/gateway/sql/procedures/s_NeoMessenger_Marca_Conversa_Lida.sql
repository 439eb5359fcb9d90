-- Stands in for the company's web gateway: login has read every message of the conversation.
-- ConversationsController.markAsRead: exec dbo.s_NeoMessenger_Marca_Conversa_Lida 'login', 'conversation'
-- params: login, cconversa
UPDATE t_conversa_membro SET ultima_lida = (SELECT COALESCE(MAX(cmensagem), 0) FROM t_mensagem WHERE cconversa = CAST(?2 AS INT))
 WHERE cconversa = CAST(?2 AS INT) AND login = ?1;
