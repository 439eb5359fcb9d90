-- Stands in for the company's web gateway: a city's forecast for the next days (the climatic detail's lower list).
-- DashboardClimaticoInternoController.carregaProximosDias: exec s_Retorna_Lista_Inferior_Total 'login', 'report', 'city row'
-- params: login, crelatorio, parametro
SELECT p.ccondicao, FORMATDATETIME(DATEADD(DAY, p.dias, CURRENT_DATE), 'dd/MM') AS data,
       CASE EXTRACT(ISO_DAY_OF_WEEK FROM DATEADD(DAY, p.dias, CURRENT_DATE))
            WHEN 1 THEN 'Seg' WHEN 2 THEN 'Ter' WHEN 3 THEN 'Qua' WHEN 4 THEN 'Qui'
            WHEN 5 THEN 'Sex' WHEN 6 THEN 'Sáb' ELSE 'Dom' END AS diasemana,
       p.condicao, @url_arquivos || p.imagemcondicao AS urlimagem,
       p.tempmax || '°' AS tempmax, p.tempmin || '°' AS tempmin
  FROM t_clima_previsao p
  JOIN t_relatorio r ON CAST(r.codigo AS VARCHAR) = CAST(?2 AS VARCHAR)
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE CAST(p.citem AS VARCHAR) = ?3
 ORDER BY p.dias;
