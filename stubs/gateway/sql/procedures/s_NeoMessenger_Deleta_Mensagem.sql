-- Stands in for the company's web gateway: login deletes a message for login only.
-- ChatController.deleteMessage: exec dbo.s_NeoMessenger_Deleta_Mensagem 'login', 'message'
-- params: login, cmensagem
INSERT INTO t_mensagem_excluida (cmensagem, login)
SELECT m.cmensagem, ?1 FROM t_mensagem m
 WHERE m.cmensagem = CAST(?2 AS INT)
   AND EXISTS (SELECT 1 FROM t_conversa_membro cm WHERE cm.cconversa = m.cconversa AND cm.login = ?1)
   AND NOT EXISTS (SELECT 1 FROM t_mensagem_excluida e WHERE e.cmensagem = m.cmensagem AND e.login = ?1);
