-- Stands in for the company's web gateway: the messages login sees whose text holds the search text, newest first, each with its conversation.
-- ConversationsController.loadMensagens: exec dbo.s_NeoMessenger_Retorna_Mensagens_Conversas 'login', 'search text', ''
-- params: login, texto
SELECT v.cconversa, v.nome, v.urlimagem, m.mensagem,
       CASE WHEN CAST(m.datacriacao AS DATE) = CURRENT_DATE THEN FORMATDATETIME(m.datacriacao, 'HH:mm')
            ELSE FORMATDATETIME(m.datacriacao, 'dd/MM/yyyy') END AS horamensagem,
       CASE WHEN m.login = ?1 THEN 'Você:' ELSE m.nomeabreviado || ':' END AS quemenviou,
       FORMATDATETIME(m.datacriacao, 'yyyy-MM-dd HH:mm:ss') AS horareal,
       v.ctipoconversa, CASE WHEN v.mutado THEN '1' ELSE '0' END AS ismute, v.fixado AS isfixado,
       m.cmensagem AS codigo
  FROM v_mensagem m
  JOIN v_conversa v ON v.login = m.leitor AND v.cconversa = m.cconversa
 WHERE m.leitor = ?1 AND COALESCE(?2, '') <> '' AND TEXTO_BASE64(m.mensagem) ILIKE '%' || ?2 || '%'
 ORDER BY m.cmensagem DESC;
