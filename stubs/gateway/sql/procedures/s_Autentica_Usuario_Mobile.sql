-- Stands in for the company's web gateway: checks a registered account of a product; stores the device token.
-- ListaRegistrosActivity.checaAutenticacao: exec dbo.s_Autentica_Usuario_Mobile 'login', 'Base64(password)', 'product code', 'device id', 'system'
-- params: login, senha, codigoproduto, iddevice, sistema
UPDATE t_usuario u SET iddevice = ?4
 WHERE u.login = ?1 AND u.senha = ?2
   AND EXISTS (SELECT 1 FROM t_contrato c
                WHERE c.idcontrato = u.idcontrato AND CAST(c.codigoproduto AS VARCHAR) = ?3);

SELECT CASE WHEN EXISTS (SELECT 1 FROM t_usuario u JOIN t_contrato c ON c.idcontrato = u.idcontrato
                          WHERE u.login = ?1 AND u.senha = ?2 AND CAST(c.codigoproduto AS VARCHAR) = ?3)
            THEN '1' ELSE '0' END AS resultado;
