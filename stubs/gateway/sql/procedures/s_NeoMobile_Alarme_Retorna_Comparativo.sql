-- Stands in for the company's web gateway: the comparators an alarm's yellow and red deviations use.
-- FragmentAlarmes.carregaSpnComp: exec dbo.s_NeoMobile_Alarme_Retorna_Comparativo 'login'
-- params: login
SELECT codigo, sinal FROM t_comparativo ORDER BY codigo;
