-- Stands in for the company's web gateway: the members of a workspace login belongs to, with their count and the workspace's creator.
-- MemberController.loadMembers: exec dbo.s_WorkMedia_Membros_Lista_Membros_Workspace 'login', 'workspace code'
-- params: login, cworkspace
SELECT (SELECT COUNT(*) FROM t_workspace_membro x WHERE x.cworkspace = w.codigo) AS qtdusuario,
       u.nome AS nomeusuario, u.login, u.urlimagemperfil, u.cargotrabalho, w.login_criacao AS logincriacao
  FROM t_workspace w
  JOIN t_workspace_membro m ON m.cworkspace = w.codigo
  JOIN t_usuario u ON u.login = m.login
 WHERE CAST(w.codigo AS VARCHAR) = ?2
   AND EXISTS (SELECT 1 FROM t_workspace_membro e WHERE e.cworkspace = w.codigo AND e.login = ?1)
 ORDER BY CASE WHEN u.login = w.login_criacao THEN 0 ELSE 1 END, u.nome;
