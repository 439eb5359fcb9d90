-- Stands in for the company's web gateway: names the hierarchy a filter picked (its deepest chosen grouping).
-- DashboardNow.GetNewParameters / FragmentAlarmes.GetParameters: exec s_NeoMobile_Alarme_Retorna_Nome_Hierarquia 'login', 'a|b|c|', 'report code'
-- params: login, parametros, crelatorio
SELECT nomehierarquia, codigo FROM (
  SELECT h.nome AS nomehierarquia, h.codigo, h.nivel AS ordem
    FROM t_hierarquia h
   WHERE ('|' || COALESCE(?2, '') || '|') LIKE ('%|' || h.codigo || '|%')
  UNION ALL
  SELECT 'Hierarquia não identificada', 0, -1
) n ORDER BY ordem DESC LIMIT 1;
