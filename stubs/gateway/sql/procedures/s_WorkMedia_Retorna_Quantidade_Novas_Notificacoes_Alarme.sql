-- Stands in for the company's web gateway: the count of unseen alarm notifications (the reports' counter).
-- PostController.countNotifAlarmes: exec dbo.s_WorkMedia_Retorna_Quantidade_Novas_Notificacoes_Alarme 'login'
-- params: login
SELECT COUNT(*) AS quantidade FROM t_notificacao_alarme WHERE login = ?1 AND NOT visualizada;
