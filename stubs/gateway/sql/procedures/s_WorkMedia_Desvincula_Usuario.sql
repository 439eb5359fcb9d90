-- Stands in for the company's web gateway: log out; the device gets no more pushes.
-- Authentication.SignOut (Unlink): exec dbo.s_WorkMedia_Desvincula_Usuario 'login'
-- params: login
UPDATE t_usuario SET iddevice = NULL WHERE login = ?1;
