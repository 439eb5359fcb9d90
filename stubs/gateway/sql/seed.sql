-- Stands in for the company's web gateway: the seed data of its database.
-- Sign-in (login / password / company id): ana.souza / Ana@2024 / 100200,
-- bruno.lima / Bruno@2024 / 100200, carla.mendes / Carla@2024 / 100200,
-- diego.alves / Diego@2024 / 300400. senha is Base64 of the password.

INSERT INTO t_produto (codigo, nome) VALUES (1, 'Painel de Indicadores');

INSERT INTO t_contrato (idcontrato, cempresa, nome, codigoproduto, usuario_ws, senha_ws, connectionstring) VALUES
  ('100200', 1, 'Aurora Comércio Ltda', 1, 'aurora_ws', 'aurora-7Kq2-ws', 'Contrato=100200;Base=aurora'),
  ('300400', 2, 'Boreal Serviços S.A.', 1, 'boreal_ws', 'boreal-3Zp9-ws', 'Contrato=300400;Base=boreal');

INSERT INTO t_usuario (login, senha, idcontrato, nome, nomeabreviado, email, telefone, cargotrabalho, datacriacao) VALUES
  ('ana.souza', 'QW5hQDIwMjQ=', '100200', 'Ana Souza', 'Ana', 'ana.souza@aurora.example', '(11) 4000-1001', 'Gerente de Operações', TIMESTAMP '2021-03-01 09:00:00'),
  ('bruno.lima', 'QnJ1bm9AMjAyNA==', '100200', 'Bruno Lima', 'Bruno', 'bruno.lima@aurora.example', '(11) 4000-1002', 'Analista de Dados', TIMESTAMP '2021-03-02 10:30:00'),
  ('carla.mendes', 'Q2FybGFAMjAyNA==', '100200', 'Carla Mendes', 'Carla', 'carla.mendes@aurora.example', '(11) 4000-1003', 'Supervisora de Atendimento', TIMESTAMP '2021-04-12 14:15:00'),
  ('diego.alves', 'RGllZ29AMjAyNA==', '300400', 'Diego Alves', 'Diego', 'diego.alves@boreal.example', '(21) 3000-2001', 'Coordenador', TIMESTAMP '2021-05-20 08:45:00');

INSERT INTO t_seguidor (login, login_seguido) VALUES
  ('bruno.lima', 'ana.souza'), ('carla.mendes', 'ana.souza'), ('ana.souza', 'bruno.lima');

INSERT INTO t_notificacao (login, login_origem, datacriacao, visualizada) VALUES
  ('ana.souza', 'bruno.lima', TIMESTAMP '2021-07-20 09:10:00', TRUE),
  ('ana.souza', 'bruno.lima', TIMESTAMP '2021-07-21 11:00:00', FALSE),
  ('ana.souza', 'carla.mendes', TIMESTAMP '2021-07-22 16:40:00', FALSE);

INSERT INTO t_notificacao_alarme (login, calarme, datacriacao, visualizada) VALUES
  ('ana.souza', NULL, TIMESTAMP '2021-07-22 08:00:00', FALSE);

-- ===== Part msg: NeoMessenger (conversations, groups, messages) =====
-- Ana chats with Bruno (1) and Carla (2) and runs the group "Equipe Aurora" (3) with both.
-- Times are relative to the start, so the day labels read Hoje and Ontem.
INSERT INTO t_conversa (cconversa, ctipoconversa, datacriacao) VALUES
  (1, 1, DATEADD('DAY', -3, LOCALTIMESTAMP)), (2, 1, DATEADD('DAY', -1, LOCALTIMESTAMP)),
  (3, 2, DATEADD('DAY', -2, LOCALTIMESTAMP));
ALTER TABLE t_conversa ALTER COLUMN cconversa RESTART WITH 4;

INSERT INTO t_grupo (cgrupo, cconversa, nome, descricao, datacriacao) VALUES
  (1, 3, 'Equipe Aurora', 'Avisos e dados da equipe de operações', DATEADD('DAY', -2, LOCALTIMESTAMP));
ALTER TABLE t_grupo ALTER COLUMN cgrupo RESTART WITH 2;

