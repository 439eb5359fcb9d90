-- Stands in for the company's web gateway: the chat of login with another colleague, created the first time; it comes back to login's list.
-- ConversationsController/NewMessageController/GroupInformationsController.createChat, PublicProfileController: exec dbo.s_NeoMessenger_Insere_Conversa_Individual 'login', 'other login'
-- params: login, login_outro
SET @colega = (SELECT COUNT(*) FROM t_usuario o JOIN t_usuario eu ON eu.login = ?1 AND eu.idcontrato = o.idcontrato
                WHERE o.login = ?2 AND o.login <> ?1);

SET @cconversa = (SELECT MIN(v.cconversa) FROM v_conversa v WHERE v.login = ?1 AND v.login_outro = ?2);

INSERT INTO t_conversa (ctipoconversa) SELECT 1 FROM (VALUES (0)) d(k) WHERE @colega = 1 AND @cconversa IS NULL;

SET @cconversa = CASE WHEN @colega = 1 THEN COALESCE(@cconversa, (SELECT MAX(cconversa) FROM t_conversa)) END;

INSERT INTO t_conversa_membro (cconversa, login)
SELECT @cconversa, u.login FROM t_usuario u
 WHERE @cconversa IS NOT NULL AND u.login IN (?1, ?2)
   AND NOT EXISTS (SELECT 1 FROM t_conversa_membro cm WHERE cm.cconversa = @cconversa AND cm.login = u.login);

UPDATE t_conversa_membro SET oculta = FALSE WHERE cconversa = @cconversa AND login = ?1;

SELECT CASE WHEN @cconversa IS NULL THEN '0' ELSE '1' END AS ok, @cconversa AS cconversa,
       CASE WHEN @cconversa IS NULL THEN 'Usuário não encontrado.' ELSE '' END AS mensagem;
