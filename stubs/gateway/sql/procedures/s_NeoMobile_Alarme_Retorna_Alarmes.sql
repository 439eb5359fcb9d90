-- Stands in for the company's web gateway: login's alarms ('-1'), or one of them with all it holds (its code).
-- FragmentListAlarmes.carregaAlarmes: exec dbo.s_NeoMobile_Alarme_Retorna_Alarmes 'login', '-1'
-- FragmentAlarmes.preencheAlarm: exec dbo.s_NeoMobile_Alarme_Retorna_Alarmes 'login', 'alarm code'
-- params: login, calarme
SELECT a.calarme AS codigo, a.nome,
       COALESCE(i.nome, '') AS nomeindicador, COALESCE(r.nome, '') AS nomerelatorio,
       COALESCE(h.codigo, 0) AS codigohierarquia, COALESCE(h.nome, 'Hierarquia não identificada') AS nomehierarquia,
       COALESCE(h.tipo, '') AS tipohierarquia,
       CASE a.ctipoindicador WHEN 1 THEN 'Forecast' ELSE 'Valor Especifico' END AS nometipoindicador,
       a.valor,
       CASE a.ctipovalor WHEN 1 THEN 'Percentual' WHEN 2 THEN 'Absoluto' ELSE 'Indefinido' END AS nometipovalor,
       a.sinalamarelo, a.desvioamarelo AS valoramarelo, a.sinalvermelho, a.desviovermelho AS valorvermelho,
       FORMATDATETIME(a.horainicio, 'HH:mm') AS datainicio, FORMATDATETIME(a.horafim, 'HH:mm') AS datafinal,
       a.filtro, CASE WHEN a.ativado THEN 'True' ELSE 'False' END AS ativado
  FROM t_alarme a
  LEFT JOIN t_relatorio r ON r.codigo = a.crelatorio
  LEFT JOIN t_indicador i ON i.crelatorio = a.crelatorio AND i.codigo = a.cindicador
  LEFT JOIN (SELECT a2.calarme, h2.codigo, h2.nome, h2.tipo,
                    ROW_NUMBER() OVER (PARTITION BY a2.calarme ORDER BY h2.ordem DESC) AS n
               FROM t_alarme a2
               JOIN (SELECT it.crelatorio, CAST(it.codigo AS VARCHAR) AS chave, it.codigo, it.nome, 'Item' AS tipo, 2 AS ordem
                       FROM t_relatorio_item it
                     UNION ALL
                     SELECT f.crelatorio, o.codigo, CAST(o.codigo AS INT), o.nome, f.nome, 1
                       FROM t_filtro_opcao o JOIN t_filtro_item f ON f.codigo = o.cfiltroitem) h2
                 ON h2.crelatorio = a2.crelatorio AND ('|' || COALESCE(a2.filtro, '') || '|') LIKE ('%|' || h2.chave || '|%')
            ) h ON h.calarme = a.calarme AND h.n = 1
 WHERE a.login = ?1 AND (CAST(?2 AS INT) = -1 OR a.calarme = CAST(?2 AS INT))
 ORDER BY a.nome;
