-- Stands in for the company's web gateway: a dashboard's periods, counted back from today, with the tabs of its indicators.
-- DashboardActivity / DashboardActivityFiltro.carregaPeriodo: exec s_Retorna_Lista_Periodo_V2 'login', 'report code'
-- params: login, crelatorio
SELECT p.nome,
       CASE WHEN p.dias_ini = p.dias_fim THEN FORMATDATETIME(DATEADD(DAY, -p.dias_ini, CURRENT_DATE), 'dd/MM/yyyy')
            ELSE FORMATDATETIME(DATEADD(DAY, -p.dias_ini, CURRENT_DATE), 'dd/MM/yyyy') || ' a '
                 || FORMATDATETIME(DATEADD(DAY, -p.dias_fim, CURRENT_DATE), 'dd/MM/yyyy') END AS caminho,
       p.indice,
       FORMATDATETIME(DATEADD(DAY, -p.dias_ini, CURRENT_DATE), 'yyyy-MM-dd') || '_'
         || FORMATDATETIME(DATEADD(DAY, -p.dias_fim, CURRENT_DATE), 'yyyy-MM-dd') || ' 23:59:59' AS parametro,
       (SELECT LISTAGG(DISTINCT CAST(i.indiceaba AS VARCHAR), '|') WITHIN GROUP (ORDER BY CAST(i.indiceaba AS VARCHAR))
          FROM t_indicador i WHERE CAST(i.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR)) AS indicesaba
  FROM t_periodo p
 WHERE EXISTS (SELECT 1 FROM t_relatorio r JOIN t_usuario u ON u.idcontrato = r.idcontrato
                WHERE u.login = ?1 AND CAST(r.codigo AS VARCHAR) = CAST(?2 AS VARCHAR))
 ORDER BY p.indice;
