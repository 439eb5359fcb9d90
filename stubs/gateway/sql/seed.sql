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

-- ==== NeoMobile reports, dashboards and filters (part nm-a) ====
-- A contact-center contract whose product code (404371) the dashboards check before they open a
-- row's agents: elisa.rocha / Elisa@2024 / 404371.
INSERT INTO t_produto (codigo, nome) VALUES (404371, 'Central de Atendimento');

INSERT INTO t_contrato (idcontrato, cempresa, nome, codigoproduto, usuario_ws, senha_ws, connectionstring) VALUES
  ('404371', 3, 'Cordilheira Atendimento S.A.', 404371, 'cordilheira_ws', 'cordilheira-5Hm4-ws', 'Contrato=404371;Base=cordilheira');

INSERT INTO t_usuario (login, senha, idcontrato, nome, nomeabreviado, email, telefone, cargotrabalho, datacriacao) VALUES
  ('elisa.rocha', 'RWxpc2FAMjAyNA==', '404371', 'Elisa Rocha', 'Elisa', 'elisa.rocha@cordilheira.example', '(31) 3500-4001', 'Gerente de Atendimento', TIMESTAMP '2021-06-01 09:00:00');

INSERT INTO t_relatorio (codigo, idcontrato, nome, ctiporelatorio, ordem, emmenu, campofiltro) VALUES
  (10, '100200', 'Vendas por Loja', 1, 1, TRUE, 2),
  (20, '100200', 'Painel de Vendas', 1002, 2, TRUE, NULL),
  (21, '100200', 'Vendas por Equipe', 1002, 0, FALSE, NULL),
  (40, '404371', 'Atendimento por Célula', 1002, 1, TRUE, NULL),
  (4050, '404371', 'EPS Diretorias', 1010, 2, TRUE, 3);

INSERT INTO t_indicador (codigo, crelatorio, indice, indiceaba, nomeaba, nome, grafico, graficodinamico, media, maiormelhor, unidade) VALUES
  (101, 10, 1, 1, 'VENDAS', 'Faturamento', TRUE, FALSE, FALSE, TRUE, ''),
  (102, 10, 2, 1, 'VENDAS', 'Pedidos', TRUE, FALSE, FALSE, TRUE, ''),
  (103, 10, 3, 1, 'VENDAS', 'Margem', TRUE, FALSE, TRUE, TRUE, '%'),
  (201, 20, 1, 1, 'VENDAS', 'Faturamento', TRUE, FALSE, FALSE, TRUE, ''),
  (202, 20, 2, 1, 'VENDAS', 'Pedidos', TRUE, FALSE, FALSE, TRUE, ''),
  (203, 20, 3, 2, 'CLIENTES', 'Ticket médio', TRUE, FALSE, TRUE, TRUE, ''),
  (204, 20, 4, 2, 'CLIENTES', 'Satisfação', TRUE, TRUE, TRUE, TRUE, '%'),
  (211, 21, 1, 1, 'VENDAS', 'Faturamento', TRUE, FALSE, FALSE, TRUE, ''),
  (212, 21, 2, 2, 'PEDIDOS', 'Pedidos', TRUE, FALSE, FALSE, TRUE, ''),
  (401, 40, 1, 1, 'VOLUME', 'Atendidas', TRUE, FALSE, FALSE, TRUE, ''),
  (402, 40, 2, 1, 'VOLUME', 'Abandonadas', TRUE, FALSE, FALSE, FALSE, ''),
  (403, 40, 3, 2, 'QUALIDADE', 'Nível de serviço', TRUE, TRUE, TRUE, TRUE, '%'),
  (404, 40, 4, 2, 'QUALIDADE', 'TMA', TRUE, FALSE, TRUE, FALSE, 's'),
  (4051, 4050, 1, 1, 'VOLUME', 'Atendidas', TRUE, FALSE, FALSE, TRUE, ''),
  (4052, 4050, 2, 1, 'VOLUME', 'Nível de serviço', TRUE, FALSE, TRUE, TRUE, '%'),
  (4053, 4050, 3, 2, 'TEMPO', 'TMA', TRUE, FALSE, TRUE, FALSE, 's');

