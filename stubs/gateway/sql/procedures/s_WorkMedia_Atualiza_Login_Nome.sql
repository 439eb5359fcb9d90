-- Stands in for the company's web gateway: changes the user's name.
-- EditProfileController.updateName: exec dbo.s_WorkMedia_Atualiza_Login_Nome 'login', 'value'
-- params: login, valor
UPDATE t_usuario SET nome = ?2 WHERE login = ?1;
