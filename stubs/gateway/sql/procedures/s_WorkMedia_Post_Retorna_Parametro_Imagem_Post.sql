-- Stands in for the company's web gateway: where to upload a post's image (resultado), under which name (guid), and its URL once stored.
-- SendPostController.sendImage: exec dbo.s_WorkMedia_Post_Retorna_Parametro_Imagem_Post
-- params:
SELECT @url_upload AS resultado, g.guid, CONCAT(@url_arquivos, g.guid) AS urlimagem
  FROM (SELECT CONCAT(CAST(RANDOM_UUID() AS VARCHAR), '.jpg') AS guid) g;
