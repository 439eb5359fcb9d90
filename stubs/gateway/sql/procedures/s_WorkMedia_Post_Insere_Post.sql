-- Stands in for the company's web gateway: login publishes a post in a workspace they may post in; an empty post is refused with a message. A moment's card comes with its ctipopost and bodyformat.
-- SendPostController.sendPost: exec [dbo].[s_WorkMedia_Post_Insere_Post] 'login', 'workspace code or 1', N'text', 'image URL or empty'
-- SendPostController.sendPostHtml: exec [dbo].[s_WorkMedia_Post_Insere_Post] 'login', 'workspace code or 1', N'text', 'image URL or empty', 'post type', 'bodyformat'
-- params: login, cworkspace, legenda, urlimagem, ctipopost, bodyformat
SET @pode = EXISTS (SELECT 1 FROM t_workspace_membro
                     WHERE login = ?1 AND CAST(cworkspace AS VARCHAR) = ?2 AND podepostar);
SET @vazio = TRIM(COALESCE(?3, '')) = '' AND COALESCE(?4, '') = '' AND COALESCE(?6, '') = '';
SET @cpost = NULL;

SET @cpost = (SELECT codigo FROM FINAL TABLE (
  INSERT INTO t_post (login, cworkspace, legenda, urlimagempost, ctipopost, bodyformat)
    SELECT ?1, CAST(?2 AS INT), TRIM(COALESCE(?3, '')), COALESCE(?4, ''), COALESCE(?5, '1'), COALESCE(?6, '')
      FROM (VALUES (0)) AS d(k) WHERE @pode AND NOT @vazio));

SELECT CASE WHEN @cpost IS NULL THEN '0' ELSE '1' END AS resultado,
       COALESCE(CAST(@cpost AS VARCHAR), '') AS cpost,
       CASE WHEN @vazio THEN 'Escreva algo ou escolha uma imagem para publicar.'
            WHEN NOT @pode THEN 'Você não pode publicar neste workspace.'
            ELSE 'Publicação realizada com sucesso!' END AS mensagem;
