-- Stands in for the company's web gateway: deletes a saved filter with its items and values.
-- ListaFiltroActivity.onClickDelete / FiltroActivity.deleteFilterSaved (SaveFilterController): exec dbo.s_Workmedia_Deleta_Filtros_Salvos cfiltro
-- params: cfiltro
DELETE FROM t_filtro_salvo_lista WHERE CAST(cfiltro AS VARCHAR) = CAST(?1 AS VARCHAR);

DELETE FROM t_filtro_salvo_item WHERE CAST(cfiltro AS VARCHAR) = CAST(?1 AS VARCHAR);

DELETE FROM t_filtro_salvo WHERE CAST(cfiltro AS VARCHAR) = CAST(?1 AS VARCHAR);
