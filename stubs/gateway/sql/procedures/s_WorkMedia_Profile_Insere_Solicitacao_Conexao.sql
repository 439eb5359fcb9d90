-- Stands in for the company's web gateway: login asks the other to connect, unless the two already have a connection or request.
-- PublicProfileController.insertConnection: exec dbo.s_WorkMedia_Profile_Insere_Solicitacao_Conexao 'login', 'other login'
-- params: login, outro
INSERT INTO t_conexao (login, login_destino)
  SELECT ?1, ?2 FROM (VALUES (0)) AS d(k)
   WHERE ?1 <> ?2 AND NOT EXISTS (SELECT 1 FROM t_conexao
                                   WHERE (login = ?1 AND login_destino = ?2) OR (login = ?2 AND login_destino = ?1));
