-- Stands in for the company's web gateway: copies the messages login sees into each chosen conversation login may write in, as login's messages.
-- ChatController.encaminhaMensagens: exec dbo.s_NeoMessenger_Encaminha_Mensagens 'login', '|message|…|', '|conversation|…|'
-- params: login, mensagens, conversas
INSERT INTO t_mensagem (cconversa, login, mensagem, urlarquivo)
SELECT cm.cconversa, ?1, m.mensagem, m.urlarquivo
  FROM v_mensagem m
  JOIN t_conversa_membro cm ON cm.login = ?1 AND ?3 LIKE '%|' || cm.cconversa || '|%'
  LEFT JOIN t_grupo g ON g.cconversa = cm.cconversa
 WHERE m.leitor = ?1 AND ?2 LIKE '%|' || m.cmensagem || '|%'
   AND (g.cgrupo IS NULL OR NOT g.restringe OR cm.adm)
 ORDER BY cm.cconversa, m.cmensagem;

UPDATE t_conversa_membro SET oculta = FALSE WHERE ?3 LIKE '%|' || cconversa || '|%';
