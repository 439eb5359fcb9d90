-- Stands in for the company's web gateway: changes the user's short name.
-- EditProfileController.updateAliasName: exec dbo.s_WorkMedia_Atualiza_Login_Nome_Abreviado 'login', 'value'
-- params: login, valor
UPDATE t_usuario SET nomeabreviado = ?2 WHERE login = ?1;
