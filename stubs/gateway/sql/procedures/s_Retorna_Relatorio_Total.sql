-- Stands in for the company's web gateway: the rows of a report or dashboard page for a period, with its indicators' values.
-- RelatorioActivity.carregaRelatorio: exec s_Retorna_Relatorio_Total 'login', report code, 'period|f2|…|[parent row|]'
-- DashboardFragment.carregaDashboard: exec s_Retorna_Relatorio_Total 'login', report code, 'period|page code'
-- DashboardFragmentFiltro.carregaDashboard: exec s_Retorna_Relatorio_Total 'login', report code, 'period|page code|f2|…|'
-- DashboardNowController / DashboardNowFragmentController / AuthenticationNotificationController (2002):
--   exec s_Retorna_Relatorio_Total 'login', 'report code', 'period|filter|[row|]' or 'day|day 23:59:59|filter|row|'
-- SkillActivity (6), SkillActivityMidia (9), DashboardConsolidadoFragment (5), DashboardMultiploController (3362),
--   DashboardClimaticoController (4000): exec s_Retorna_Relatorio_Total 'login', report code, ''
-- DashboardDetalheFragment: exec s_Retorna_Relatorio_Total 'login', detail report code, '-1|row' (the row's parameter)
-- DashboardFragmentGenerico (8) / DashboardFragmentMensagem (7): exec s_Retorna_Relatorio_Total 'login', report code, 'channel row'
-- DashboardMultiplo*Controller (3363, 3364, 3365): exec s_Retorna_Relatorio_Total 'login', 'chart report', 'filter|'
-- DashboardClimaticoInternoController (4001): exec s_Retorna_Relatorio_Total 'login', 'detail report', 'city row'
-- params: login, crelatorio, parametros
-- optional: parametrodetalhe
-- (a row without a detail report has no parametrodetalhe: SkillActivity opens the consolidated dashboard for it)
-- The parameter text is split on '|': its first field is the period ('yyyy-mm-dd…_yyyy-mm-dd…',
-- else the last 30 days); the rows are those
-- under the second field (a page or a parent row), or for a table report (type 1) under the third
-- (a parent row; the top when absent). A Dashboard Now (2002) takes its day from 'yyyy-mm-dd_yyyy-mm-dd…' or
-- 'yyyy-mm-dd|yyyy-mm-dd…' (today when absent) and keeps the row a field names, else all its rows; the
-- dashboards of types 5, 6, 9, 3362 to 3365 and 4000 list their top rows, those of types 7 and 8 the rows
-- under their first field, and a city detail (4001) is the city row the first field names.
-- The report's campofiltro field, when not -1, keeps the rows whose cgrupo it lists ('1' or '3,7,').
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
         REGEXP_LIKE(REGEXP_SUBSTR(t.txt, '([^|]*)\|', 1, 1, '', 1), '^\d{4}-\d{2}-\d{2}[^_]*_\d{4}-\d{2}-\d{2}') AS temdata,
         REGEXP_LIKE(t.txt, '^\d{4}-\d{2}-\d{2}\|\d{4}-\d{2}-\d{2}') AS temdatas
    FROM t
), p AS (
  SELECT c.*, r.codigo AS crelatorio, r.nome AS nomerelatorio, r.ctiporelatorio,
         REGEXP_SUBSTR(c.txt, '([^|]*)\|', 1, COALESCE(r.campofiltro, 1) + CASE WHEN c.temdatas THEN 1 ELSE 0 END, '', 1) AS ffiltro,
         r.campofiltro AS campofiltro,
         CASE WHEN c.temdata THEN CAST(LEFT(c.f1, 10) AS DATE) WHEN c.temdatas THEN CAST(c.f1 AS DATE)
              WHEN r.ctiporelatorio = 2002 THEN CURRENT_DATE ELSE DATEADD(DAY, -29, CURRENT_DATE) END AS ini,
         CASE WHEN c.temdata THEN CAST(SUBSTRING(c.f1, LOCATE('_', c.f1) + 1, 10) AS DATE) WHEN c.temdatas THEN CAST(LEFT(c.f2, 10) AS DATE)
              ELSE CURRENT_DATE END AS fim,
         CASE WHEN r.ctiporelatorio = 1 THEN COALESCE(NULLIF(c.f3, ''), '0')
              WHEN r.ctiporelatorio IN (7, 8) THEN COALESCE(NULLIF(c.f1, ''), '0')
              WHEN r.ctiporelatorio = 4001 THEN c.f1
              WHEN r.ctiporelatorio IN (2002, 5, 6, 9, 3362, 3363, 3364, 3365, 4000) THEN '0' ELSE c.f2 END AS chave
    FROM c, r
), it AS (
  SELECT it.*, p.ini, p.fim, DATEDIFF(DAY, p.ini, p.fim) + 1 AS dias
    FROM t_relatorio_item it
    JOIN p ON (p.ctiporelatorio = 4001 AND CAST(it.codigo AS VARCHAR) = p.chave)
           OR (p.ctiporelatorio <> 4001 AND it.crelatorio = p.crelatorio AND it.chave = p.chave)
   WHERE (p.campofiltro IS NULL OR p.ffiltro IS NULL OR p.ffiltro IN ('-1', '')
      OR (',' || p.ffiltro || ',') LIKE ('%,' || it.cgrupo || ',%'))
     AND (p.ctiporelatorio <> 2002 OR ('|' || p.txt) LIKE ('%|' || it.codigo || '|%')
          OR NOT EXISTS (SELECT 1 FROM t_relatorio_item x WHERE x.crelatorio = p.crelatorio AND ('|' || p.txt) LIKE ('%|' || x.codigo || '|%')))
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
       it.nome AS valor,
       CASE WHEN p.ctiporelatorio IN (3363, 3364, 3365) THEN CAST(MAX(d.valor1) AS VARCHAR) ELSE it.subtitulo END AS valor1,
       CASE WHEN p.ctiporelatorio IN (3363, 3364, 3365) THEN CAST(MAX(d.valor2) AS VARCHAR) ELSE it.nome END AS valor2,
       CASE WHEN p.ctiporelatorio = 1 THEN p.f1 || '|' || COALESCE(p.f2, '-1') || '|' || it.codigo || '|'
            WHEN p.ctiporelatorio = 2002 THEN FORMATDATETIME(p.ini, 'yyyy-MM-dd') || '_' || FORMATDATETIME(p.fim, 'yyyy-MM-dd')
                 || ' 23:59:59|' || COALESCE(NULLIF(p.ffiltro, ''), '-1') || '|' || it.codigo || '|'
            WHEN p.ctiporelatorio = 5 THEN it.crelatoriodrill || ', ''-1|' || it.codigo || ''''
            WHEN p.ctiporelatorio = 8 THEN it.codigo || '|' || it.crelatoriodrill || '|'
            WHEN p.ctiporelatorio = 3362 THEN '-1|'
            WHEN p.ctiporelatorio IN (4000, 4001) THEN CAST(it.codigo AS VARCHAR)
            ELSE p.f1 || '|' || it.codigo END AS parametro,
       CASE WHEN (p.ctiporelatorio = 1 AND EXISTS (SELECT 1 FROM t_relatorio_item fi WHERE fi.crelatorio = it.crelatorio
                                                        AND fi.chave = CAST(it.codigo AS VARCHAR)))
              OR (p.ctiporelatorio <> 1 AND it.crelatoriodrill IS NOT NULL) THEN 'True' ELSE 'False' END AS drilldown,
       COALESCE(CASE WHEN p.ctiporelatorio = 8 THEN MAX(dr.ctiporelatorio) ELSE it.crelatoriodrill END, 0) AS ctipodrilldown,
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
       MAX(CASE WHEN f.indice = 4 THEN f.c3thr END) AS c3thr4,
       -- Dashboard Now (2002): the row's hashtag and whether it has posts ('0' shows a clock)
       MAX(d.nomehashtag) AS nomehashtag, MAX(d.flagpost) AS flagpost,
       -- consolidated (5) and channel (8) rows: logo; queues (6, 9): name, logo, indicators by name
       @url_arquivos || MAX(d.imagem) AS caminho, @url_arquivos || MAX(d.imagem) AS url,
       CASE WHEN p.ctiporelatorio = 3362 THEN it.crelatoriodrill ELSE it.codigo END AS codigo, it.nome AS nome,
       COALESCE(MAX(d.crelatoriofila), 0) AS tipo,
       CASE WHEN it.crelatoriodrill IS NOT NULL THEN it.crelatoriodrill || ', ''-1|' || it.codigo || '''' END AS parametrodetalhe,
       (SELECT i.nome FROM t_indicador i WHERE i.crelatorio = it.crelatorio AND i.indice = 1) AS nomeindicador,
       (SELECT i.nome FROM t_indicador i WHERE i.crelatorio = it.crelatorio AND i.indice = 2) AS nomeindicador2,
       (SELECT i.nome FROM t_indicador i WHERE i.crelatorio = it.crelatorio AND i.indice = 3) AS nomeindicador3,
       (SELECT i.nome FROM t_indicador i WHERE i.crelatorio = it.crelatorio AND i.indice = 4) AS nomeindicador4,
       MAX(CASE WHEN f.indice = 1 THEN f.vabs END) AS filatotal,
       MAX(CASE WHEN f.indice = 2 THEN f.vabs END) AS filatotal2,
       MAX(CASE WHEN f.indice = 3 THEN f.vabs END) AS filatotal3,
       MAX(CASE WHEN f.indice = 4 THEN f.vabs END) AS filatotal4,
       MAX(CASE WHEN f.indice = 1 THEN f.vthr END) AS thrfila,
       MAX(CASE WHEN f.indice = 2 THEN f.vthr END) AS thrfila2,
       MAX(CASE WHEN f.indice = 3 THEN f.vthr END) AS thrfila3,
       MAX(CASE WHEN f.indice = 4 THEN f.vthr END) AS thrfila4,
       COALESCE(it.crelatoriodrill, 0) AS crelatoriodrilldown, COALESCE(MAX(dr.ctiporelatorio), 0) AS tiporelatoriodrilldown,
       -- messages (7)
       MAX(d.cliente) AS cliente, CAST(MAX(d.mensagensdiretas) AS VARCHAR) AS dirctmessage,
       ' às ' || FORMATDATETIME(MAX(d.hora), 'HH:mm') AS hora, MAX(d.mensagem) AS mensagem, MAX(d.tag) AS tag,
       MAX(d.thrtag) AS thrtag, MAX(d.statusmensagem) AS statusmensagem, MAX(d.statusticket) AS statusticket,
       CAST(it.ordem AS VARCHAR) AS indice,
       -- multiple dashboard (3362): its charts; a chart (3363 to 3365): its points
       it.nome AS nomegrafico, 's_Retorna_Relatorio_Total' AS procresultado, CAST(MAX(dr.ctiporelatorio) AS VARCHAR) AS ctiporelatorio,
       CASE WHEN EXISTS (SELECT 1 FROM t_filtro_item fi WHERE fi.crelatorio = it.crelatoriodrill) THEN 'True' ELSE 'False' END AS temfiltro,
       it.nome AS label,
       TRANSLATE(TO_CHAR(MAX(d.valor1), 'FM999G999G990D0'), ',.', '.,') AS valor1formatado,
       TRANSLATE(TO_CHAR(MAX(d.valor2), 'FM999G999G990D0'), ',.', '.,') AS valor2formatado,
       MAX(d.cor) AS color,
       -- climatic dashboard (4000) and a city's detail (4001)
       MAX(cc.csite) AS csite, it.codigo AS ccidade, MAX(cc.ccondicao) AS ccondicaoatual, MAX(cc.condicao) AS condicaoatual,
       @url_arquivos || (SELECT pr.imagemcondicao FROM t_clima_previsao pr WHERE pr.citem = it.codigo AND pr.dias = 1) AS imgprev1,
       @url_arquivos || (SELECT pr.imagemcondicao FROM t_clima_previsao pr WHERE pr.citem = it.codigo AND pr.dias = 2) AS imgprev2,
       it.nome AS nomecidade, MAX(cc.temperatura) || '°' AS tempatual, @url_arquivos || MAX(cc.imagemcondicao) AS urlimgcondicaoatual,
       REGEXP_REPLACE(MAX(cc.imagensclientes), '([^|]+)', @url_arquivos || '$1') AS urlimagenseps,
       MAX(cc.cor1) AS cor1, MAX(cc.cor2) AS cor2, COALESCE(it.crelatoriodrill, 0) AS crelatorio,
       MAX(cc.temperatura) || '°' AS temperatura, @url_arquivos || MAX(cc.imagemcondicao) AS urlimagemcondicaoatual,
       MAX(cc.percchuva) || '%' AS percchuva, @url_arquivos || 'clima/chuva_percentual.png' AS urlimagempercchuva,
       MAX(cc.percumidade) || '%' AS percumidade, @url_arquivos || 'clima/umidade.png' AS urlimagempercumidade,
       MAX(cc.velocvento) || ' km/h' AS velocvento, @url_arquivos || 'clima/vento.png' AS urlimagemvelocvento,
       COALESCE(MAX(cc.direcvento), '') AS direcvento
  FROM it CROSS JOIN p LEFT JOIN f ON f.citem = it.codigo
  LEFT JOIN t_relatorio_item_dado d ON d.citem = it.codigo
  LEFT JOIN t_clima_cidade cc ON cc.citem = it.codigo
  LEFT JOIN t_relatorio dr ON dr.codigo = it.crelatoriodrill
 GROUP BY it.codigo, it.nome, it.subtitulo, it.ordem, it.crelatoriodrill, it.iseps, it.crelatorio,
          p.chave, p.nomerelatorio, p.ini, p.fim, p.ctiporelatorio, p.f1, p.f2, p.ffiltro
 ORDER BY it.ordem, it.codigo;
