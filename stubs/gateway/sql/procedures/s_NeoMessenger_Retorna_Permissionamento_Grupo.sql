-- Stands in for the company's web gateway: whether login is an admin of the group ('1').
-- GroupInformationsController.verificaAdm: exec dbo.s_NeoMessenger_Retorna_Permissionamento_Grupo 'login', 'conversation'
-- params: login, cconversa
SELECT CASE WHEN EXISTS (SELECT 1 FROM t_conversa_membro WHERE cconversa = CAST(?2 AS INT) AND login = ?1 AND adm)
            THEN '1' ELSE '0' END AS resultado;
