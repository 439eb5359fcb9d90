-- Stands in for the company's web gateway: a city's temperature hour by hour (the climatic detail's chart).
-- DashboardClimaticoInternoController.carregaGrafico: exec s_Retorna_Grafico_Dash_Master_Sem_Indicador 'login', 'report', 'city row'
-- params: login, crelatorio, parametro
SELECT LPAD(CAST(h.hora AS VARCHAR), 2, '0') || 'h' AS label,
       REPLACE(CAST(h.temperatura AS VARCHAR), '.', ',') AS valor1,
       REPLACE(CAST(h.temperatura AS VARCHAR), '.', ',') || '°' AS valor1formatado
  FROM t_clima_hora h
  JOIN t_relatorio r ON CAST(r.codigo AS VARCHAR) = CAST(?2 AS VARCHAR)
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE CAST(h.citem AS VARCHAR) = ?3
 ORDER BY h.hora;
