-- Stands in for the company's web gateway: a user's saved filters of a report (all reports for -1), oldest first.
-- ListaFiltroActivity.buscaRegistros (SaveFilterController.loadAllFilter): exec dbo.s_Workmedia_Retorna_Filtros_Salvos contract, report code, 'login'
-- params: idcontrato, crelatorio, login
SELECT f.cfiltro AS codigo, f.crelatorio, CAST(f.idcontrato AS INT) AS cempresa, f.namefiltro
  FROM t_filtro_salvo f
 WHERE f.login = ?3 AND CAST(f.idcontrato AS VARCHAR) = CAST(?1 AS VARCHAR)
   AND (CAST(?2 AS VARCHAR) = '-1' OR CAST(f.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR))
 ORDER BY f.cfiltro;
