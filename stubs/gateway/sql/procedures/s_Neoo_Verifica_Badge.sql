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
  -- chat: unread messages, once the chat tables exist
  UNION ALL SELECT 3, '0'
  -- menu
  UNION ALL SELECT 4, '0'
) b ORDER BY ordem;
