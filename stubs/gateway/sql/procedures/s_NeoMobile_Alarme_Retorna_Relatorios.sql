-- Stands in for the company's web gateway: the reports of login's contract that have indicators to set an alarm on.
-- FragmentAlarmes.carregaSpnRelatorio: exec dbo.s_NeoMobile_Alarme_Retorna_Relatorios 'login'
-- params: login
SELECT r.codigo, r.nome
  FROM t_relatorio r
  JOIN t_usuario u ON u.idcontrato = r.idcontrato AND u.login = ?1
 WHERE r.emmenu AND EXISTS (SELECT 1 FROM t_indicador i WHERE i.crelatorio = r.codigo)
 ORDER BY r.ordem, r.nome;
