-- Stands in for the company's web gateway: the uploaded photo becomes the user's profile photo.
-- EditProfileController.updateUrlImage: exec dbo.s_WorkMedia_Atualiza_Login_Url_Imagem_Perfil 'login', 'url'
-- params: login, urlimagem
UPDATE t_usuario SET urlimagemperfil = ?2 WHERE login = ?1;
