-- Stands in for the company's web gateway: the items of a saved filter with their values, in the items' order.
-- ListaFiltroActivity.OnClickFiltro (SaveFilterController.loadAllListFilter): exec dbo.s_Workmedia_Retorna_Lista_Filtros_Salvos cfiltro
-- params: cfiltro
SELECT l.codigo, l.citemfiltro, l.cfiltro, l.conteudo, l.exibicao
  FROM t_filtro_salvo_lista l
  LEFT JOIN t_filtro_salvo_item i ON i.cfiltro = l.cfiltro AND i.citem = l.citemfiltro
 WHERE CAST(l.cfiltro AS VARCHAR) = CAST(?1 AS VARCHAR)
 ORDER BY i.indice, l.citemfiltro;
