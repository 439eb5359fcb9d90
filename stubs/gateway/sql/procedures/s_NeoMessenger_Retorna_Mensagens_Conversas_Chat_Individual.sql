-- Stands in for the company's web gateway: the messages of one conversation whose text holds the search text, newest first.
-- SearchMessagesController.loadMensagens: exec dbo.s_NeoMessenger_Retorna_Mensagens_Conversas_Chat_Individual 'login', 'conversation', 'search text', ''
-- params: login, cconversa, texto
SELECT v.cconversa, m.nome, v.urlimagem, m.mensagem,
       CASE WHEN CAST(m.datacriacao AS DATE) = CURRENT_DATE THEN FORMATDATETIME(m.datacriacao, 'HH:mm')
            ELSE FORMATDATETIME(m.datacriacao, 'dd/MM/yyyy') END AS horamensagem,
       FORMATDATETIME(m.datacriacao, 'yyyy-MM-dd HH:mm:ss') AS horareal,
       v.ctipoconversa, CASE WHEN v.mutado THEN '1' ELSE '0' END AS ismute,
       m.cmensagem AS codigo
  FROM v_mensagem m
  JOIN v_conversa v ON v.login = m.leitor AND v.cconversa = m.cconversa
 WHERE m.leitor = ?1 AND m.cconversa = CAST(?2 AS INT)
   AND COALESCE(?3, '') <> '' AND TEXTO_BASE64(m.mensagem) ILIKE '%' || ?3 || '%'
 ORDER BY m.cmensagem DESC;
