-- Stands in for the company's web gateway: deletes one of login's alarms.
-- FragmentListAlarmes.deletaAlarm: exec dbo.s_NeoMobile_Alarme_Deleta_Alarme 'alarm', 'login'
-- params: calarme, login
SET @resultado_alarme = (SELECT COUNT(*) FROM t_alarme WHERE calarme = CAST(?1 AS INT) AND login = ?2);

DELETE FROM t_alarme WHERE calarme = CAST(?1 AS INT) AND login = ?2;

SELECT CASE WHEN @resultado_alarme > 0 THEN '1' ELSE '0' END AS resultado,
       CASE WHEN @resultado_alarme > 0 THEN 'Alarme excluído com sucesso!' ELSE 'Alarme não encontrado.' END AS mensagem;
