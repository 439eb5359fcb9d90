-- Stands in for the company's web gateway: mutes ('1') or unmutes ('0') a conversation for login.
-- ConversationsController/ChatController/GroupInformationsController.verificaMute: exec dbo.s_NeoMessenger_Muta_Desmuta_Conversa 'login', 'conversation', '1' or '0'
-- params: login, cconversa, mutar
UPDATE t_conversa_membro SET mutado = (?3 = '1') WHERE cconversa = CAST(?2 AS INT) AND login = ?1;

SELECT CASE WHEN EXISTS (SELECT 1 FROM t_conversa_membro WHERE cconversa = CAST(?2 AS INT) AND login = ?1)
            THEN '1' ELSE '0' END AS resultado;
