-- Stands in for the company's web gateway: login's alarm history, newest first; the first page ('30' rows) also marks
-- them seen unless only reading ('1'); a next page ('1' last) holds the 20 older than the code given.
-- NotificationController.getNotification: exec dbo.s_NeoMobile_Alarme_Retorna_Notificacao_Historico_Alarme_Android 'login', '30', '0'
-- NotificationController.getMoreNotification: exec dbo.s_NeoMobile_Alarme_Retorna_Notificacao_Historico_Alarme_Android 'login', 'last code', '0', '1'
-- params: login, codigo, somenteleitura, proximapagina
SET @pagina_alarme = CASE WHEN ?4 = '1' THEN 1 ELSE 0 END;

SELECT n.cnotificacao AS codigo, COALESCE(n.titulo, 'Alarme') AS titulo, COALESCE(n.mensagem, '') AS mensagem,
       COALESCE(@url_arquivos || n.urlimagem, '') AS url, FORMATDATETIME(n.datacriacao, 'dd/MM/yyyy HH:mm') AS dataalarme,
       CASE WHEN n.visualizada THEN '1' ELSE '0' END AS flagvisto,
       n.crelatorio, n.parametro, n.cindicador
  FROM t_notificacao_alarme n
 WHERE n.login = ?1 AND (@pagina_alarme = 0 OR n.cnotificacao < CAST(?2 AS INT))
 ORDER BY n.cnotificacao DESC
 LIMIT CASE WHEN @pagina_alarme = 0 THEN CAST(?2 AS INT) ELSE 20 END;

-- The page above is the dataset; the rows are marked seen after it is read.
UPDATE t_notificacao_alarme SET visualizada = TRUE
 WHERE login = ?1 AND NOT visualizada AND @pagina_alarme = 0 AND COALESCE(?3, '0') <> '1';
