-- Stands in for the company's web gateway: an indicator's daily chart for a row of a filtered dashboard's drill-down.
-- DashboardActivityFiltro.carregaChart / DashboardChartActivity (isEPS false):
--   exec dbo.s_Retorna_Grafico_Dashboard_Diretoria_Drill_Down_Por_Agrupamento 'login', report code, indicator code, 'period|…|row code'
-- params: login, crelatorio, cindicador, parametro
-- One point a day of the period (the parameter's first field, 'yyyy-mm-dd…_yyyy-mm-dd…', else the
-- last 30 days), for the row its last field names, else for all the report's rows: the value and
-- the plan ('.' decimals, and formatted, '-' where none); for a dynamic chart the series s1 (value),
-- s2 (plan) and s3 (value a week before), named and coloured by t_indicador_serie.
WITH t AS (
  SELECT CASE WHEN COALESCE(?4, '') LIKE '%|' THEN COALESCE(?4, '') ELSE COALESCE(?4, '') || '|' END AS txt
), p AS (
  SELECT REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 1, '', 1) AS f1, REGEXP_SUBSTR(t.txt, '([^|]*)\|$', 1, 1, '', 1) AS fultimo
    FROM t
), q AS (
  SELECT p.fultimo,
         CASE WHEN REGEXP_LIKE(p.f1, '^\d{4}-\d{2}-\d{2}[^_]*_\d{4}-\d{2}-\d{2}') THEN CAST(LEFT(p.f1, 10) AS DATE)
              ELSE DATEADD(DAY, -29, CURRENT_DATE) END AS ini,
         CASE WHEN REGEXP_LIKE(p.f1, '^\d{4}-\d{2}-\d{2}[^_]*_\d{4}-\d{2}-\d{2}') THEN CAST(SUBSTRING(p.f1, LOCATE('_', p.f1) + 1, 10) AS DATE)
              ELSE CURRENT_DATE END AS fim
    FROM p
), i AS (
  SELECT i.*, q.ini, q.fim, q.fultimo
    FROM t_indicador i
    JOIN t_relatorio r ON r.codigo = i.crelatorio
    JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
    CROSS JOIN q
   WHERE CAST(i.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR) AND CAST(i.codigo AS VARCHAR) = CAST(?3 AS VARCHAR)
), d AS (
  SELECT DISTINCT v.data AS dia
    FROM i JOIN t_indicador_valor v ON v.cindicador = i.codigo AND v.data BETWEEN i.ini AND i.fim
), x AS (
  SELECT i.codigo AS cindicador, i.unidade, d.dia,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data = d.dia THEN v.valor END) ELSE SUM(CASE WHEN v.data = d.dia THEN v.valor END) END AS real,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data = d.dia THEN v.meta END) ELSE SUM(CASE WHEN v.data = d.dia THEN v.meta END) END AS meta,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data = DATEADD(DAY, -7, d.dia) THEN v.valor END) ELSE SUM(CASE WHEN v.data = DATEADD(DAY, -7, d.dia) THEN v.valor END) END AS sem
    FROM i CROSS JOIN d
    JOIN t_indicador_valor v ON v.cindicador = i.codigo AND v.data IN (d.dia, DATEADD(DAY, -7, d.dia))
     AND (NOT EXISTS (SELECT 1 FROM t_relatorio_item it WHERE it.crelatorio = i.crelatorio
                       AND CAST(it.codigo AS VARCHAR) = i.fultimo)
          OR CAST(v.citem AS VARCHAR) = i.fultimo)
   GROUP BY i.codigo, i.unidade, i.media, d.dia
)
SELECT FORMATDATETIME(x.dia, 'dd/MM') AS label,
       CAST(ROUND(x.real, 2) AS VARCHAR) AS valorindicador,
       CAST(ROUND(x.meta, 2) AS VARCHAR) AS comp1valorindicador,
       CASE WHEN x.real IS NULL THEN '-' WHEN x.unidade = '%' THEN REPLACE(CAST(CAST(ROUND(x.real, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN x.unidade = 's' THEN CAST(CAST(ROUND(x.real, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(x.real, 0), 'FM999G999G990'), ',', '.') END AS valorformatadoindicador,
       CASE WHEN x.meta IS NULL THEN '-' WHEN x.unidade = '%' THEN REPLACE(CAST(CAST(ROUND(x.meta, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN x.unidade = 's' THEN CAST(CAST(ROUND(x.meta, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(x.meta, 0), 'FM999G999G990'), ',', '.') END AS comp1valorformatadoindicador,
       (SELECT s.nome FROM t_indicador_serie s WHERE s.cindicador = x.cindicador AND s.indice = 1) AS s1nome,
       CAST(ROUND(real, 2) AS VARCHAR) AS s1valor,
       CASE WHEN real IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(real, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(real, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(real, 0), 'FM999G999G990'), ',', '.') END AS s1valorformatado,
       (SELECT s.rgb FROM t_indicador_serie s WHERE s.cindicador = x.cindicador AND s.indice = 1) AS s1rgb,
       (SELECT s.nome FROM t_indicador_serie s WHERE s.cindicador = x.cindicador AND s.indice = 2) AS s2nome,
       CAST(ROUND(meta, 2) AS VARCHAR) AS s2valor,
       CASE WHEN meta IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(meta, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(meta, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(meta, 0), 'FM999G999G990'), ',', '.') END AS s2valorformatado,
       (SELECT s.rgb FROM t_indicador_serie s WHERE s.cindicador = x.cindicador AND s.indice = 2) AS s2rgb,
       (SELECT s.nome FROM t_indicador_serie s WHERE s.cindicador = x.cindicador AND s.indice = 3) AS s3nome,
       CAST(ROUND(sem, 2) AS VARCHAR) AS s3valor,
       CASE WHEN sem IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(sem, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(sem, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(sem, 0), 'FM999G999G990'), ',', '.') END AS s3valorformatado,
       (SELECT s.rgb FROM t_indicador_serie s WHERE s.cindicador = x.cindicador AND s.indice = 3) AS s3rgb
  FROM x
 ORDER BY x.dia;
