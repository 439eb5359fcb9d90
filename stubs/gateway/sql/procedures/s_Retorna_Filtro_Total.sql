-- Stands in for the company's web gateway: the choices of a list filter item, <TODOS> (-1) first.
-- ListaActivity.carregaLista: exec dbo.s_Retorna_Filtro_Total 'login', filter item code, 'f1|f2|…|'
-- params: login, cfiltroitem, parametros
SELECT nome, codigo FROM (
  SELECT '<TODOS>' AS nome, '-1' AS codigo, 0 AS ordem
    FROM t_filtro_item f
   WHERE CAST(f.codigo AS VARCHAR) = CAST(?2 AS VARCHAR)
     AND EXISTS (SELECT 1 FROM t_relatorio r JOIN t_usuario u ON u.idcontrato = r.idcontrato
                  WHERE r.codigo = f.crelatorio AND u.login = ?1)
  UNION ALL
  SELECT o.nome, o.codigo, o.ordem
    FROM t_filtro_opcao o
    JOIN t_filtro_item f ON f.codigo = o.cfiltroitem
    JOIN t_relatorio r ON r.codigo = f.crelatorio
    JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
   WHERE CAST(o.cfiltroitem AS VARCHAR) = CAST(?2 AS VARCHAR)
) x ORDER BY ordem, nome;
