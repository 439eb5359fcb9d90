-- Stands in for the company's web gateway: a report's indicators, with the result columns of s_Retorna_Relatorio_Total that hold each one.
-- RelatorioActivity / DashboardActivity / DashboardActivityFiltro: exec dbo.s_Retorna_Lista_Indicadores_Mobile 'login', report code
-- The comparisons are the plan (comp1), the period before (comp2) and the week before (comp3).
-- params: login, crelatorio
SELECT i.codigo,
       i.crelatorio,
       i.indice,
       i.indiceaba,
       i.nome AS nomeindicador,
       i.nomeaba,
       i.grafico,
       i.graficodinamico,
       'abs' || i.indice AS nomecampoabs,
       'thr' || i.indice AS nomecampothr,
       'c1abs' || i.indice AS nomecampocomp1abs,
       'c1perc' || i.indice AS nomecampocomp1perc,
       'c1valor' || i.indice AS nomecampocomp1valor,
       'c1thr' || i.indice AS nomecampocomp1thr,
       'Meta' AS nomecampocomp1titulo,
       'c2abs' || i.indice AS nomecampocomp2abs,
       'c2perc' || i.indice AS nomecampocomp2perc,
       'c2valor' || i.indice AS nomecampocomp2valor,
       'c2thr' || i.indice AS nomecampocomp2thr,
       'Anterior' AS nomecampocomp2titulo,
       'c3abs' || i.indice AS nomecampocomp3abs,
       'c3perc' || i.indice AS nomecampocomp3perc,
       'c3valor' || i.indice AS nomecampocomp3valor,
       'c3thr' || i.indice AS nomecampocomp3thr,
       'Sem. ant.' AS nomecampocomp3titulo
  FROM t_indicador i
  JOIN t_relatorio r ON r.codigo = i.crelatorio
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE CAST(i.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR)
 ORDER BY i.indiceaba, i.indice;
