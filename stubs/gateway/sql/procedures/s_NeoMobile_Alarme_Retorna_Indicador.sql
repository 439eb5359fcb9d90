-- Stands in for the company's web gateway: the indicators of a report, for an alarm.
-- FragmentAlarmes.carregaSpnIndi: exec dbo.s_NeoMobile_Alarme_Retorna_Indicador 'login', report code
-- params: login, crelatorio
SELECT i.codigo, i.nome
  FROM t_indicador i
  JOIN t_relatorio r ON r.codigo = i.crelatorio
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE CAST(i.crelatorio AS VARCHAR) = CAST(?2 AS VARCHAR)
 ORDER BY i.indiceaba, i.indice;
