-- Stands in for the company's web gateway: the messages between two codes that login may no longer see (deleted for everyone, or for login), in login's conversations.
-- ChatController.verifyDeletedMessages: exec dbo.s_NeoMessenger_Verifica_Mensagens_Deletadas 'login', 'first loaded code', 'last loaded code'
-- params: login, cmensageminicio, cmensagemfim
SELECT m.cmensagem
  FROM t_mensagem m
  JOIN t_conversa_membro cm ON cm.cconversa = m.cconversa AND cm.login = ?1
 WHERE m.cmensagem BETWEEN CAST(?2 AS INT) AND CAST(?3 AS INT)
   AND (m.excluida OR EXISTS (SELECT 1 FROM t_mensagem_excluida e WHERE e.cmensagem = m.cmensagem AND e.login = ?1))
 ORDER BY m.cmensagem;
