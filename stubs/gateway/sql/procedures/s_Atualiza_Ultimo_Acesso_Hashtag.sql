-- Stands in for the company's web gateway: the user (t_usuario.codigo) opened a hashtag from the search; it becomes their newest recent.
-- SearchController.insertAcessoHashtag: exec dbo.s_Atualiza_Ultimo_Acesso_Hashtag 'hashtag code', 'user code'
-- params: chashtag, codigousuario
DELETE FROM t_acesso_recente
 WHERE tipo = '1' AND CAST(chashtag AS VARCHAR) = ?1 AND CAST(codigousuario AS VARCHAR) = ?2;

INSERT INTO t_acesso_recente (codigousuario, tipo, chashtag)
  SELECT u.codigo, '1', h.codigo FROM t_usuario u, t_hashtag h
   WHERE CAST(u.codigo AS VARCHAR) = ?2 AND CAST(h.codigo AS VARCHAR) = ?1;
