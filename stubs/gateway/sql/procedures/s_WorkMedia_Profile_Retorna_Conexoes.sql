-- Stands in for the company's web gateway: the people login is connected to (the profile's avatar strip).
-- MyProfileController.loadConnections: exec dbo.s_WorkMedia_Profile_Retorna_Conexoes 'login'
-- params: login
SELECT u.login, u.nome AS nomeusuario, u.urlimagemperfil
  FROM t_conexao c
  JOIN t_usuario u ON u.login = CASE WHEN c.login = ?1 THEN c.login_destino ELSE c.login END
 WHERE c.aceita AND (c.login = ?1 OR c.login_destino = ?1)
 ORDER BY u.nome;
