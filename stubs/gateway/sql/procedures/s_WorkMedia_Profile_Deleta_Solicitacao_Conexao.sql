-- Stands in for the company's web gateway: login rejects every pending request it received.
-- UsersListController.rejectAllConnection: exec dbo.s_WorkMedia_Profile_Deleta_Solicitacao_Conexao 'login'
-- params: login
DELETE FROM t_conexao WHERE login_destino = ?1 AND NOT aceita;
