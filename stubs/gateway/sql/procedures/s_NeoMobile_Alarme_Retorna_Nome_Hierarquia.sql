-- Stands in for the company's web gateway: names the hierarchy a report's filter picked: a row of the report that one of its
-- fields names, else a choice of one of the report's filter items, else 'Hierarquia não identificada'.
-- DashboardNow.GetNewParameters / FragmentAlarmes.GetParameters: exec s_NeoMobile_Alarme_Retorna_Nome_Hierarquia 'login', 'a|b|c|', 'report code'
-- params: login, parametros, crelatorio
SELECT nomehierarquia, codigo FROM (
  SELECT it.nome AS nomehierarquia, it.codigo, 2 AS ordem
    FROM t_relatorio_item it
   WHERE CAST(it.crelatorio AS VARCHAR) = ?3 AND ('|' || COALESCE(?2, '') || '|') LIKE ('%|' || it.codigo || '|%')
  UNION ALL
  SELECT o.nome, CAST(o.codigo AS INT), 1
    FROM t_filtro_opcao o JOIN t_filtro_item f ON f.codigo = o.cfiltroitem
   WHERE CAST(f.crelatorio AS VARCHAR) = ?3 AND ('|' || COALESCE(?2, '') || '|') LIKE ('%|' || o.codigo || '|%')
  UNION ALL
  SELECT 'Hierarquia não identificada', 0, 0
) n ORDER BY ordem DESC LIMIT 1;
