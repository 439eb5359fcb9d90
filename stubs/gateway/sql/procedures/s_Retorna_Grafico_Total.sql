-- Stands in for the company's web gateway: an indicator's daily chart for the rows a table report's page shows.
-- RelatorioChartActivity.carregaGrafico: exec dbo.s_Retorna_Grafico_Total 'login', report code, indicator code, 'period|f2|…|[parent row|]'
-- params: login, crelatorio, cindicador, parametros
-- The rows are those s_Retorna_Relatorio_Total lists for the same text; one point a day of the
-- period: the value, the plan (comp1), the value one period before (comp2) and one week before
-- (comp3), with '.' decimals (0 where none) and formatted ('-' where none).
WITH t AS (
  SELECT CASE WHEN COALESCE(?4, '') LIKE '%|' THEN COALESCE(?4, '') ELSE COALESCE(?4, '') || '|' END AS txt
), c AS (
  SELECT t.txt, REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 1, '', 1) AS f1, REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 3, '', 1) AS f3,
         REGEXP_LIKE(REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 1, '', 1), '^\d{4}-\d{2}-\d{2}[^_]*_\d{4}-\d{2}-\d{2}') AS temdata
    FROM t
), i AS (
  SELECT i.*, r.campofiltro, REGEXP_SUBSTR(c.txt, '([^|]*)\|', 1, COALESCE(r.campofiltro, 1), '', 1) AS ffiltro,
         COALESCE(NULLIF(c.f3, ''), '0') AS chave,
         CASE WHEN c.temdata THEN CAST(LEFT(c.f1, 10) AS DATE) ELSE DATEADD(DAY, -29, CURRENT_DATE) END AS ini,
         CASE WHEN c.temdata THEN CAST(SUBSTRING(c.f1, LOCATE('_', c.f1) + 1, 10) AS DATE) ELSE CURRENT_DATE END AS fim
    FROM t_indicador i
    JOIN t_relatorio r ON r.codigo = i.crelatorio
    JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
    CROSS JOIN c
   WHERE CAST(i.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR) AND CAST(i.codigo AS VARCHAR) = CAST(?3 AS VARCHAR)
), it AS (
  SELECT it.codigo
    FROM i JOIN t_relatorio_item it ON it.crelatorio = i.crelatorio AND it.chave = i.chave
   WHERE i.campofiltro IS NULL OR i.ffiltro IS NULL OR i.ffiltro IN ('-1', '')
      OR (',' || i.ffiltro || ',') LIKE ('%,' || it.cgrupo || ',%')
), d AS (
  SELECT x AS n, DATEADD(DAY, x, i.ini) AS dia, DATEDIFF(DAY, i.ini, i.fim) + 1 AS dias
    FROM i CROSS JOIN SYSTEM_RANGE(0, 400)
   WHERE x <= DATEDIFF(DAY, i.ini, i.fim)
), x AS (
  SELECT d.dia, i.unidade,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data = d.dia THEN v.valor END) ELSE SUM(CASE WHEN v.data = d.dia THEN v.valor END) END AS real,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data = d.dia THEN v.meta END) ELSE SUM(CASE WHEN v.data = d.dia THEN v.meta END) END AS meta,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data = DATEADD(DAY, -d.dias, d.dia) THEN v.valor END) ELSE SUM(CASE WHEN v.data = DATEADD(DAY, -d.dias, d.dia) THEN v.valor END) END AS ant,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data = DATEADD(DAY, -7, d.dia) THEN v.valor END) ELSE SUM(CASE WHEN v.data = DATEADD(DAY, -7, d.dia) THEN v.valor END) END AS sem
    FROM i CROSS JOIN d
    LEFT JOIN t_indicador_valor v ON v.cindicador = i.codigo AND v.citem IN (SELECT codigo FROM it)
         AND v.data IN (d.dia, DATEADD(DAY, -d.dias, d.dia), DATEADD(DAY, -7, d.dia))
   GROUP BY d.dia, i.unidade, i.media
)
SELECT FORMATDATETIME(x.dia, 'dd/MM') AS label,
       CAST(ROUND(COALESCE(x.real, 0), 2) AS VARCHAR) AS valorindicador,
       CASE WHEN x.real IS NULL THEN '-' WHEN x.unidade = '%' THEN REPLACE(CAST(CAST(ROUND(x.real, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN x.unidade = 's' THEN CAST(CAST(ROUND(x.real, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(x.real, 0), 'FM999G999G990'), ',', '.') END AS valorformatadoindicador,
       CAST(ROUND(COALESCE(x.meta, 0), 2) AS VARCHAR) AS comp1valorindicador,
       CASE WHEN x.meta IS NULL THEN '-' WHEN x.unidade = '%' THEN REPLACE(CAST(CAST(ROUND(x.meta, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN x.unidade = 's' THEN CAST(CAST(ROUND(x.meta, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(x.meta, 0), 'FM999G999G990'), ',', '.') END AS comp1valorformatadoindicador,
       CAST(ROUND(COALESCE(x.ant, 0), 2) AS VARCHAR) AS comp2valorindicador,
       CASE WHEN x.ant IS NULL THEN '-' WHEN x.unidade = '%' THEN REPLACE(CAST(CAST(ROUND(x.ant, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN x.unidade = 's' THEN CAST(CAST(ROUND(x.ant, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(x.ant, 0), 'FM999G999G990'), ',', '.') END AS comp2valorformatadoindicador,
       CAST(ROUND(COALESCE(x.sem, 0), 2) AS VARCHAR) AS comp3valorindicador,
       CASE WHEN x.sem IS NULL THEN '-' WHEN x.unidade = '%' THEN REPLACE(CAST(CAST(ROUND(x.sem, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN x.unidade = 's' THEN CAST(CAST(ROUND(x.sem, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(x.sem, 0), 'FM999G999G990'), ',', '.') END AS comp3valorformatadoindicador
  FROM x
 ORDER BY x.dia;
