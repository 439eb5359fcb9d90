-- Stands in for the company's web gateway: a page of a conversation's messages, which login has then read.
-- ChatController.loadMessages: exec dbo.s_NeoMessenger_Retorna_Mensagens 'login', 'conversation', '0', '0', 20, '-1'
--   loadMessages(code): … '0', '0', '20', 'code'  (from half a page before that message to the newest)
--   loadOldMessages: … 'first loaded code', '0', '20', '-1'  (older ones)
--   loadMessagesThread: … 'last loaded code', '1', '20', '-1'  (newer ones, oldest first)
-- Other pages come newest first. Each quoted message rides along as a row with mensagemrespondida '1'.
-- params: login, cconversa, pivo, direcao, qtd, centro
UPDATE t_conversa_membro SET ultima_lida = (SELECT COALESCE(MAX(cmensagem), 0) FROM t_mensagem WHERE cconversa = CAST(?2 AS INT))
 WHERE cconversa = CAST(?2 AS INT) AND login = ?1;

WITH vis AS (SELECT * FROM v_mensagem WHERE leitor = ?1 AND cconversa = CAST(?2 AS INT)),
sel AS (
  (SELECT cmensagem FROM vis WHERE CAST(?6 AS INT) = -1 AND CAST(?4 AS INT) <> 1
      AND (CAST(?3 AS INT) = 0 OR cmensagem < CAST(?3 AS INT))
    ORDER BY cmensagem DESC LIMIT CAST(?5 AS INT))
  UNION ALL
  (SELECT cmensagem FROM vis WHERE CAST(?6 AS INT) = -1 AND CAST(?4 AS INT) = 1 AND cmensagem > CAST(?3 AS INT)
    ORDER BY cmensagem LIMIT CAST(?5 AS INT))
  UNION ALL
  (SELECT cmensagem FROM vis WHERE CAST(?6 AS INT) <> -1 AND cmensagem <= CAST(?6 AS INT)
    ORDER BY cmensagem DESC LIMIT CAST(?5 AS INT) / 2)
  UNION ALL
  SELECT cmensagem FROM vis WHERE CAST(?6 AS INT) <> -1 AND cmensagem > CAST(?6 AS INT)
),
linhas AS (
  SELECT m.*, '0' AS mensagemrespondida FROM vis m WHERE m.cmensagem IN (SELECT cmensagem FROM sel)
  UNION ALL
  SELECT q.*, '1' FROM vis q
   WHERE q.cmensagem IN (SELECT m.cmensagemresposta FROM vis m WHERE m.cmensagem IN (SELECT cmensagem FROM sel))
)
SELECT l.nome AS nomeusuario, l.mensagem, l.urlarquivo,
       FORMATDATETIME(l.datacriacao, 'HH:mm') AS dataenvio,
       l.login = ?1 AS enviopessoal,
       l.login <> ?1 OR NOT EXISTS (SELECT 1 FROM t_conversa_membro o
                                     WHERE o.cconversa = l.cconversa AND o.login <> l.login
                                       AND o.ultima_lida < l.cmensagem) AS visto,
       l.cmensagem,
       CASE WHEN CAST(l.datacriacao AS DATE) = CURRENT_DATE THEN 'Hoje'
            WHEN CAST(l.datacriacao AS DATE) = DATEADD('DAY', -1, CURRENT_DATE) THEN 'Ontem'
            ELSE FORMATDATETIME(l.datacriacao, 'dd/MM/yyyy') END AS datareal,
       FORMATDATETIME(l.datacriacao, 'dd/MM/yyyy HH:mm') AS datapadrao,
       l.cmensagemresposta, l.mensagemrespondida
  FROM linhas l
 ORDER BY CASE WHEN CAST(?4 AS INT) = 1 AND CAST(?6 AS INT) = -1 THEN l.cmensagem ELSE -l.cmensagem END;
