-- Stands in for the company's web gateway: where to upload a new profile photo (resultado), under which name (guid), and its future URL.
-- EditProfileController.sendImage: exec dbo.s_WorkMedia_Atualiza_Login_Retorna_Parametro_Imagem_Perfil
-- params:
SELECT @url_upload AS resultado, g.guid, CONCAT(@url_arquivos, g.guid) AS urlimagem
  FROM (SELECT CAST(RANDOM_UUID() AS VARCHAR) AS guid) g;