INSERT INTO t_indicador_serie (codigo, cindicador, indice, nome, rgb) VALUES
  (1, 204, 1, 'Real', '51|153|204'), (2, 204, 2, 'Meta', '120|179|98'), (3, 204, 3, 'Semana anterior', '241|85|85'),
  (4, 403, 1, 'Real', '51|153|204'), (5, 403, 2, 'Meta', '120|179|98');

INSERT INTO t_relatorio_lista (crelatorio, codigo, nome, ordem) VALUES
  (20, 1, 'Regional Sul', 1), (20, 2, 'Regional Norte', 2),
  (40, 1, 'Central São Paulo', 1), (40, 2, 'Central Rio de Janeiro', 2),
  (4050, 1, 'Diretoria Varejo', 1), (4050, 2, 'Diretoria Corporativo', 2);

INSERT INTO t_relatorio_item (codigo, crelatorio, chave, nome, subtitulo, ordem, crelatoriodrill, iseps, cgrupo) VALUES
  (1001, 10, '0', 'Loja Centro', 'Porto Alegre', 1, NULL, FALSE, '1'),
  (1002, 10, '0', 'Loja Shopping', 'Curitiba', 2, NULL, FALSE, '1'),
  (1003, 10, '0', 'Loja Aeroporto', 'Belém', 3, NULL, FALSE, '2'),
  (1004, 10, '0', 'Loja Orla', 'Fortaleza', 4, NULL, FALSE, '2'),
  (1011, 10, '1001', 'Equipe Manhã', 'Loja Centro', 1, NULL, FALSE, '1'),
  (1012, 10, '1001', 'Equipe Tarde', 'Loja Centro', 2, NULL, FALSE, '1'),
  (1013, 10, '1003', 'Equipe Manhã', 'Loja Aeroporto', 1, NULL, FALSE, '2'),
  (2001, 20, '1', 'Loja Centro', 'Porto Alegre', 1, 21, FALSE, ''),
  (2002, 20, '1', 'Loja Shopping', 'Curitiba', 2, 21, FALSE, ''),
  (2003, 20, '2', 'Loja Aeroporto', 'Belém', 1, 21, FALSE, ''),
  (2004, 20, '2', 'Loja Orla', 'Fortaleza', 2, NULL, FALSE, ''),
  (2101, 21, '2001', 'Equipe Manhã', 'Loja Centro', 1, NULL, FALSE, ''),
  (2102, 21, '2001', 'Equipe Tarde', 'Loja Centro', 2, NULL, FALSE, ''),
  (2103, 21, '2002', 'Equipe Manhã', 'Loja Shopping', 1, NULL, FALSE, ''),
  (2104, 21, '2003', 'Equipe Noite', 'Loja Aeroporto', 1, NULL, FALSE, ''),
  (4001, 40, '1', 'Célula Cartões', 'Central São Paulo', 1, NULL, FALSE, ''),
  (4002, 40, '1', 'Célula Seguros', 'Central São Paulo', 2, NULL, FALSE, ''),
  (4003, 40, '2', 'Célula Varejo', 'Central Rio de Janeiro', 1, NULL, FALSE, ''),
  (40501, 4050, '1', 'Supervisão Norte', 'Diretoria Varejo', 1, NULL, TRUE, '10'),
  (40502, 4050, '1', 'Supervisão Sul', 'Diretoria Varejo', 2, NULL, FALSE, '20'),
  (40503, 4050, '2', 'Supervisão Empresas', 'Diretoria Corporativo', 1, NULL, FALSE, '20'),
  (40511, 4050, '40501', 'Equipe Norte A', 'Supervisão Norte', 1, NULL, FALSE, '10'),
  (40512, 4050, '40501', 'Equipe Norte B', 'Supervisão Norte', 2, NULL, FALSE, '10');

