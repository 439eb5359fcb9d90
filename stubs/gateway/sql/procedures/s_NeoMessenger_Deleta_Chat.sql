-- Stands in for the company's web gateway: "Apagar grupo": an admin deletes the group for everyone; anyone else deletes the conversation from the own list only.
-- ChatController.deleteChat: exec dbo.s_NeoMessenger_Deleta_Chat 'login', 'conversation'
-- params: login, cconversa
UPDATE t_conversa SET excluida = TRUE
 WHERE cconversa = CAST(?2 AS INT) AND ctipoconversa = 2
   AND EXISTS (SELECT 1 FROM t_conversa_membro WHERE cconversa = CAST(?2 AS INT) AND login = ?1 AND adm);

UPDATE t_conversa_membro SET oculta = TRUE,
       limpa_ate = (SELECT COALESCE(MAX(cmensagem), 0) FROM t_mensagem WHERE cconversa = CAST(?2 AS INT))
 WHERE cconversa = CAST(?2 AS INT) AND login = ?1;
