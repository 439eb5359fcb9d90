-- Stands in for the company's web gateway: sign-in; stores the device token.
-- Authentication.CheckUser/UpdateUser: exec dbo.s_WorkMedia_Autentica_Usuario 'login', 'Base64(password)', 'company id', 'token', 'Android'
-- params: login, senha, idcontrato, iddevice, sistema
UPDATE t_usuario SET iddevice = ?4
 WHERE login = ?1 AND senha = ?2 AND idcontrato = ?3;

SELECT CASE WHEN u.login IS NULL THEN '0' ELSE '1' END AS resultado,
       CASE WHEN u.login IS NULL THEN 'Login, senha ou ID da empresa incorretos.' ELSE '' END AS motivoerro,
       u.codigo, u.nome, u.nomeabreviado, u.login, u.email, u.telefone, u.cargotrabalho,
       u.urlimagemperfil, u.urlqrcode, u.senha, u.iddevice, u.idcontrato,
       (SELECT COUNT(*) FROM t_seguidor s WHERE s.login_seguido = u.login) AS qtdseguidores,
       FORMATDATETIME(u.datacriacao, 'yyyy-MM-dd HH:mm:ss') AS datacriacao
  FROM (VALUES (0)) AS d(k)
  LEFT JOIN t_usuario u ON u.login = ?1 AND u.senha = ?2 AND u.idcontrato = ?3;
