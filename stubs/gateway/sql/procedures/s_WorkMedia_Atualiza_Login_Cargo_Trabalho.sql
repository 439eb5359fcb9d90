-- Stands in for the company's web gateway: changes the user's job.
-- EditProfileController.updateJobRole: exec dbo.s_WorkMedia_Atualiza_Login_Cargo_Trabalho 'login', 'value'
-- params: login, valor
UPDATE t_usuario SET cargotrabalho = ?2 WHERE login = ?1;
