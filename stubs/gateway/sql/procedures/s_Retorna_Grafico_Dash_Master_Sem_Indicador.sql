-- Stands in for the company's web gateway: a city's temperature hour by hour (the climatic detail's chart).
-- DashboardClimaticoInternoController.carregaGrafico: exec s_Retorna_Grafico_Dash_Master_Sem_Indicador 'login', 'report', 'city parameter'
-- params: login, crelatorio, parametro
SELECT LPAD(CAST(h.hora AS VARCHAR), 2, '0') || 'h' AS label,
       REPLACE(CAST(h.temperatura AS VARCHAR), '.', ',') AS valor1,
       REPLACE(CAST(h.temperatura AS VARCHAR), '.', ',') || '°' AS valor1formatado
  FROM t_clima_hora h
  JOIN t_clima_cidade c ON c.ccidade = h.ccidade
 WHERE c.crelatoriodetalhe = CAST(?2 AS INT) AND CAST(c.ccidade AS VARCHAR) = ?3
 ORDER BY h.hora;
