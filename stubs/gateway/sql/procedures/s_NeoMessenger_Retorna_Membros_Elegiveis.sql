-- Stands in for the company's web gateway: the colleagues (same company) who may join the group, that is who are not in it yet ('-1': a group being created).
-- CreateGroupController/GroupInformationsController.loadListAddUsers: exec dbo.s_NeoMessenger_Retorna_Membros_Elegiveis 'login', 'group' or '-1'
-- params: login, cgrupo
SELECT u.codigo, u.nome, u.nomeabreviado, u.cargotrabalho, u.urlimagemperfil
  FROM t_usuario u
  JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = u.idcontrato
 WHERE u.login <> ?1
   AND NOT EXISTS (SELECT 1 FROM t_grupo g JOIN t_conversa_membro cm ON cm.cconversa = g.cconversa
                    WHERE g.cgrupo = CAST(?2 AS INT) AND cm.login = u.login)
 ORDER BY u.nome;
