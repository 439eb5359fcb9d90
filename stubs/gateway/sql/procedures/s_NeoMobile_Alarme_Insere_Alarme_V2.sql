-- Stands in for the company's web gateway: creates login's alarm on a report's indicator; refuses a name login already
-- uses and an indicator that is not the report's.
-- FragmentAlarmes.insertNewAlarm: exec dbo.s_NeoMobile_Alarme_Insere_Alarme_V2 'login', 'indicator', 'indicator type',
--   'value type', 'name', 'value', 'yellow sign', 'yellow deviation', 'red sign', 'red deviation',
--   'yyyy-MM-dd HH:mm:00', 'yyyy-MM-dd HH:mm:00', 'report', 'filter name', 'filter', active
-- params: login, cindicador, ctipoindicador, ctipovalor, nome, valor, sinalamarelo, desvioamarelo, sinalvermelho, desviovermelho, horainicio, horafim, crelatorio, nomefiltro, filtro, ativado
SET @resultado_alarme = CASE
  WHEN EXISTS (SELECT 1 FROM t_alarme WHERE login = ?1 AND UPPER(nome) = UPPER(TRIM(?5))) THEN 1
  WHEN NOT EXISTS (SELECT 1 FROM t_indicador WHERE crelatorio = CAST(?13 AS INT) AND codigo = CAST(?2 AS INT)) THEN 2
  ELSE 0 END;

INSERT INTO t_alarme (login, crelatorio, cindicador, ctipoindicador, ctipovalor, nome, valor, sinalamarelo, desvioamarelo,
                      sinalvermelho, desviovermelho, horainicio, horafim, nomefiltro, filtro, ativado)
SELECT ?1, CAST(?13 AS INT), CAST(?2 AS INT), CAST(?3 AS INT), CAST(?4 AS INT), TRIM(?5), CAST(?6 AS BIGINT), ?7,
       CAST(?8 AS BIGINT), ?9, CAST(?10 AS BIGINT), CAST(?11 AS TIMESTAMP), CAST(?12 AS TIMESTAMP), ?14, ?15, CAST(?16 AS INT) <> 0
 WHERE @resultado_alarme = 0;

SELECT CASE WHEN @resultado_alarme = 0 THEN '1' ELSE '0' END AS resultado,
       CASE @resultado_alarme WHEN 0 THEN 'Alarme cadastrado com sucesso!'
                              WHEN 1 THEN 'Já existe um alarme com esse nome.'
                              ELSE 'O indicador escolhido não pertence ao relatório.' END AS mensagem;
