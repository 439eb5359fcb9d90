-- Stands in for the company's web gateway: the connection between login and the profile shown: '0' none, '1' connected, '2' asked by login, '3' asked of login; mensagem is the button's text.
-- PublicProfileController.getConnection: exec dbo.s_WorkMedia_Profile_Retorna_Conexao_Usuario 'login', 'profile login'
-- params: login, login_perfil
SELECT e.resultado,
       CASE e.resultado WHEN '1' THEN 'CONECTADO' WHEN '2' THEN 'SOLICITADO' WHEN '3' THEN 'ACEITAR' ELSE 'CONECTAR' END AS mensagem
  FROM (SELECT COALESCE((SELECT CASE WHEN c.aceita THEN '1' WHEN c.login = ?1 THEN '2' ELSE '3' END
                           FROM t_conexao c
                          WHERE (c.login = ?1 AND c.login_destino = ?2) OR (c.login = ?2 AND c.login_destino = ?1)
                          FETCH FIRST 1 ROW ONLY), '0') AS resultado) e;
