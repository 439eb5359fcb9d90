-- Stands in for the company's web gateway: the colleagues (same company) login can start a chat with, named like the search text.
-- NewMessageController.loadUsers: exec dbo.s_WorkMedia_Pesquisa_Usuario_Retorna_Usuarios_Conectados 'login', 'search text'
-- params: login, texto
SELECT u.nome AS nomeusuario, u.login, u.urlimagemperfil, u.cargotrabalho AS jobrole
  FROM t_usuario u
  JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE u.login <> ?1 AND u.nome ILIKE '%' || COALESCE(?2, '') || '%'
 ORDER BY u.nome;
