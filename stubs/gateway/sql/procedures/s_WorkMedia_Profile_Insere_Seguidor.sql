-- Stands in for the company's web gateway: login starts following login_seguido.
-- UsersListController/PublicProfileController/PromotionController.insertFollow: exec dbo.s_WorkMedia_Profile_Insere_Seguidor 'login', 'followed login'
-- params: login, login_seguido
INSERT INTO t_seguidor (login, login_seguido)
  SELECT ?1, ?2 FROM (VALUES (0)) AS d(k)
   WHERE ?1 <> ?2 AND NOT EXISTS (SELECT 1 FROM t_seguidor WHERE login = ?1 AND login_seguido = ?2);
