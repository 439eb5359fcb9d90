-- Stands in for the company's web gateway: a page of login's moments, newest first, qtd of them before the code ini (0: from the newest); the page is then marked seen.
-- MomentsListController.getMomentsNotification/getMomentsMoreNotifications: exec dbo.s_NeoMobile_Alarme_Moments_Retorna_Notificacao_Historico_Alarme 'login','20','ini','1'
-- params: login, qtd, ini, fim
SELECT m.codigo, m.titulo, m.mensagem, m.nomeindicador,
       FORMATDATETIME(m.dataalarme, 'dd/MM/yyyy HH:mm') AS dataalarme,
       CASE WHEN m.visto THEN 'True' ELSE 'False' END AS flagvisto
  FROM t_moment m
 WHERE m.login = ?1 AND (CAST(?3 AS INT) = 0 OR m.codigo < CAST(?3 AS INT))
 ORDER BY m.codigo DESC
 LIMIT CAST(?2 AS INT);

UPDATE t_moment SET visto = TRUE
 WHERE codigo IN (SELECT codigo FROM t_moment
                   WHERE login = ?1 AND (CAST(?3 AS INT) = 0 OR codigo < CAST(?3 AS INT))
                   ORDER BY codigo DESC LIMIT CAST(?2 AS INT));
