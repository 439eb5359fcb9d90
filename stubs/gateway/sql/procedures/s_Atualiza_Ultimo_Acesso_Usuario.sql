-- Stands in for the company's web gateway: the user (t_usuario.codigo) opened a person's profile from the search; it becomes their newest recent.
-- SearchController.insertAcessoUser: exec dbo.s_Atualiza_Ultimo_Acesso_Usuario 'login opened', 'user code'
-- params: login_acessado, codigousuario
DELETE FROM t_acesso_recente
 WHERE tipo = '2' AND login_acessado = ?1 AND CAST(codigousuario AS VARCHAR) = ?2;

INSERT INTO t_acesso_recente (codigousuario, tipo, login_acessado)
  SELECT u.codigo, '2', v.login FROM t_usuario u, t_usuario v
   WHERE CAST(u.codigo AS VARCHAR) = ?2 AND v.login = ?1;
