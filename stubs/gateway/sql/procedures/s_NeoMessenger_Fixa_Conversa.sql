-- Stands in for the company's web gateway: pins a conversation at the top of login's list, or unpins it.
-- ConversationsController.setPin: exec dbo.s_NeoMessenger_Fixa_Conversa 'login', 'conversation'
-- params: login, cconversa
UPDATE t_conversa_membro SET fixado = NOT fixado WHERE cconversa = CAST(?2 AS INT) AND login = ?1;

SELECT CASE WHEN cm.login IS NULL THEN '0' ELSE '1' END AS resultado,
       CASE WHEN cm.login IS NULL THEN 'Conversa não encontrada.' WHEN cm.fixado THEN 'Conversa fixada.'
            ELSE 'Conversa desafixada.' END AS mensagem
  FROM (VALUES (0)) d(k)
  LEFT JOIN t_conversa_membro cm ON cm.cconversa = CAST(?2 AS INT) AND cm.login = ?1;
