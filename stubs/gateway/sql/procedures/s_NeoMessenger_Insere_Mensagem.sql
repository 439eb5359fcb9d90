-- Stands in for the company's web gateway: a message from login (its text in Base64) into a conversation, refused when login is not a member or the group is restricted to admins; the conversation comes back to every member's list.
-- ChatController.sendMessage/sendMessageRes: exec dbo.s_NeoMessenger_Insere_Mensagem 'login', N'Base64 text', 'file URL', 'conversation'[, 'quoted message' or '0'[, 'audio length']]
-- Also DashboardNowController and DashboardNowTableController (a shared screenshot).
-- params: login, mensagem, urlarquivo, cconversa, cmensagemresposta, duracao
SET @permitido = (SELECT COUNT(*) FROM t_conversa_membro cm
                    JOIN t_conversa c ON c.cconversa = cm.cconversa AND NOT c.excluida
                    LEFT JOIN t_grupo g ON g.cconversa = cm.cconversa
                   WHERE cm.cconversa = CAST(?4 AS INT) AND cm.login = ?1
                     AND (g.cgrupo IS NULL OR NOT g.restringe OR cm.adm));

INSERT INTO t_mensagem (cconversa, login, mensagem, urlarquivo, cmensagemresposta)
SELECT CAST(?4 AS INT), ?1, ?2, COALESCE(?3, ''), CAST(NULLIF(?5, '0') AS INT) FROM (VALUES (0)) d(k)
 WHERE @permitido = 1;

SET @cmensagem = CASE WHEN @permitido = 1 THEN (SELECT MAX(cmensagem) FROM t_mensagem WHERE login = ?1) END;

UPDATE t_conversa_membro SET oculta = FALSE,
       ultima_lida = CASE WHEN login = ?1 THEN @cmensagem ELSE ultima_lida END
 WHERE cconversa = CAST(?4 AS INT) AND @cmensagem IS NOT NULL;

SELECT CASE WHEN m.cmensagem IS NULL THEN '0' ELSE '1' END AS resultado,
       m.mensagem, m.cmensagem, m.urlarquivo,
       FORMATDATETIME(m.datacriacao, 'HH:mm') AS dataenvio,
       CASE WHEN m.cmensagem IS NULL THEN NULL ELSE FALSE END AS visto
  FROM (VALUES (0)) d(k)
  LEFT JOIN t_mensagem m ON m.cmensagem = @cmensagem;
