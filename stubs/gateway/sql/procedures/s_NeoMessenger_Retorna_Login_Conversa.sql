-- Stands in for the company's web gateway: the other member's login in a chat of two.
-- ChatController.loadPublicUser: exec dbo.s_NeoMessenger_Retorna_Login_Conversa 'login', 'conversation'
-- params: login, cconversa
SELECT login_outro AS login FROM v_conversa WHERE login = ?1 AND cconversa = CAST(?2 AS INT);
