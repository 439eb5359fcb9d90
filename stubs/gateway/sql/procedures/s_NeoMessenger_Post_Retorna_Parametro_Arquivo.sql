-- Stands in for the company's web gateway: where a chat attachment goes: the upload URL, the name to upload it under (a new one, with the extension), and the URL it is served from.
-- ChatController.sendFile: exec dbo.s_NeoMessenger_Post_Retorna_Parametro_Arquivo '.extension'
-- Also DashboardNowController and DashboardNowTableController (a shared screenshot).
-- params: extensao
SET @nomearquivo = CAST(RANDOM_UUID() AS VARCHAR) || COALESCE(?1, '');

SELECT @url_upload AS resultadoandroid, @nomearquivo AS formatedguid, @url_arquivos || @nomearquivo AS urlfile;
