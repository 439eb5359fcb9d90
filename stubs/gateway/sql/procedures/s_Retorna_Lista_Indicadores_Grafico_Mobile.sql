-- Stands in for the company's web gateway: the series of an indicator's dynamic chart, naming the columns of s_Retorna_Grafico_Dash_Master that hold each one.
-- DashboardActivity.carregaIndicadoresChartDinamico / DashboardChartActivity: exec dbo.s_Retorna_Lista_Indicadores_Grafico_Mobile 'report code', 'indicator code', 'login'
-- params: crelatorio, cindicador, login
SELECT s.codigo, i.crelatorio, i.codigo AS cindicadordashboard, s.indice, i.nome AS nomeindicador,
       's' || s.indice || 'nome' AS nomecampoindicador,
       's' || s.indice || 'valor' AS nomecampovalorindicador,
       's2valor' AS nomecampocomp1valorindicador,
       's' || s.indice || 'valorformatado' AS nomecampovalorformatadoindicador,
       's2valorformatado' AS nomecampocomp1valorformatadoindicador,
       's' || s.indice || 'rgb' AS nomecamporgbindicador
  FROM t_indicador_serie s
  JOIN t_indicador i ON i.codigo = s.cindicador
  JOIN t_relatorio r ON r.codigo = i.crelatorio
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?3
 WHERE CAST(i.crelatorio AS VARCHAR) = CAST(?1 AS VARCHAR) AND CAST(i.codigo AS VARCHAR) = CAST(?2 AS VARCHAR)
 ORDER BY s.indice;
