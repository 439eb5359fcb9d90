-- Stands in for the company's web gateway: a group's members, admins first, as a member sees them.
-- GroupInformationsController/EditGroupController.loadUsersGroup: exec dbo.s_NeoMessenger_Retorna_Membros_Grupo 'login', 'conversation', '0'
-- params: login, cconversa
SELECT u.login, u.nome AS nomeusuario, u.codigo, u.cargotrabalho AS jobrole, u.urlimagemperfil,
       CASE WHEN cm.adm THEN '1' ELSE '0' END AS adm
  FROM t_conversa_membro cm
  JOIN t_usuario u ON u.login = cm.login
 WHERE cm.cconversa = CAST(?2 AS INT)
   AND EXISTS (SELECT 1 FROM t_conversa_membro e WHERE e.cconversa = cm.cconversa AND e.login = ?1)
 ORDER BY cm.adm DESC, u.nome;
