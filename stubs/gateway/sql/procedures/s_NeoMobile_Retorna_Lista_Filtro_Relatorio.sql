-- Stands in for the company's web gateway: the filter items of a report, in their order.
-- FiltroActivity.carregaFiltros: exec dbo.s_NeoMobile_Retorna_Lista_Filtro_Relatorio 'login', report code
-- params: login, crelatorio
SELECT f.nome, f.codigo, f.tipofiltro,
       CASE WHEN f.obrigatorio THEN 'True' ELSE 'False' END AS filtroobrigatorio,
       f.indice
  FROM t_filtro_item f
  JOIN t_relatorio r ON r.codigo = f.crelatorio
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE CAST(f.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR)
 ORDER BY f.indice;
