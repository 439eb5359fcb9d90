-- Stands in for the company's web gateway: the people of login's company whose name or login holds the text ('' for all).
-- MyUserController.loadUsers: exec dbo.s_WorkMedia_Pesquisa_Usuario_Retorna_Usuarios 'login', 'text'
-- params: login, texto
SELECT u.nome AS nomeusuario, u.login, u.urlimagemperfil, u.cargotrabalho AS jobrole
  FROM t_usuario u JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE LOWER(u.nome) LIKE CONCAT('%', LOWER(COALESCE(?2, '')), '%')
    OR LOWER(u.login) LIKE CONCAT('%', LOWER(COALESCE(?2, '')), '%')
 ORDER BY u.nome;
