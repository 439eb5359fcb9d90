-- Stands in for the company's web gateway: the conversations login may forward messages to (named like the search text).
-- ChatController.loadConversationDialog: exec dbo.s_NeoMessenger_Retorna_Conversas_Encaminhar 'login', 'search text', '0'
-- params: login, texto
SELECT v.cconversa AS codigo, v.nome, v.urlimagem AS urlimagemperfil
  FROM v_conversa v
 WHERE v.login = ?1 AND (COALESCE(?2, '') = '' OR v.nome ILIKE '%' || ?2 || '%')
 ORDER BY v.nome;
