-- Stands in for the company's web gateway: changes one of login's alarms, with the same checks as the insert.
-- FragmentAlarmes.editAlarm: exec dbo.s_NeoMobile_Alarme_Edita_Alarme_V2 'alarm', and then the 16 arguments of the insert
-- params: calarme, login, cindicador, ctipoindicador, ctipovalor, nome, valor, sinalamarelo, desvioamarelo, sinalvermelho, desviovermelho, horainicio, horafim, crelatorio, nomefiltro, filtro, ativado
SET @resultado_alarme = CASE
  WHEN NOT EXISTS (SELECT 1 FROM t_alarme WHERE calarme = CAST(?1 AS INT) AND login = ?2) THEN 3
  WHEN EXISTS (SELECT 1 FROM t_alarme WHERE login = ?2 AND UPPER(nome) = UPPER(TRIM(?6)) AND calarme <> CAST(?1 AS INT)) THEN 1
  WHEN NOT EXISTS (SELECT 1 FROM t_indicador WHERE crelatorio = CAST(?14 AS INT) AND codigo = CAST(?3 AS INT)) THEN 2
  ELSE 0 END;

UPDATE t_alarme SET crelatorio = CAST(?14 AS INT), cindicador = CAST(?3 AS INT), ctipoindicador = CAST(?4 AS INT),
       ctipovalor = CAST(?5 AS INT), nome = TRIM(?6), valor = CAST(?7 AS BIGINT), sinalamarelo = ?8,
       desvioamarelo = CAST(?9 AS BIGINT), sinalvermelho = ?10, desviovermelho = CAST(?11 AS BIGINT),
       horainicio = CAST(?12 AS TIMESTAMP), horafim = CAST(?13 AS TIMESTAMP), nomefiltro = ?15, filtro = ?16,
       ativado = CAST(?17 AS INT) <> 0
 WHERE calarme = CAST(?1 AS INT) AND login = ?2 AND @resultado_alarme = 0;

SELECT CASE WHEN @resultado_alarme = 0 THEN '1' ELSE '0' END AS resultado,
       CASE @resultado_alarme WHEN 0 THEN 'Alarme alterado com sucesso!'
                              WHEN 1 THEN 'Já existe um alarme com esse nome.'
                              WHEN 2 THEN 'O indicador escolhido não pertence ao relatório.'
                              ELSE 'Alarme não encontrado.' END AS mensagem;
