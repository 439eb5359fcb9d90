-- Stands in for the company's web gateway: whether login may post in the workspace ('1') or only read it ('0').
-- FeedWorkspaceController.verificaPermissao: exec dbo.s_Workmedia_Retorna_Permissionamento_Workspace 'login', 'workspace code'
-- params: login, cworkspace
SELECT CASE WHEN EXISTS (SELECT 1 FROM t_workspace_membro
                          WHERE login = ?1 AND CAST(cworkspace AS VARCHAR) = ?2 AND podepostar)
            THEN '1' ELSE '0' END AS resultado;