-- Seventy days of values for every row and indicator of its report, from 80% to 120% of the plan
-- (a percentage at most 100).
INSERT INTO t_indicador_valor (cindicador, citem, data, valor, meta)
SELECT i.codigo, it.codigo, DATEADD(DAY, -d.x, CURRENT_DATE),
       LEAST(ROUND(b.base * (0.8 + MOD(it.codigo * 7 + d.x * d.x + i.codigo * 3, 17) * 0.025), 2),
              CASE WHEN i.unidade = '%' THEN 100 ELSE b.base * 2 END), b.base
  FROM t_indicador i
  JOIN (VALUES (101, 12000), (102, 85), (103, 32), (201, 12000), (202, 85), (203, 140), (204, 88),
               (211, 6000), (212, 40), (401, 420), (402, 18), (403, 82), (404, 240),
               (4051, 650), (4052, 80), (4053, 260)) AS b(c, base) ON b.c = i.codigo
  JOIN t_relatorio_item it ON it.crelatorio = i.crelatorio
  CROSS JOIN SYSTEM_RANGE(0, 69) d;

INSERT INTO t_agente (codigo, citem, nome, tmo) VALUES
  (7101, 4001, 'Marina Costa', 212), (7102, 4001, 'Paulo Teixeira', 268), (7103, 4002, 'Renata Lopes', 195),
  (7104, 4003, 'Tiago Nunes', 301), (7105, 40502, 'Sofia Ramos', 187), (7106, 40502, 'Caio Martins', 245),
  (7107, 40503, 'Lívia Prado', 230), (7108, 40511, 'Otávio Reis', 204), (7109, 40512, 'Bianca Farias', 259);

INSERT INTO t_periodo (indice, nome, dias_ini, dias_fim) VALUES
  (1, 'Hoje', 0, 0), (2, 'Ontem', 1, 1), (3, '3 dias', 2, 0), (4, 'Semana', 6, 0),
  (5, 'Sem. ant.', 13, 7), (6, 'Quinzena', 14, 0), (7, 'Mês', 29, 0);

INSERT INTO t_filtro_item (codigo, crelatorio, indice, nome, tipofiltro, obrigatorio) VALUES
  (101, 10, 0, 'Período', 1, TRUE),
  (102, 10, 1, 'Regional', 5, FALSE),
  (4501, 4050, 0, 'Diretoria', 5, FALSE),
  (4502, 4050, 1, 'Segmento', 6, FALSE);

INSERT INTO t_filtro_opcao (cfiltroitem, codigo, nome, ordem) VALUES
  (102, '1', 'Regional Sul', 1), (102, '2', 'Regional Norte', 2),
  (4501, '1', 'Diretoria Varejo', 1), (4501, '2', 'Diretoria Corporativo', 2),
  (4502, '10', 'Pessoa física', 1), (4502, '20', 'Pessoa jurídica', 2);

INSERT INTO t_filtro_salvo (cfiltro, login, idcontrato, crelatorio, namefiltro) VALUES
  (1700000000000, 'ana.souza', '100200', 10, 'Regional Norte'),
  (1700000000001, 'carla.mendes', '100200', 10, 'Regional Norte');

INSERT INTO t_filtro_salvo_item (cfiltro, citem, nomeitem, indice, obrigatorio, tipofiltro) VALUES
  (1700000000000, 101, 'Período', 0, 'True', 1),
  (1700000000000, 102, 'Regional', 1, 'False', 5),
  (1700000000001, 101, 'Período', 0, 'True', 1),
  (1700000000001, 102, 'Regional', 1, 'False', 5);

INSERT INTO t_filtro_salvo_lista (cfiltro, citemfiltro, codigo, conteudo, exibicao) VALUES
  (1700000000000, 101, 1700000000000, '', ''),
  (1700000000000, 102, 1700000000000, '2', 'Regional Norte'),
  (1700000000001, 101, 1700000000001, '', ''),
  (1700000000001, 102, 1700000000001, '2', 'Regional Norte');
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
