-- Stands in for the company's web gateway: changes the user's password (Base64, as sign-in compares it).
-- EditProfileController.updatePassword: exec dbo.s_WorkMedia_Atualiza_Login_Senha 'login', 'Base64(password)'
-- params: login, senha
UPDATE t_usuario SET senha = ?2 WHERE login = ?1;
