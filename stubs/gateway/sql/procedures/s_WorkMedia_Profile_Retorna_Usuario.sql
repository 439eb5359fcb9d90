-- Stands in for the company's web gateway: a user's profile (own or another's); no password goes out.
-- MyProfileController.loadUser, PublicProfileController.loadUser: exec dbo.s_WorkMedia_Profile_Retorna_Usuario 'login'
-- params: login
SELECT CASE WHEN u.login IS NULL THEN '0' ELSE '1' END AS resultado,
       CASE WHEN u.login IS NULL THEN 'Este perfil não está disponível.' ELSE '' END AS mensagem,
       u.codigo, u.nome, u.nomeabreviado, u.login, u.email, u.telefone, u.cargotrabalho,
       u.urlimagemperfil, u.urlqrcode, COALESCE(u.iddevice, '') AS iddevice, u.idcontrato,
       (SELECT COUNT(*) FROM t_seguidor s WHERE s.login_seguido = u.login) AS qtdseguidores,
       FORMATDATETIME(u.datacriacao, 'yyyy-MM-dd HH:mm:ss') AS datacriacao
  FROM (VALUES (0)) AS d(k)
  LEFT JOIN t_usuario u ON u.login = ?1;
