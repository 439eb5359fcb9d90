-- Stands in for the company's web gateway: the colleagues (same company) whose name or login holds the search text.
-- ConversationsController.loadUsers: exec dbo.s_NeoMessenger_Pesquisa_Retorna_Usuarios 'login', 'search text'
-- params: login, texto
SELECT u.nome AS nomeusuario, u.login, u.urlimagemperfil, u.cargotrabalho AS jobrole
  FROM t_usuario u
  JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE u.login <> ?1
   AND (u.nome ILIKE '%' || COALESCE(?2, '') || '%' OR u.login ILIKE '%' || COALESCE(?2, '') || '%')
 ORDER BY u.nome;
