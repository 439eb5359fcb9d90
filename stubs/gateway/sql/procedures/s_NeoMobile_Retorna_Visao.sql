-- Stands in for the company's web gateway: the modes of a report's indicator boxes, in screen order.
-- DashboardNowController/DashboardNowFragmentController.carregaModes: exec dbo.s_NeoMobile_Retorna_Visao 'login', 'report code'
-- params: login, crelatorio
SELECT v.nomevisao, v.codigovisao
  FROM t_visao v
 WHERE v.crelatorio = CAST(?2 AS INT)
 ORDER BY v.ordem;
