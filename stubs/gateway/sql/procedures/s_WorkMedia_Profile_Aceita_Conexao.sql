-- Stands in for the company's web gateway: login accepts the request of the requester.
-- UsersListController/PublicProfileController.acceptConnection: exec dbo.s_WorkMedia_Profile_Aceita_Conexao 'requester login', 'login'
-- params: solicitante, login
UPDATE t_conexao SET aceita = TRUE WHERE login = ?1 AND login_destino = ?2;
