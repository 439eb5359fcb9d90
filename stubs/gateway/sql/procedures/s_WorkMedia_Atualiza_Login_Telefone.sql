-- Stands in for the company's web gateway: changes the user's phone.
-- EditProfileController.UpdatePhoneNumber: exec dbo.s_WorkMedia_Atualiza_Login_Telefone 'login', 'value'
-- params: login, valor
UPDATE t_usuario SET telefone = ?2 WHERE login = ?1;
