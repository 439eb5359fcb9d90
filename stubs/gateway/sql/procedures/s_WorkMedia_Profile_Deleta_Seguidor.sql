-- Stands in for the company's web gateway: login stops following login_seguido.
-- UsersListController/PublicProfileController/PromotionController.deleteFollow: exec dbo.s_WorkMedia_Profile_Deleta_Seguidor 'login', 'followed login'
-- params: login, login_seguido
DELETE FROM t_seguidor WHERE login = ?1 AND login_seguido = ?2;
