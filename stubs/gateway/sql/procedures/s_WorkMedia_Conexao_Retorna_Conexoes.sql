-- Stands in for the company's web gateway: pending connection requests, received by login (flag 1) or sent by login (flag 2).
-- UsersListController.getConexoesPendentes / getMinhasConexoesPendentes: exec dbo.s_WorkMedia_Conexao_Retorna_Conexoes 'login','1|2'
-- params: login, flag
SELECT u.nome AS nomeusuario, u.login, u.cargotrabalho, u.urlimagemperfil
  FROM t_conexao c
  JOIN t_usuario u ON u.login = CASE WHEN CAST(?2 AS VARCHAR) = '1' THEN c.login ELSE c.login_destino END
 WHERE NOT c.aceita
   AND ((CAST(?2 AS VARCHAR) = '1' AND c.login_destino = ?1) OR (CAST(?2 AS VARCHAR) = '2' AND c.login = ?1))
 ORDER BY c.datacriacao DESC;
