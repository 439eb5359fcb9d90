-- Stands in for the company's web gateway: the conversation a chat push opens, as login sees it.
-- AuthenticationNotificationController.returnConversation: exec dbo.s_NeoMessenger_Retorna_Informacoes_Conversa_Notificacao 'login', 'conversation', 'conversation type'
-- params: login, cconversa, ctipoconversa
SELECT v.nome, v.urlimagem, v.cconversa, v.ctipoconversa, CASE WHEN v.mutado THEN '1' ELSE '0' END AS ismute
  FROM v_conversa v
 WHERE v.login = ?1 AND v.cconversa = CAST(?2 AS INT) AND CAST(v.ctipoconversa AS VARCHAR) = COALESCE(NULLIF(?3, ''), CAST(v.ctipoconversa AS VARCHAR));