INSERT INTO t_mensagem (cmensagem, cconversa, login, mensagem, urlarquivo, cmensagemresposta, datacriacao) VALUES
  (1, 1, 'bruno.lima', BASE64('Bom dia, Ana! Conseguiu ver o relatório de vendas?'), '', NULL, DATEADD('MINUTE', -1430, LOCALTIMESTAMP)),
  (2, 1, 'ana.souza', BASE64('Vi sim, os números de julho subiram 12%.'), '', NULL, DATEADD('MINUTE', -1425, LOCALTIMESTAMP)),
  (3, 1, 'bruno.lima', BASE64('Ótimo. Vou montar a apresentação para a reunião.'), '', 2, DATEADD('MINUTE', -120, LOCALTIMESTAMP)),
  (4, 1, 'ana.souza', BASE64('Combinado, me mande quando terminar.'), '', NULL, DATEADD('MINUTE', -110, LOCALTIMESTAMP)),
  (5, 2, 'carla.mendes', BASE64('Ana, a escala de sábado já saiu?'), '', NULL, DATEADD('MINUTE', -40, LOCALTIMESTAMP)),
  (6, 2, 'carla.mendes', BASE64('Preciso confirmar com a equipe até amanhã.'), '', NULL, DATEADD('MINUTE', -39, LOCALTIMESTAMP)),
  (7, 3, 'ana.souza', BASE64('Bem-vindos ao grupo da equipe!'), '', NULL, DATEADD('MINUTE', -2880, LOCALTIMESTAMP)),
  (8, 3, 'carla.mendes', BASE64('Obrigada! @bruno.lima, você traz os dados de atendimento?'), '', NULL, DATEADD('MINUTE', -1400, LOCALTIMESTAMP)),
  (9, 3, 'bruno.lima', BASE64('📎 Arquivo'), @url_arquivos || 'atendimento-julho.pdf', NULL, DATEADD('MINUTE', -90, LOCALTIMESTAMP)),
  (10, 3, 'ana.souza', BASE64('Perfeito, obrigada!'), '', NULL, DATEADD('MINUTE', -30, LOCALTIMESTAMP)),
  (11, 3, 'carla.mendes', BASE64('📷 Foto'), @url_arquivos || 'escala-sabado.jpg', NULL, DATEADD('MINUTE', -20, LOCALTIMESTAMP));
ALTER TABLE t_mensagem ALTER COLUMN cmensagem RESTART WITH 12;

-- Bruno has not read Ana's last message; Ana has not read Carla's two, nor her photo in the group.
INSERT INTO t_conversa_membro (cconversa, login, adm, mutado, fixado, ultima_lida) VALUES
  (1, 'ana.souza', FALSE, FALSE, FALSE, 4), (1, 'bruno.lima', FALSE, FALSE, FALSE, 3),
  (2, 'ana.souza', FALSE, FALSE, FALSE, 0), (2, 'carla.mendes', FALSE, FALSE, FALSE, 6),
  (3, 'ana.souza', TRUE, FALSE, TRUE, 10), (3, 'bruno.lima', FALSE, TRUE, FALSE, 11),
  (3, 'carla.mendes', FALSE, FALSE, FALSE, 11);

INSERT INTO t_mensagem_marcacao (cmensagem, login) VALUES (8, 'bruno.lima');
-- ===== Part wm-a: feed, posts, comments, promotions, hashtags, search =====
-- Posts of Aurora in the workspaces of part wm-b (1 Geral, 2 Operações, 3 Dados); post 4 is a
-- moment's card. New posts, comments and hashtags are numbered from 1000.
INSERT INTO t_post (codigo, login, cworkspace, legenda, ctipopost, bodyformat, datacriacao) VALUES
  (1, 'ana.souza', 1, 'Bem-vindos ao novo feed da Aurora! #comunicados', '1', '', TIMESTAMP '2021-07-01 09:00:00'),
  (2, 'bruno.lima', 1, 'Batemos a meta de vendas do trimestre! #vendas #metas', '1', '', TIMESTAMP '2021-07-05 10:00:00'),
  (3, 'carla.mendes', 2, 'Novo roteiro de atendimento disponível para a equipe. #atendimento', '1', '', TIMESTAMP '2021-07-08 14:00:00'),
  (4, 'ana.souza', 1, 'Moment: volume de atendimentos acima da previsão', '2', 'titulo=Volume|indicador=Atendimentos|valor1=522|valor2=564', TIMESTAMP '2021-07-12 08:30:00'),
  (5, 'bruno.lima', 3, 'Painel de indicadores atualizado. #metas', '1', '', TIMESTAMP '2021-07-15 11:00:00'),
  (6, 'carla.mendes', 1, 'Alguém tem o modelo do relatório semanal?', '1', '', TIMESTAMP '2021-07-20 16:00:00');

INSERT INTO t_hashtag (codigo, idcontrato, nome, oficial) VALUES
  (1, '100200', 'comunicados', TRUE), (2, '100200', 'vendas', FALSE), (3, '100200', 'metas', FALSE),
  (4, '100200', 'atendimento', TRUE), (5, '100200', 'treinamento', FALSE);

INSERT INTO t_post_hashtag (cpost, chashtag) VALUES (1, 1), (2, 2), (2, 3), (3, 4), (5, 3);

-- Ana follows #vendas; she promoted posts 2 and 3, Bruno post 1, Carla post 2.
INSERT INTO t_hashtag_usuario (login, chashtag) VALUES ('ana.souza', 2);

INSERT INTO t_promocao (cpost, login) VALUES
  (2, 'ana.souza'), (3, 'ana.souza'), (1, 'bruno.lima'), (2, 'carla.mendes');

INSERT INTO t_comentario (cpost, login, texto, datacriacao) VALUES
  (2, 'carla.mendes', 'Parabéns, time!', TIMESTAMP '2021-07-05 10:30:00'),
  (2, 'ana.souza', 'Excelente resultado.', TIMESTAMP '2021-07-05 11:00:00'),
  (1, 'bruno.lima', 'Ficou ótimo!', TIMESTAMP '2021-07-01 09:15:00');

