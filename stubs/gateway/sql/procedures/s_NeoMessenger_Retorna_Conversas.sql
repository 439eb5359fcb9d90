-- Stands in for the company's web gateway: the conversation list of login (a chat of two once it has a message), pinned first, then by the last message; unread counts others' messages after the last one read.
-- ConversationsController.loadConversations/loadConversation/loadConversationPesquisaTop: exec dbo.s_NeoMessenger_Retorna_Conversas 'login', 'search text'[, 'top count']
-- Also the conversation pickers of DashboardNowController and DashboardNowTableController.
-- params: login, texto, qtd
SELECT v.cconversa AS codigo, v.nome, v.urlimagem,
       (SELECT COUNT(*) FROM v_mensagem n
         WHERE n.leitor = v.login AND n.cconversa = v.cconversa AND n.login <> v.login
           AND n.cmensagem > v.ultima_lida) AS qtdmensagens,
       u.mensagem,
       CASE WHEN CAST(u.datacriacao AS DATE) = CURRENT_DATE THEN FORMATDATETIME(u.datacriacao, 'HH:mm')
            WHEN CAST(u.datacriacao AS DATE) = DATEADD('DAY', -1, CURRENT_DATE) THEN 'Ontem'
            ELSE FORMATDATETIME(u.datacriacao, 'dd/MM/yyyy') END AS horamensagem,
       CASE WHEN u.login IS NULL THEN '' WHEN u.login = v.login THEN 'Você:' ELSE u.nomeabreviado || ':' END AS quemenviou,
       FORMATDATETIME(u.datacriacao, 'yyyy-MM-dd HH:mm:ss') AS horareal,
       v.ctipoconversa,
       CASE WHEN v.mutado THEN '1' ELSE '0' END AS ismute,
       v.fixado AS isfixado
  FROM v_conversa v
  LEFT JOIN v_mensagem u ON u.leitor = v.login AND u.cmensagem =
       (SELECT MAX(x.cmensagem) FROM v_mensagem x WHERE x.leitor = v.login AND x.cconversa = v.cconversa)
 WHERE v.login = ?1 AND NOT v.oculta
   AND (v.ctipoconversa = 2 OR EXISTS (SELECT 1 FROM t_mensagem t WHERE t.cconversa = v.cconversa))
   AND (COALESCE(?2, '') = '' OR v.nome ILIKE '%' || ?2 || '%')
 ORDER BY v.fixado DESC, COALESCE(u.datacriacao, v.datacriacao) DESC
 LIMIT COALESCE(CAST(NULLIF(?3, '') AS INT), 1000);
