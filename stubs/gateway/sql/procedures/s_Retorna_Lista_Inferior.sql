-- Stands in for the company's web gateway: the pages (lista inferior) of a dashboard.
-- DashboardActivity.carregaLista: exec dbo.s_Retorna_Lista_Inferior 'login', report code
-- DashboardActivityGenerico / DashboardActivityMensagem.carregaLista (titulo, subtitulo): the same
-- params: login, crelatorio
SELECT l.nome, l.codigo, l.nome AS titulo, r.nome AS subtitulo
  FROM t_relatorio_lista l
  JOIN t_relatorio r ON r.codigo = l.crelatorio
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE CAST(l.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR)
 ORDER BY l.ordem;
