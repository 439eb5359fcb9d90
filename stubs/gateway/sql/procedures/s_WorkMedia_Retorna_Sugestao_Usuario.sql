-- Stands in for the company's web gateway: @mention suggestions in a chat: the other members of the conversation whose login or name starts like the typed text.
-- SendPostController.autoCompleteUser (from ChatActivity, the conversation in the workspace slot): exec dbo.s_WorkMedia_Retorna_Sugestao_Usuario 'login', 'conversation', 'text after @'
-- params: login, cworkspace, texto
SELECT u.nome, u.login, u.urlimagemperfil
  FROM t_conversa_membro cm
  JOIN t_usuario u ON u.login = cm.login
 WHERE cm.cconversa = CAST(?2 AS INT) AND cm.login <> ?1
   AND (u.login ILIKE COALESCE(?3, '') || '%' OR u.nome ILIKE COALESCE(?3, '') || '%')
 ORDER BY u.nome;
