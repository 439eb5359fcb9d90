-- Stands in for the company's web gateway: login accepts every pending request it received.
-- UsersListController.acceptAllConnection: exec dbo.s_WorkMedia_Profile_Insere_Conexao 'login'
-- params: login
UPDATE t_conexao SET aceita = TRUE WHERE login_destino = ?1 AND NOT aceita;
