-- Stands in for the company's web gateway: a channel dashboard's indicators, with the result columns of s_Retorna_Relatorio_Total
-- that hold each one and the page title and subtitle.
-- DashboardActivityGenerico.carregaIndicadoresDashboard: exec dbo.s_Retorna_Lista_Indicadores_Mobile_V2 'login', report code
-- params: login, crelatorio
SELECT i.codigo, i.indice, i.indiceaba, i.nome AS nomeindicador, 'abs' || i.indice AS nomecampoabs,
       'thr' || i.indice AS nomecampothr, i.grafico, r.nome AS titulo, i.nomeaba AS subtitulo, i.nomeaba
  FROM t_indicador i
  JOIN t_relatorio r ON r.codigo = i.crelatorio
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE CAST(i.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR)
 ORDER BY i.indiceaba, i.indice;