-- Ana's recent searches: #vendas and Bruno.
INSERT INTO t_acesso_recente (codigousuario, tipo, chashtag, login_acessado, dataacesso)
  SELECT codigo, '1', 2, NULL, TIMESTAMP '2021-07-21 09:00:00' FROM t_usuario WHERE login = 'ana.souza';
INSERT INTO t_acesso_recente (codigousuario, tipo, chashtag, login_acessado, dataacesso)
  SELECT codigo, '2', NULL, 'bruno.lima', TIMESTAMP '2021-07-21 09:05:00' FROM t_usuario WHERE login = 'ana.souza';

-- ===== Part wm-b: profiles, connections, workspaces, moments =====
-- More colleagues of Aurora (passwords Eduardo@2024, Fernanda@2024, Gabriel@2024, Helena@2024).
INSERT INTO t_usuario (login, senha, idcontrato, nome, nomeabreviado, email, telefone, cargotrabalho, datacriacao) VALUES
  ('eduardo.rocha', BASE64('Eduardo@2024'), '100200', 'Eduardo Rocha', 'Eduardo', 'eduardo.rocha@aurora.example', '(11) 4000-1004', 'Analista Financeiro', TIMESTAMP '2021-06-01 09:00:00'),
  ('fernanda.dias', BASE64('Fernanda@2024'), '100200', 'Fernanda Dias', 'Fernanda', 'fernanda.dias@aurora.example', '(11) 4000-1005', 'Coordenadora de Vendas', TIMESTAMP '2021-06-02 09:00:00'),
  ('gabriel.costa', BASE64('Gabriel@2024'), '100200', 'Gabriel Costa', 'Gabriel', 'gabriel.costa@aurora.example', '(11) 4000-1006', 'Desenvolvedor', TIMESTAMP '2021-06-03 09:00:00'),
  ('helena.prado', BASE64('Helena@2024'), '100200', 'Helena Prado', 'Helena', 'helena.prado@aurora.example', '(11) 4000-1007', 'Gerente de RH', TIMESTAMP '2021-06-04 09:00:00');

INSERT INTO t_seguidor (login, login_seguido) VALUES
  ('ana.souza', 'fernanda.dias'), ('eduardo.rocha', 'ana.souza');

-- Ana is connected to Bruno and Fernanda, was asked by Carla and Eduardo, asked Gabriel and Helena.
INSERT INTO t_conexao (login, login_destino, aceita, datacriacao) VALUES
  ('ana.souza', 'bruno.lima', TRUE, TIMESTAMP '2021-07-01 10:00:00'),
  ('fernanda.dias', 'ana.souza', TRUE, TIMESTAMP '2021-07-02 10:00:00'),
  ('carla.mendes', 'ana.souza', FALSE, TIMESTAMP '2021-07-10 10:00:00'),
  ('eduardo.rocha', 'ana.souza', FALSE, TIMESTAMP '2021-07-11 10:00:00'),
  ('ana.souza', 'gabriel.costa', FALSE, TIMESTAMP '2021-07-12 10:00:00'),
  ('ana.souza', 'helena.prado', FALSE, TIMESTAMP '2021-07-13 10:00:00');

INSERT INTO t_workspace (codigo, nome, login_criacao, datacriacao) VALUES
  (1, 'Geral', 'ana.souza', TIMESTAMP '2021-03-01 09:00:00'),
  (2, 'Operações', 'ana.souza', TIMESTAMP '2021-05-01 09:00:00'),
  (3, 'Dados', 'bruno.lima', TIMESTAMP '2021-05-02 09:00:00');
ALTER TABLE t_workspace ALTER COLUMN codigo RESTART WITH 4;

-- Everyone of Aurora is in Geral; Ana reads Dados but may not post there.
INSERT INTO t_workspace_membro (cworkspace, login, podepostar)
  SELECT 1, login, TRUE FROM t_usuario WHERE idcontrato = '100200';
INSERT INTO t_workspace_membro (cworkspace, login, podepostar) VALUES
  (2, 'ana.souza', TRUE), (2, 'bruno.lima', TRUE), (2, 'carla.mendes', TRUE),
  (3, 'bruno.lima', TRUE), (3, 'ana.souza', FALSE), (3, 'gabriel.costa', TRUE);

-- A WorkMedia notification of Bruno not seen yet: his interactions screen sees it.
INSERT INTO t_notificacao (login, login_origem, datacriacao, visualizada) VALUES
  ('bruno.lima', 'carla.mendes', TIMESTAMP '2021-07-22 16:45:00', FALSE);

-- Ana's moments: 22 alarms of her reports, all published as part wm-a's moment post 4 (more than
-- one page of 20); the oldest two already seen.
INSERT INTO t_moment (login, cpost, titulo, mensagem, nomeindicador, dataalarme, visto)
  SELECT 'ana.souza', 4, CONCAT('Volume de atendimentos ', x), CONCAT('Acima da previsão em ', x, '%'),
         'Atendimentos', DATEADD(HOUR, x, TIMESTAMP '2021-07-01 08:00:00'), x <= 2
    FROM SYSTEM_RANGE(1, 22);
