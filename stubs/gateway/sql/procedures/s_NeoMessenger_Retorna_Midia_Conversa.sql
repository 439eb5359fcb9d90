-- Stands in for the company's web gateway: the images sent in a conversation that login sees, oldest first.
-- MediaController.loadImages: exec dbo.s_NeoMessenger_Retorna_Midia_Conversa 'login', 'conversation'
-- params: login, cconversa
SELECT m.nomeabreviado, m.login, m.urlarquivo AS url, FORMATDATETIME(m.datacriacao, 'dd/MM/yyyy HH:mm') AS dataenvio
  FROM v_mensagem m
 WHERE m.leitor = ?1 AND m.cconversa = CAST(?2 AS INT)
   AND (LOWER(m.urlarquivo) LIKE '%.jpg' OR LOWER(m.urlarquivo) LIKE '%.jpeg' OR LOWER(m.urlarquivo) LIKE '%.png')
 ORDER BY m.cmensagem;
