-- Stands in for the company's web gateway: the workspaces login belongs to whose name holds the filter ('' for all), Geral first.
-- SendPostController.loadSpinnerWorkspaces, MyWorkspaceController.loadWorkspaces: exec dbo.s_WorkMedia_Workspace_Retorna_Workspaces_Lista_Post 'login', 'filter'
-- params: login, filtro
SELECT w.codigo, w.nome, w.urlimagem
  FROM t_workspace w JOIN t_workspace_membro m ON m.cworkspace = w.codigo AND m.login = ?1
 WHERE LOWER(w.nome) LIKE CONCAT('%', LOWER(COALESCE(?2, '')), '%')
 ORDER BY w.codigo;
