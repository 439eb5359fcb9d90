-- Stands in for the company's web gateway: login rejects the pending request of the requester.
-- UsersListController.rejectConnection: exec dbo.s_WorkMedia_Profile_Rejeita_Solicitacao_Conexao 'requester login', 'login'
-- params: solicitante, login
DELETE FROM t_conexao WHERE login = ?1 AND login_destino = ?2 AND NOT aceita;
