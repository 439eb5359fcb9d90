-- Stands in for the company's web gateway: login's connections, whose name holds the text typed (all when none).
-- MyUserConnectionController.loadMyConnections: exec dbo.s_WorkMedia_Conexoes_Retorna_Conexoes_Usuario 'login'[, 'name']
-- params: login, nome
SELECT u.nome AS nomeusuario, u.login, u.urlimagemperfil, u.cargotrabalho AS jobrole,
       CASE WHEN EXISTS (SELECT 1 FROM t_seguidor s WHERE s.login = ?1 AND s.login_seguido = u.login)
            THEN 1 ELSE 0 END AS flagsegue
  FROM t_conexao c
  JOIN t_usuario u ON u.login = CASE WHEN c.login = ?1 THEN c.login_destino ELSE c.login END
 WHERE c.aceita AND (c.login = ?1 OR c.login_destino = ?1)
   AND (?2 IS NULL OR LOWER(u.nome) LIKE CONCAT('%', LOWER(TRIM(?2)), '%'))
 ORDER BY u.nome;
