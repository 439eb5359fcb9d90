-- Stands in for the company's web gateway: saves the value chosen for one item of a user's filter.
-- FiltroActivity.insertNewListFilter (SaveFilterController): exec dbo.s_Workmedia_Insere_Lista_Filtro 'login', 'code|item code|cfiltro|value|shown text|'
-- params: login, campos
MERGE INTO t_filtro_salvo_lista (cfiltro, citemfiltro, codigo, conteudo, exibicao) KEY (cfiltro, citemfiltro)
SELECT CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 3, '', 1) AS BIGINT),
       CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 2, '', 1) AS INT),
       CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 1, '', 1) AS BIGINT),
       COALESCE(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 4, '', 1), ''),
       COALESCE(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 5, '', 1), '');
