-- Stands in for the company's web gateway: login comments on a post; a blank comment or a post that is gone is refused with a message.
-- CommentController.insertComment: exec dbo.s_WorkMedia_Feed_Insere_Comentario 'login', 'text', 'post code'
-- params: login, texto, cpost
INSERT INTO t_comentario (cpost, login, texto)
  SELECT p.codigo, ?1, TRIM(?2) FROM t_post p
   WHERE CAST(p.codigo AS VARCHAR) = ?3 AND TRIM(COALESCE(?2, '')) <> '';

SELECT CASE WHEN TRIM(COALESCE(?2, '')) = '' THEN '0'
            WHEN NOT EXISTS (SELECT 1 FROM t_post WHERE CAST(codigo AS VARCHAR) = ?3) THEN '0'
            ELSE '1' END AS resultado,
       CASE WHEN TRIM(COALESCE(?2, '')) = '' THEN 'Escreva um comentário antes de enviar.'
            WHEN NOT EXISTS (SELECT 1 FROM t_post WHERE CAST(codigo AS VARCHAR) = ?3) THEN 'Esta publicação não existe mais.'
            ELSE 'Comentário publicado.' END AS mensagem;
