-- Stands in for the company's web gateway: the rows under a row of a filtered dashboard (its "EPS" drill-down), with their indicators' values.
-- DashboardFragmentFiltro.carregaDashboard (isEPS false): exec s_Retorna_Dashboard_Diretoria_Drill_Down_Por_Agrupamento_v2 'login', report code, 'period|…|row code'
-- params: login, crelatorio, parametros
-- The parameter text is split on '|': its first field is the period ('yyyy-mm-dd…_yyyy-mm-dd…',
-- else the last 30 days); the rows are those under
-- the row its last field names.
-- Each indicator n of the report gives the columns abs<n> (its value), thr<n> (0 none, 3 good,
-- 4 near, 5 bad) and, for the plan (c1), the period before (c2) and the week before (c3),
-- c<k>abs<n> (difference), c<k>perc<n> (difference %), c<k>valor<n> (value), c<k>thr<n>.
WITH r AS (
  SELECT r.codigo, r.nome, r.ctiporelatorio, r.campofiltro
    FROM t_relatorio r JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
   WHERE CAST(r.codigo AS VARCHAR) = CAST(?2 AS VARCHAR)
), t AS (
  SELECT CASE WHEN COALESCE(?3, '') LIKE '%|' THEN COALESCE(?3, '') ELSE COALESCE(?3, '') || '|' END AS txt
), c AS (
  SELECT t.txt, REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 1, '', 1) AS f1, REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 2, '', 1) AS f2,
         REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 3, '', 1) AS f3,
         REGEXP_SUBSTR(t.txt, '([^|]*)\|$', 1, 1, '', 1) AS fultimo,
         REGEXP_LIKE(REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 1, '', 1), '^\d{4}-\d{2}-\d{2}[^_]*_\d{4}-\d{2}-\d{2}') AS temdata
    FROM t
), p AS (
  SELECT c.*, r.codigo AS crelatorio, r.nome AS nomerelatorio, r.ctiporelatorio,
         REGEXP_SUBSTR(c.txt, '([^|]*)\|', 1, COALESCE(r.campofiltro, 1), '', 1) AS ffiltro, CAST(NULL AS INT) AS campofiltro,
         CASE WHEN c.temdata THEN CAST(LEFT(c.f1, 10) AS DATE) ELSE DATEADD(DAY, -29, CURRENT_DATE) END AS ini,
         CASE WHEN c.temdata THEN CAST(SUBSTRING(c.f1, LOCATE('_', c.f1) + 1, 10) AS DATE) ELSE CURRENT_DATE END AS fim,
         c.fultimo AS chave
    FROM c, r
), it AS (
  SELECT it.*, p.ini, p.fim, DATEDIFF(DAY, p.ini, p.fim) + 1 AS dias
    FROM t_relatorio_item it JOIN p ON it.crelatorio = p.crelatorio AND it.chave = p.chave
   WHERE p.campofiltro IS NULL OR p.ffiltro IS NULL OR p.ffiltro IN ('-1', '')
      OR (',' || p.ffiltro || ',') LIKE ('%,' || it.cgrupo || ',%')
), a AS (
  SELECT it.codigo AS citem, i.indice, i.unidade, i.maiormelhor,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data BETWEEN it.ini AND it.fim THEN v.valor END) ELSE SUM(CASE WHEN v.data BETWEEN it.ini AND it.fim THEN v.valor END) END AS real,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data BETWEEN it.ini AND it.fim THEN v.meta END) ELSE SUM(CASE WHEN v.data BETWEEN it.ini AND it.fim THEN v.meta END) END AS meta,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data BETWEEN DATEADD(DAY, -it.dias, it.ini) AND DATEADD(DAY, -1, it.ini) THEN v.valor END) ELSE SUM(CASE WHEN v.data BETWEEN DATEADD(DAY, -it.dias, it.ini) AND DATEADD(DAY, -1, it.ini) THEN v.valor END) END AS ant,
         CASE WHEN i.media THEN AVG(CASE WHEN v.data BETWEEN DATEADD(DAY, -7, it.ini) AND DATEADD(DAY, -7, it.fim) THEN v.valor END) ELSE SUM(CASE WHEN v.data BETWEEN DATEADD(DAY, -7, it.ini) AND DATEADD(DAY, -7, it.fim) THEN v.valor END) END AS sem
    FROM it JOIN t_indicador i ON i.crelatorio = it.crelatorio
    LEFT JOIN t_indicador_valor v ON v.cindicador = i.codigo AND v.citem = it.codigo
         AND v.data BETWEEN DATEADD(DAY, -it.dias - 7, it.ini) AND it.fim
   GROUP BY it.codigo, i.indice, i.unidade, i.maiormelhor, i.media
), f AS (
  SELECT citem, indice,
         CASE WHEN real IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(real, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(real, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(real, 0), 'FM999G999G990'), ',', '.') END AS vabs,
         CASE WHEN real IS NULL OR meta IS NULL OR meta = 0 THEN '0' WHEN (maiormelhor AND real >= meta) OR (NOT maiormelhor AND real <= meta) THEN '3' WHEN (maiormelhor AND real >= meta * 0.9) OR (NOT maiormelhor AND real <= meta * 1.1) THEN '4' ELSE '5' END AS vthr,
         CASE WHEN real - meta IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(real - meta, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(real - meta, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(real - meta, 0), 'FM999G999G990'), ',', '.') END AS c1abs,
         CASE WHEN real IS NULL OR meta IS NULL OR meta = 0 THEN '-' ELSE REPLACE(CAST(CAST(ROUND((real - meta) * 100 / meta, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' END AS c1perc,
         CASE WHEN meta IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(meta, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(meta, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(meta, 0), 'FM999G999G990'), ',', '.') END AS c1valor,
         CASE WHEN real IS NULL OR meta IS NULL OR meta = 0 THEN '0' WHEN (maiormelhor AND real >= meta) OR (NOT maiormelhor AND real <= meta) THEN '3' WHEN (maiormelhor AND real >= meta * 0.9) OR (NOT maiormelhor AND real <= meta * 1.1) THEN '4' ELSE '5' END AS c1thr,
         CASE WHEN real - ant IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(real - ant, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(real - ant, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(real - ant, 0), 'FM999G999G990'), ',', '.') END AS c2abs,
         CASE WHEN real IS NULL OR ant IS NULL OR ant = 0 THEN '-' ELSE REPLACE(CAST(CAST(ROUND((real - ant) * 100 / ant, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' END AS c2perc,
         CASE WHEN ant IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(ant, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(ant, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(ant, 0), 'FM999G999G990'), ',', '.') END AS c2valor,
         CASE WHEN real IS NULL OR ant IS NULL OR ant = 0 THEN '0' WHEN (maiormelhor AND real >= ant) OR (NOT maiormelhor AND real <= ant) THEN '3' WHEN (maiormelhor AND real >= ant * 0.9) OR (NOT maiormelhor AND real <= ant * 1.1) THEN '4' ELSE '5' END AS c2thr,
         CASE WHEN real - sem IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(real - sem, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(real - sem, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(real - sem, 0), 'FM999G999G990'), ',', '.') END AS c3abs,
         CASE WHEN real IS NULL OR sem IS NULL OR sem = 0 THEN '-' ELSE REPLACE(CAST(CAST(ROUND((real - sem) * 100 / sem, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' END AS c3perc,
         CASE WHEN sem IS NULL THEN '-' WHEN unidade = '%' THEN REPLACE(CAST(CAST(ROUND(sem, 1) AS DECIMAL(18,1)) AS VARCHAR), '.', ',') || '%' WHEN unidade = 's' THEN CAST(CAST(ROUND(sem, 0) AS BIGINT) AS VARCHAR) || 's' ELSE TRANSLATE(TO_CHAR(ROUND(sem, 0), 'FM999G999G990'), ',', '.') END AS c3valor,
         CASE WHEN real IS NULL OR sem IS NULL OR sem = 0 THEN '0' WHEN (maiormelhor AND real >= sem) OR (NOT maiormelhor AND real <= sem) THEN '3' WHEN (maiormelhor AND real >= sem * 0.9) OR (NOT maiormelhor AND real <= sem * 1.1) THEN '4' ELSE '5' END AS c3thr
    FROM a
)
SELECT CASE WHEN p.chave = '0' THEN p.nomerelatorio
            ELSE (SELECT pai.nome FROM t_relatorio_item pai WHERE CAST(pai.codigo AS VARCHAR) = p.chave) END AS caminhoprincipal,
       FORMATDATETIME(p.ini, 'dd/MM/yyyy') || ' a ' || FORMATDATETIME(p.fim, 'dd/MM/yyyy') AS caminhosecundario,
       it.nome AS valor, it.subtitulo AS valor1, it.nome AS valor2,
       CASE WHEN p.ctiporelatorio = 1 THEN p.f1 || '|' || COALESCE(p.f2, '-1') || '|' || it.codigo || '|'
            ELSE p.f1 || '|' || it.codigo END AS parametro,
       CASE WHEN (p.ctiporelatorio = 1 AND EXISTS (SELECT 1 FROM t_relatorio_item fi WHERE fi.crelatorio = it.crelatorio
                                                        AND fi.chave = CAST(it.codigo AS VARCHAR)))
              OR (p.ctiporelatorio <> 1 AND it.crelatoriodrill IS NOT NULL) THEN 'True' ELSE 'False' END AS drilldown,
       it.crelatoriodrill AS ctipodrilldown,
       CASE WHEN it.iseps THEN '1' ELSE '0' END AS iseps,
       MAX(CASE WHEN f.indice = 1 THEN f.vabs END) AS abs1,
       MAX(CASE WHEN f.indice = 1 THEN f.vthr END) AS thr1,
       MAX(CASE WHEN f.indice = 1 THEN f.c1abs END) AS c1abs1,
       MAX(CASE WHEN f.indice = 1 THEN f.c1perc END) AS c1perc1,
       MAX(CASE WHEN f.indice = 1 THEN f.c1valor END) AS c1valor1,
       MAX(CASE WHEN f.indice = 1 THEN f.c1thr END) AS c1thr1,
       MAX(CASE WHEN f.indice = 1 THEN f.c2abs END) AS c2abs1,
       MAX(CASE WHEN f.indice = 1 THEN f.c2perc END) AS c2perc1,
       MAX(CASE WHEN f.indice = 1 THEN f.c2valor END) AS c2valor1,
       MAX(CASE WHEN f.indice = 1 THEN f.c2thr END) AS c2thr1,
       MAX(CASE WHEN f.indice = 1 THEN f.c3abs END) AS c3abs1,
       MAX(CASE WHEN f.indice = 1 THEN f.c3perc END) AS c3perc1,
       MAX(CASE WHEN f.indice = 1 THEN f.c3valor END) AS c3valor1,
       MAX(CASE WHEN f.indice = 1 THEN f.c3thr END) AS c3thr1,
       MAX(CASE WHEN f.indice = 2 THEN f.vabs END) AS abs2,
       MAX(CASE WHEN f.indice = 2 THEN f.vthr END) AS thr2,
       MAX(CASE WHEN f.indice = 2 THEN f.c1abs END) AS c1abs2,
       MAX(CASE WHEN f.indice = 2 THEN f.c1perc END) AS c1perc2,
       MAX(CASE WHEN f.indice = 2 THEN f.c1valor END) AS c1valor2,
       MAX(CASE WHEN f.indice = 2 THEN f.c1thr END) AS c1thr2,
       MAX(CASE WHEN f.indice = 2 THEN f.c2abs END) AS c2abs2,
       MAX(CASE WHEN f.indice = 2 THEN f.c2perc END) AS c2perc2,
       MAX(CASE WHEN f.indice = 2 THEN f.c2valor END) AS c2valor2,
       MAX(CASE WHEN f.indice = 2 THEN f.c2thr END) AS c2thr2,
       MAX(CASE WHEN f.indice = 2 THEN f.c3abs END) AS c3abs2,
       MAX(CASE WHEN f.indice = 2 THEN f.c3perc END) AS c3perc2,
       MAX(CASE WHEN f.indice = 2 THEN f.c3valor END) AS c3valor2,
       MAX(CASE WHEN f.indice = 2 THEN f.c3thr END) AS c3thr2,
       MAX(CASE WHEN f.indice = 3 THEN f.vabs END) AS abs3,
       MAX(CASE WHEN f.indice = 3 THEN f.vthr END) AS thr3,
       MAX(CASE WHEN f.indice = 3 THEN f.c1abs END) AS c1abs3,
       MAX(CASE WHEN f.indice = 3 THEN f.c1perc END) AS c1perc3,
       MAX(CASE WHEN f.indice = 3 THEN f.c1valor END) AS c1valor3,
       MAX(CASE WHEN f.indice = 3 THEN f.c1thr END) AS c1thr3,
       MAX(CASE WHEN f.indice = 3 THEN f.c2abs END) AS c2abs3,
       MAX(CASE WHEN f.indice = 3 THEN f.c2perc END) AS c2perc3,
       MAX(CASE WHEN f.indice = 3 THEN f.c2valor END) AS c2valor3,
       MAX(CASE WHEN f.indice = 3 THEN f.c2thr END) AS c2thr3,
       MAX(CASE WHEN f.indice = 3 THEN f.c3abs END) AS c3abs3,
       MAX(CASE WHEN f.indice = 3 THEN f.c3perc END) AS c3perc3,
       MAX(CASE WHEN f.indice = 3 THEN f.c3valor END) AS c3valor3,
       MAX(CASE WHEN f.indice = 3 THEN f.c3thr END) AS c3thr3,
       MAX(CASE WHEN f.indice = 4 THEN f.vabs END) AS abs4,
       MAX(CASE WHEN f.indice = 4 THEN f.vthr END) AS thr4,
       MAX(CASE WHEN f.indice = 4 THEN f.c1abs END) AS c1abs4,
       MAX(CASE WHEN f.indice = 4 THEN f.c1perc END) AS c1perc4,
       MAX(CASE WHEN f.indice = 4 THEN f.c1valor END) AS c1valor4,
       MAX(CASE WHEN f.indice = 4 THEN f.c1thr END) AS c1thr4,
       MAX(CASE WHEN f.indice = 4 THEN f.c2abs END) AS c2abs4,
       MAX(CASE WHEN f.indice = 4 THEN f.c2perc END) AS c2perc4,
       MAX(CASE WHEN f.indice = 4 THEN f.c2valor END) AS c2valor4,
       MAX(CASE WHEN f.indice = 4 THEN f.c2thr END) AS c2thr4,
       MAX(CASE WHEN f.indice = 4 THEN f.c3abs END) AS c3abs4,
       MAX(CASE WHEN f.indice = 4 THEN f.c3perc END) AS c3perc4,
       MAX(CASE WHEN f.indice = 4 THEN f.c3valor END) AS c3valor4,
       MAX(CASE WHEN f.indice = 4 THEN f.c3thr END) AS c3thr4
  FROM it CROSS JOIN p LEFT JOIN f ON f.citem = it.codigo
 GROUP BY it.codigo, it.nome, it.subtitulo, it.ordem, it.crelatoriodrill, it.iseps, it.crelatorio,
          p.chave, p.nomerelatorio, p.ini, p.fim, p.ctiporelatorio, p.f1, p.f2
 ORDER BY it.ordem, it.codigo;
