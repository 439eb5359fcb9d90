-- Stands in for the company's web gateway: removes the connection or request between login and the other, whoever asked.
-- UsersListController/PublicProfileController.deleteConnection: exec dbo.s_WorkMedia_Profile_Deleta_Conexao 'login', 'other login'
-- params: login, outro
DELETE FROM t_conexao WHERE (login = ?1 AND login_destino = ?2) OR (login = ?2 AND login_destino = ?1);
