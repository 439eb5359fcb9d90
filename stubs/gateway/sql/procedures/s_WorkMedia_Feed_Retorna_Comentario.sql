-- Stands in for the company's web gateway: the comments of a post, oldest first.
-- CommentController.loadComment: exec dbo.s_WorkMedia_Feed_Retorna_Comentario 'login', 'post code'
-- params: login, cpost
SELECT c.cpost AS codigopost, u.urlimagemperfil AS urlimagemusuario, u.nome AS nomeusuario,
       u.login AS loginusuario, c.texto AS textocomentario,
       FORMATDATETIME(c.datacriacao, 'dd/MM/yyyy HH:mm') AS datacriacao
  FROM t_comentario c JOIN t_usuario u ON u.login = c.login
 WHERE CAST(c.cpost AS VARCHAR) = ?2
 ORDER BY c.datacriacao, c.codigo;
