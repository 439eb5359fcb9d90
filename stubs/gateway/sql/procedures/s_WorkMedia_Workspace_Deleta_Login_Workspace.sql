-- Stands in for the company's web gateway: login leaves the workspace.
-- MyWorkspaceController.unfollowWorkspace: exec dbo.s_WorkMedia_Workspace_Deleta_Login_Workspace 'login', 'workspace code'
-- params: login, cworkspace
DELETE FROM t_workspace_membro WHERE login = ?1 AND CAST(cworkspace AS VARCHAR) = ?2;
