-- Stands in for the company's web gateway: the count of unseen WorkMedia notifications (the feed's counter).
-- PostController.countNotif: exec dbo.s_WorkMedia_Retorna_Quantidade_Novas_Notificacoes 'login'
-- params: login
SELECT COUNT(*) AS quantidade FROM t_notificacao WHERE login = ?1 AND NOT visualizada;
