-- Stands in for the company's web gateway: saves one item of a user's filter, and the filter itself with its first item.
-- FiltroActivity.insertNewFilter (SaveFilterController): exec dbo.s_Workmedia_Insere_Filtro 'login', 'cfiltro|report code|contract|item code|item name|index|required|type|filter name|'
-- params: login, campos
MERGE INTO t_filtro_salvo (cfiltro, login, idcontrato, crelatorio, namefiltro) KEY (cfiltro)
SELECT CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 1, '', 1) AS BIGINT), ?1,
       REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 3, '', 1),
       CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 2, '', 1) AS INT),
       COALESCE(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 9, '', 1), '');

MERGE INTO t_filtro_salvo_item (cfiltro, citem, nomeitem, indice, obrigatorio, tipofiltro) KEY (cfiltro, citem)
SELECT CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 1, '', 1) AS BIGINT),
       CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 4, '', 1) AS INT),
       COALESCE(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 5, '', 1), ''),
       CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 6, '', 1) AS INT),
       COALESCE(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 7, '', 1), ''),
       CAST(REGEXP_SUBSTR(?2, '([^|]*)\|', 1, 8, '', 1) AS INT);
