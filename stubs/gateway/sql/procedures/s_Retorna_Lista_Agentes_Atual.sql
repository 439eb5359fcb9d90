-- Stands in for the company's web gateway: the agents on a dashboard row, with their mean handling time (mm:ss).
-- RelatorioAgenteActivity.carregaAgentes: exec s_Retorna_Lista_Agentes_Atual 'login', 'report code', 'period|…|row code'
-- The row is the parameter's last field; when it names no row of the report, all its agents come.
-- params: login, crelatorio, parametro
WITH p AS (
  SELECT REGEXP_SUBSTR(CASE WHEN COALESCE(?3, '') LIKE '%|' THEN COALESCE(?3, '') ELSE COALESCE(?3, '') || '|' END,
                       '([^|]*)\|$', 1, 1, '', 1) AS fultimo
)
SELECT a.codigo AS agente, a.nome AS nomeagente,
       LPAD(CAST(a.tmo / 60 AS VARCHAR), 2, '0') || ':' || LPAD(CAST(MOD(a.tmo, 60) AS VARCHAR), 2, '0') AS tmo
  FROM t_agente a
  JOIN t_relatorio_item it ON it.codigo = a.citem
  JOIN t_relatorio r ON r.codigo = it.crelatorio
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
  CROSS JOIN p
 WHERE CAST(it.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR)
   AND (CAST(it.codigo AS VARCHAR) = p.fultimo
        OR NOT EXISTS (SELECT 1 FROM t_relatorio_item x WHERE x.crelatorio = it.crelatorio AND CAST(x.codigo AS VARCHAR) = p.fultimo))
 ORDER BY a.nome;
