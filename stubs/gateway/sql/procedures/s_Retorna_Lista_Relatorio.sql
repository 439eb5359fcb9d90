-- Stands in for the company's web gateway: the reports of the user's contract, in menu order; with a report code, that report alone.
-- temalarme '1': the user has an alarm on the report (part nm-b's t_alarme).
-- MenuFragment.carregaMenu: exec dbo.s_Retorna_Lista_Relatorio 'login'
-- FragmentAlarmes / AuthenticationNotificationController: exec dbo.s_Retorna_Lista_Relatorio 'login', 'report code'
-- params: login, crelatorio
SELECT r.nome, r.codigo, r.ctiporelatorio,
       CASE WHEN EXISTS (SELECT 1 FROM t_alarme a WHERE a.crelatorio = r.codigo AND a.login = ?1) THEN '1' ELSE '0' END AS temalarme,
       CASE WHEN EXISTS (SELECT 1 FROM t_filtro_item f WHERE f.crelatorio = r.codigo) THEN 'True' ELSE 'False' END AS temfiltro
  FROM t_relatorio r
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE (?2 IS NULL AND r.emmenu) OR CAST(r.codigo AS VARCHAR) = ?2
 ORDER BY r.ordem, r.nome;
