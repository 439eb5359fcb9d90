-- Stands in for the company's web gateway: an admin promotes another member to admin, or demotes an admin.
-- GroupInformationsController.setAdmin: exec dbo.s_NeoMessenger_Grupo_Altera_Administracao 'login', 'member user code', 'group'
-- params: login, codigousuario, cgrupo
SET @alvo = (SELECT u.login FROM t_grupo g
               JOIN t_conversa_membro eu ON eu.cconversa = g.cconversa AND eu.login = ?1 AND eu.adm
               JOIN t_conversa_membro cm ON cm.cconversa = g.cconversa
               JOIN t_usuario u ON u.login = cm.login AND u.codigo = CAST(?2 AS INT) AND u.login <> ?1
              WHERE g.cgrupo = CAST(?3 AS INT));

UPDATE t_conversa_membro SET adm = NOT adm
 WHERE login = @alvo AND cconversa = (SELECT cconversa FROM t_grupo WHERE cgrupo = CAST(?3 AS INT));

SELECT CASE WHEN @alvo IS NULL THEN '0' ELSE '1' END AS resultado,
       CASE WHEN @alvo IS NULL THEN 'Somente um administrador pode mudar outro membro do grupo.'
            WHEN cm.adm THEN u.nome || ' agora é administrador do grupo.'
            ELSE u.nome || ' não é mais administrador do grupo.' END AS mensagem
  FROM (VALUES (0)) d(k)
  LEFT JOIN t_usuario u ON u.login = @alvo
  LEFT JOIN t_conversa_membro cm ON cm.login = @alvo
        AND cm.cconversa = (SELECT cconversa FROM t_grupo WHERE cgrupo = CAST(?3 AS INT));
