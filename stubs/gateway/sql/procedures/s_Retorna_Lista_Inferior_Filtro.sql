-- Stands in for the company's web gateway: the pages of a filtered dashboard; the first field of the filter text, when not -1, keeps that page alone.
-- DashboardActivityFiltro.carregaLista: exec dbo.s_Retorna_Lista_Inferior_Filtro 'login', report code, 'f1|f2|…|'
-- params: login, crelatorio, parametros
SELECT l.nome, l.codigo
  FROM t_relatorio_lista l
  JOIN t_relatorio r ON r.codigo = l.crelatorio
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE CAST(l.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR)
   AND COALESCE(REGEXP_SUBSTR(?3, '([^|]*)\|', 1, 1, '', 1), '-1') IN ('-1', '', CAST(l.codigo AS VARCHAR))
 ORDER BY l.ordem;
