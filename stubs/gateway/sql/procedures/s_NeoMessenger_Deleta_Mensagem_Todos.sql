-- Stands in for the company's web gateway: login deletes an own message for everyone.
-- ChatController.deleteMessageAll: exec dbo.s_NeoMessenger_Deleta_Mensagem_Todos 'login', 'message'
-- params: login, cmensagem
UPDATE t_mensagem SET excluida = TRUE WHERE cmensagem = CAST(?2 AS INT) AND login = ?1;
