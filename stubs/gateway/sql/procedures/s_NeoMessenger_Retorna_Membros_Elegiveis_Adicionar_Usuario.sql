-- Stands in for the company's web gateway: every colleague (same company) the group's member list may hold; the app ticks the current members itself.
-- EditGroupController.loadListAddUsers: exec dbo.s_NeoMessenger_Retorna_Membros_Elegiveis_Adicionar_Usuario 'login', 'group'
-- params: login, cgrupo
SELECT u.codigo, u.nome, u.nomeabreviado, u.cargotrabalho, u.urlimagemperfil
  FROM t_usuario u
  JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE u.login <> ?1 AND EXISTS (SELECT 1 FROM t_grupo g WHERE g.cgrupo = CAST(?2 AS INT))
 ORDER BY u.nome;
