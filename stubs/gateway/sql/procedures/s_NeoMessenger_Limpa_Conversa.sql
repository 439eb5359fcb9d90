-- Stands in for the company's web gateway: clears a conversation's messages so far for login.
-- ChatController.cleanChat: exec dbo.s_NeoMessenger_Limpa_Conversa 'login', 'conversation'
-- params: login, cconversa
UPDATE t_conversa_membro SET limpa_ate = (SELECT COALESCE(MAX(cmensagem), 0) FROM t_mensagem WHERE cconversa = CAST(?2 AS INT))
 WHERE cconversa = CAST(?2 AS INT) AND login = ?1;

SELECT CASE WHEN EXISTS (SELECT 1 FROM t_conversa_membro WHERE cconversa = CAST(?2 AS INT) AND login = ?1)
            THEN '1' ELSE '0' END AS resultado;
