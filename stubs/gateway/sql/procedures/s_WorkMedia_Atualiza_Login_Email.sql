-- Stands in for the company's web gateway: changes the user's e-mail.
-- EditProfileController.updateEmail: exec dbo.s_WorkMedia_Atualiza_Login_Email 'login', 'value'
-- params: login, valor
UPDATE t_usuario SET email = ?2 WHERE login = ?1;
