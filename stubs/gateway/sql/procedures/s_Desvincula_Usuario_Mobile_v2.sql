-- Stands in for the company's web gateway: unlinks a registered account from this device.
-- ListaRegistrosActivity.desvinculaUsuario: exec dbo.s_Desvincula_Usuario_Mobile_v2 'login', 'Base64(password)'
-- params: login, senha
UPDATE t_usuario SET iddevice = NULL WHERE login = ?1 AND senha = ?2;

SELECT CASE WHEN EXISTS (SELECT 1 FROM t_usuario WHERE login = ?1 AND senha = ?2)
            THEN '1' ELSE '0' END AS resultado;
