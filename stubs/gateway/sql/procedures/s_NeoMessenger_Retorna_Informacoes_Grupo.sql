-- Stands in for the company's web gateway: a group's data as a member sees it, with the member's mute.
-- GroupInformationsController.loadInformations: exec dbo.s_NeoMessenger_Retorna_Informacoes_Grupo 'login', 'conversation'
-- params: login, cconversa
SELECT g.nome, g.cgrupo AS codigo, g.cconversa, g.descricao, g.urlimagem,
       FORMATDATETIME(g.datacriacao, 'dd/MM/yyyy') AS datacriacao,
       CASE WHEN cm.mutado THEN '1' ELSE '0' END AS mutado, g.restringe AS restringeconversa
  FROM t_grupo g
  JOIN t_conversa c ON c.cconversa = g.cconversa AND NOT c.excluida
  JOIN t_conversa_membro cm ON cm.cconversa = g.cconversa AND cm.login = ?1
 WHERE g.cconversa = CAST(?2 AS INT);
