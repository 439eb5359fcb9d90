-- Stands in for the company's web gateway: one row per bottom-bar item of MainActivity, in menu order; badge '1' shows a dot.
-- MainActivity.verificaBadge: exec dbo.s_Neoo_Verifica_Badge 'login'
-- params: login
SELECT badge FROM (
  -- home_page: unseen WorkMedia notifications
  SELECT 0 AS ordem, CASE WHEN EXISTS (SELECT 1 FROM t_notificacao WHERE login = ?1 AND NOT visualizada)
                          THEN '1' ELSE '0' END AS badge
  -- analytics: unseen alarm notifications
  UNION ALL SELECT 1, CASE WHEN EXISTS (SELECT 1 FROM t_notificacao_alarme WHERE login = ?1 AND NOT visualizada)
                           THEN '1' ELSE '0' END
  -- procura
  UNION ALL SELECT 2, '0'
  -- chat: messages of others not read yet in a conversation that is not muted
  UNION ALL SELECT 3, CASE WHEN EXISTS (SELECT 1 FROM v_conversa v JOIN v_mensagem m
                                          ON m.leitor = v.login AND m.cconversa = v.cconversa
                                       WHERE v.login = ?1 AND NOT v.mutado AND NOT v.oculta
                                         AND m.login <> ?1 AND m.cmensagem > v.ultima_lida)
                           THEN '1' ELSE '0' END
  -- menu
  UNION ALL SELECT 4, '0'
) b ORDER BY ordem;
