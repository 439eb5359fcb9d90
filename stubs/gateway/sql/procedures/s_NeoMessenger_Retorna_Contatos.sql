-- Stands in for the company's web gateway: login's contacts (colleagues of the same company), named like the optional search text.
-- SearchContactsController.loadUsers/loadUsersSearch: exec dbo.s_NeoMessenger_Retorna_Contatos 'login'[, 'search text']
-- params: login, texto
SELECT u.nome, u.login AS codigo, u.cargotrabalho, u.urlimagemperfil AS urlimagem
  FROM t_usuario u
  JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE u.login <> ?1 AND u.nome ILIKE '%' || COALESCE(?2, '') || '%'
 ORDER BY u.nome;
