-- Stands in for the company's web gateway: the bootstrap (WGCredentials.PROC_BASE), asked with the base credentials.
-- WGConnection.GetParameters: exec dbo.s_Retorna_Conexao_Contrato_Usuario 'login', 'company id'
-- params: login, idcontrato
SELECT CASE WHEN c.idcontrato IS NULL THEN '0' ELSE '1' END AS resultado,
       CASE WHEN c.idcontrato IS NULL THEN NULL ELSE BASE64(@url_gateway) END AS urlws,
       c.usuario_ws AS usuario, c.senha_ws AS senha, c.connectionstring,
       c.nome AS nomeempresa, c.cempresa, p.nome AS nomeproduto, p.codigo AS codigoproduto
  FROM (VALUES (0)) AS d(k)
  LEFT JOIN (t_usuario u
             JOIN t_contrato c ON c.idcontrato = u.idcontrato
             JOIN t_produto p ON p.codigo = c.codigoproduto)
         ON u.login = ?1 AND u.idcontrato = ?2;
