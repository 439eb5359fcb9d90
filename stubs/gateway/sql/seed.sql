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
-- nm-b (Dashboard Now, alarms and their history, queues, channels, multiple and climatic dashboards)
-- Reports of company 100200: the consolidated queues (5) and a queue's detail, the queue monitor
-- (6), Dashboard Now (2002) and one with no indicators set up (531, not in the menu), the
-- alternative channels (9) with a channel's dashboard (8) and its messages (7), the multiple
-- dashboard (3362) with its line, pie and bar+line charts, the climatic dashboard (4000) with a
-- city's detail (4001).
INSERT INTO t_relatorio (codigo, idcontrato, nome, ctiporelatorio, ordem, emmenu, campofiltro) VALUES
  (510, '100200', 'Consolidado de Filas', 5, 10, TRUE, NULL),
  (511, '100200', 'Detalhe da Fila', 1002, 0, FALSE, NULL),
  (520, '100200', 'Acompanhamento de Filas', 6, 11, TRUE, NULL),
  (530, '100200', 'Monitor Now de Atendimento', 2002, 12, TRUE, 2),
  (531, '100200', 'Monitor Now Noturno', 2002, 0, FALSE, NULL),
  (540, '100200', 'Canais Alternativos', 9, 13, TRUE, NULL),
  (541, '100200', 'Canal Digital', 8, 0, FALSE, NULL),
  (542, '100200', 'Mensagens do Canal', 7, 0, FALSE, NULL),
  (550, '100200', 'Painel Múltiplo', 3362, 14, TRUE, NULL),
  (551, '100200', 'Atendimentos por Dia', 3363, 0, FALSE, NULL),
  (552, '100200', 'Canais de Entrada', 3364, 0, FALSE, NULL),
  (553, '100200', 'Volume e Nível de Serviço', 3365, 0, FALSE, 1),
  (560, '100200', 'Clima nas Operações', 4000, 15, TRUE, NULL),
  (561, '100200', 'Clima da Cidade', 4001, 0, FALSE, NULL);

INSERT INTO t_indicador (codigo, crelatorio, indice, indiceaba, nomeaba, nome, grafico, graficodinamico, media, maiormelhor, unidade) VALUES
  (5101, 510, 1, 1, 'FILAS', 'Em fila', TRUE, FALSE, TRUE, FALSE, ''),
  (5102, 510, 2, 1, 'FILAS', 'Atendidas', TRUE, FALSE, FALSE, TRUE, ''),
  (5103, 510, 3, 1, 'FILAS', 'Nível de serviço', TRUE, FALSE, TRUE, TRUE, '%'),
  (5111, 511, 1, 1, 'FILAS', 'Atendidas', TRUE, FALSE, FALSE, TRUE, ''),
  (5112, 511, 2, 1, 'FILAS', 'Abandonadas', TRUE, FALSE, FALSE, FALSE, ''),
  (5113, 511, 3, 1, 'FILAS', 'Nível de serviço', TRUE, FALSE, TRUE, TRUE, '%'),
  (5201, 520, 1, 1, 'FILAS', 'Em fila', TRUE, FALSE, TRUE, FALSE, ''),
  (5202, 520, 2, 1, 'FILAS', 'Atendidas', TRUE, FALSE, FALSE, TRUE, ''),
  (5203, 520, 3, 1, 'FILAS', 'Abandonadas', TRUE, FALSE, FALSE, FALSE, ''),
  (5204, 520, 4, 1, 'FILAS', 'Nível de serviço', TRUE, FALSE, TRUE, TRUE, '%'),
  (5301, 530, 1, 1, 'ACUMULADO', 'Atendidas', TRUE, FALSE, FALSE, TRUE, ''),
  (5302, 530, 2, 1, 'ACUMULADO', 'Nível de serviço', TRUE, FALSE, TRUE, TRUE, '%'),
  (5303, 530, 3, 2, 'HORA', 'TMA', TRUE, FALSE, TRUE, FALSE, ''),
  (5304, 530, 4, 2, 'HORA', 'Abandono', TRUE, FALSE, TRUE, FALSE, '%'),
  (5401, 540, 1, 1, 'CANAIS', 'Em espera', TRUE, FALSE, TRUE, FALSE, ''),
  (5411, 541, 1, 1, 'CANAL', 'Mensagens', TRUE, FALSE, FALSE, TRUE, ''),
  (5412, 541, 2, 1, 'CANAL', 'Respondidas', TRUE, FALSE, TRUE, TRUE, '%'),
  (5413, 541, 3, 1, 'CANAL', 'Tempo de resposta', TRUE, FALSE, TRUE, FALSE, 's');

INSERT INTO t_relatorio_lista (crelatorio, codigo, nome, ordem) VALUES
  (511, 1, 'Turnos', 1), (541, 1, 'Hoje', 1), (542, 1, 'Mensagens recentes', 1);

INSERT INTO t_relatorio_item (codigo, crelatorio, chave, nome, subtitulo, ordem, crelatoriodrill, iseps, cgrupo) VALUES
  (51001, 510, '0', 'Fila Cartões', 'Central Porto Alegre', 1, 511, FALSE, '1'),
  (51002, 510, '0', 'Fila Seguros', 'Central Porto Alegre', 2, 511, FALSE, '1'),
  (51003, 510, '0', 'Fila Varejo', 'Central São Paulo', 3, 511, FALSE, '2'),
  (52001, 520, '0', 'Fila Cartões', 'Central Porto Alegre', 1, 511, FALSE, '1'),
  (52002, 520, '0', 'Fila Seguros', 'Central Porto Alegre', 2, 511, FALSE, '1'),
  (52003, 520, '0', 'Fila Varejo', 'Central São Paulo', 3, NULL, FALSE, '2'),
  (51101, 511, '51001', 'Turno Manhã', 'Fila Cartões', 1, NULL, FALSE, ''),
  (51102, 511, '51001', 'Turno Tarde', 'Fila Cartões', 2, NULL, FALSE, ''),
  (51103, 511, '51002', 'Turno Manhã', 'Fila Seguros', 1, NULL, FALSE, ''),
  (51104, 511, '51003', 'Turno Manhã', 'Fila Varejo', 1, NULL, FALSE, ''),
  (51105, 511, '51003', 'Turno Noite', 'Fila Varejo', 2, NULL, FALSE, ''),
  (51111, 511, '52001', 'Turno Manhã', 'Fila Cartões', 1, NULL, FALSE, ''),
  (51112, 511, '52001', 'Turno Tarde', 'Fila Cartões', 2, NULL, FALSE, ''),
  (51113, 511, '52002', 'Turno Manhã', 'Fila Seguros', 1, NULL, FALSE, ''),
  (53001, 530, '0', 'Célula Porto Alegre', 'Regional Sul', 1, NULL, FALSE, '1'),
  (53002, 530, '0', 'Célula Curitiba', 'Regional Sul', 2, NULL, FALSE, '1'),
  (53003, 530, '0', 'Célula São Paulo', 'Regional Sudeste', 3, NULL, FALSE, '2'),
  (53004, 530, '0', 'Célula Rio de Janeiro', 'Regional Sudeste', 4, NULL, FALSE, '2'),
  (53101, 531, '0', 'Célula Noturna', 'Regional Sul', 1, NULL, FALSE, '1'),
  (54001, 540, '0', 'WhatsApp', 'Mensageria', 1, 541, FALSE, ''),
  (54002, 540, '0', 'Chat do site', 'Mensageria', 2, 541, FALSE, ''),
  (54003, 540, '0', 'E-mail', 'Correio', 3, 541, FALSE, ''),
  (54101, 541, '0', 'Atendimento', 'Canal Digital', 1, 542, FALSE, ''),
  (54102, 541, '0', 'Vendas', 'Canal Digital', 2, 542, FALSE, ''),
  (54103, 541, '0', 'Suporte', 'Canal Digital', 3, NULL, FALSE, ''),
  (54201, 542, '54101', 'Cartão não chegou', 'Atendimento', 1, NULL, FALSE, ''),
  (54202, 542, '54101', 'Segunda via de fatura', 'Atendimento', 2, NULL, FALSE, ''),
  (54203, 542, '54102', 'Dúvida sobre plano', 'Vendas', 1, NULL, FALSE, ''),
  (55001, 550, '0', 'Atendimentos por dia', '', 1, 551, FALSE, ''),
  (55002, 550, '0', 'Canais de entrada', '', 2, 552, FALSE, ''),
  (55003, 550, '0', 'Volume e nível de serviço', '', 3, 553, FALSE, ''),
  (55101, 551, '0', 'Seg', '', 1, NULL, FALSE, ''), (55102, 551, '0', 'Ter', '', 2, NULL, FALSE, ''),
  (55103, 551, '0', 'Qua', '', 3, NULL, FALSE, ''), (55104, 551, '0', 'Qui', '', 4, NULL, FALSE, ''),
  (55105, 551, '0', 'Sex', '', 5, NULL, FALSE, ''),
  (55201, 552, '0', 'Telefone', '', 1, NULL, FALSE, ''), (55202, 552, '0', 'WhatsApp', '', 2, NULL, FALSE, ''),
  (55203, 552, '0', 'E-mail', '', 3, NULL, FALSE, ''),
  (55301, 553, '0', 'Porto Alegre', '', 1, NULL, FALSE, '1'), (55302, 553, '0', 'Curitiba', '', 2, NULL, FALSE, '1'),
  (55303, 553, '0', 'São Paulo', '', 3, NULL, FALSE, '2'), (55304, 553, '0', 'Rio de Janeiro', '', 4, NULL, FALSE, '2'),
  (56001, 560, '0', 'Porto Alegre', '', 1, 561, FALSE, ''),
  (56002, 560, '0', 'Curitiba', '', 2, 561, FALSE, ''),
  (56003, 560, '0', 'São Paulo', '', 3, 561, FALSE, '');

INSERT INTO t_relatorio_item_dado (citem, imagem, nomehashtag, flagpost, crelatoriofila, cliente, mensagensdiretas, hora, mensagem, tag, thrtag,
                                   statusmensagem, statusticket, valor1, valor2, cor) VALUES
  (51001, 'filas/cartoes.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (51002, 'filas/seguros.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (51003, 'filas/varejo.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (52001, 'filas/cartoes.png', NULL, NULL, 510, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (52002, 'filas/seguros.png', NULL, NULL, 510, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (52003, 'filas/varejo.png', NULL, NULL, 510, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (53001, NULL, 'atendimento', '1', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (53002, NULL, 'atendimento', '0', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (53003, NULL, 'metas', '1', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (53004, NULL, 'metas', '0', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (54001, 'canais/whatsapp.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (54002, 'canais/chat.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (54003, 'canais/email.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (54101, 'canais/atendimento.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (54102, 'canais/vendas.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (54103, 'canais/suporte.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (54201, 'clientes/joao.png', NULL, NULL, NULL, 'João Pereira', 2, TIME '09:12:00', 'Meu cartão ainda não chegou, já faz duas semanas.', 'Cartão|Entrega', '5|4', 'Aguardando', 'Aberto', NULL, NULL, NULL),
  (54202, 'clientes/maria.png', NULL, NULL, NULL, 'Maria Souza', 1, TIME '10:40:00', 'Preciso da segunda via da fatura deste mês.', 'Fatura', '3', 'Respondida', 'Resolvido', NULL, NULL, NULL),
  (54203, 'clientes/pedro.png', NULL, NULL, NULL, 'Pedro Alves', 0, TIME '11:05:00', 'Qual a diferença entre os planos?', 'Planos|Vendas', '4|3', 'Aguardando', 'Aberto', NULL, NULL, NULL),
  (55101, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 412, NULL, NULL),
  (55102, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 455, NULL, NULL),
  (55103, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 398.5, NULL, NULL),
  (55104, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 470, NULL, NULL),
  (55105, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 361, NULL, NULL),
  (55201, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 55, NULL, '#1E88E5'),
  (55202, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 30, NULL, '#43A047'),
  (55203, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 15, NULL, '#FB8C00'),
  (55301, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 1280, 86.5, NULL),
  (55302, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 940, 91.2, NULL),
  (55303, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 2150, 78.4, NULL),
  (55304, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 1720, 83.0, NULL);

-- Seventy days of values for the rows of these reports' indicators, from 80% to 120% of the plan.
INSERT INTO t_indicador_valor (cindicador, citem, data, valor, meta)
SELECT i.codigo, it.codigo, DATEADD(DAY, -d.x, CURRENT_DATE),
       LEAST(ROUND(b.base * (0.8 + MOD(it.codigo * 7 + d.x * d.x + i.codigo * 3, 17) * 0.025), 2),
             CASE WHEN i.unidade = '%' THEN 100 ELSE b.base * 2 END), b.base
  FROM t_indicador i
  JOIN (VALUES (5101, 12), (5102, 380), (5103, 85), (5111, 190), (5112, 9), (5113, 85),
               (5201, 12), (5202, 380), (5203, 18), (5204, 85), (5301, 520), (5302, 82), (5303, 240), (5304, 6),
               (5401, 7), (5411, 300), (5412, 90), (5413, 120)) AS b(c, base) ON b.c = i.codigo
  JOIN t_relatorio_item it ON it.crelatorio = i.crelatorio
  CROSS JOIN SYSTEM_RANGE(0, 69) d;

INSERT INTO t_visao (crelatorio, codigovisao, nomevisao, ordem) VALUES
  (530, 1, 'Valor', 1), (530, 4, 'Forecast', 2), (530, 2, 'Diferença', 3), (530, 3, 'Diferença %', 4);

INSERT INTO t_curva_hora (hora, peso) VALUES
  (8, 0.060), (9, 0.090), (10, 0.110), (11, 0.110), (12, 0.070), (13, 0.080),
  (14, 0.110), (15, 0.110), (16, 0.100), (17, 0.090), (18, 0.040), (19, 0.030);

INSERT INTO t_filtro_item (codigo, crelatorio, indice, nome, tipofiltro, obrigatorio) VALUES
  (5301, 530, 0, 'Regional', 5, FALSE),
  (5531, 553, 0, 'Regional', 5, FALSE);

INSERT INTO t_filtro_opcao (cfiltroitem, codigo, nome, ordem) VALUES
  (5301, '1', 'Regional Sul', 1), (5301, '2', 'Regional Sudeste', 2),
  (5531, '1', 'Regional Sul', 1), (5531, '2', 'Regional Sudeste', 2);

INSERT INTO t_comparativo (codigo, sinal) VALUES (1, '>'), (2, '>='), (3, '<'), (4, '<='), (5, '=');

INSERT INTO t_alarme (login, crelatorio, cindicador, ctipoindicador, ctipovalor, nome, valor, sinalamarelo, desvioamarelo,
                      sinalvermelho, desviovermelho, horainicio, horafim, nomefiltro, filtro, ativado) VALUES
  ('ana.souza', 530, 5302, 1, 1, 'Nível de serviço no Sul', 0, '<', 5, '<', 10,
   TIMESTAMP '2021-07-22 08:00:00', TIMESTAMP '2021-07-22 18:00:00', 'Sul', '1|', TRUE),
  ('ana.souza', 530, 5301, 2, 2, 'Volume em São Paulo', 400, '<', 50, '<', 100,
   TIMESTAMP '2021-07-22 09:00:00', TIMESTAMP '2021-07-22 17:30:00', 'Não salvo', '53003|', FALSE);

-- The alarm history: ana's notification points at a Now row; carla has 35 of them, to page.
UPDATE t_notificacao_alarme SET titulo = 'Nível de serviço no Sul', mensagem = 'Célula Porto Alegre abaixo da meta de nível de serviço',
       crelatorio = 530, cindicador = 5302, parametro = '-1|-1|53001|', urlimagem = 'alarmes/vermelho.png'
 WHERE login = 'ana.souza' AND calarme IS NULL;

INSERT INTO t_notificacao_alarme (login, calarme, datacriacao, visualizada, titulo, mensagem, urlimagem, crelatorio, cindicador, parametro) VALUES
  ('ana.souza', 1, TIMESTAMP '2021-07-23 10:15:00', FALSE, 'Nível de serviço no Sul', 'Célula Curitiba abaixo da meta de nível de serviço',
   'alarmes/amarelo.png', 530, 5302, '-1|-1|53002|');

INSERT INTO t_notificacao_alarme (login, calarme, datacriacao, visualizada, titulo, mensagem, urlimagem, crelatorio, cindicador, parametro)
SELECT 'carla.mendes', NULL, DATEADD(MINUTE, 30 * x, TIMESTAMP '2021-07-01 08:00:00'), x < 30, 'Volume da célula ' || x,
       'Atendidas abaixo do previsto', 'alarmes/amarelo.png', 530, 5301, '-1|-1|' || (53001 + MOD(x, 4)) || '|'
  FROM SYSTEM_RANGE(1, 35);

-- The cities of the climatic dashboard: now, hour by hour today, and the next days.
INSERT INTO t_clima_cidade (citem, csite, ccondicao, condicao, imagemcondicao, temperatura, percchuva, percumidade, velocvento,
                            direcvento, imagensclientes, cor1, cor2) VALUES
  (56001, 11, 3, 'Chuva', 'clima/chuva.png', 17, 80, 88, 22, 'Sul', 'clientes/aurora.png|clientes/boreal.png', '#1E3C72', '#2A5298'),
  (56002, 12, 2, 'Nublado', 'clima/nublado.png', 14, 40, 75, 12, 'Leste', 'clientes/aurora.png', '#485563', '#29323C'),
  (56003, 13, 1, 'Ensolarado', 'clima/sol.png', 26, 10, 55, 8, NULL, 'clientes/boreal.png', '#F7971E', '#FFD200');

INSERT INTO t_clima_hora (citem, hora, temperatura) VALUES
  (56001, 6, 14.5), (56001, 9, 16.0), (56001, 12, 18.5), (56001, 15, 19.0), (56001, 18, 17.0), (56001, 21, 15.5),
  (56002, 6, 11.0), (56002, 9, 13.5), (56002, 12, 15.0), (56002, 15, 16.5), (56002, 18, 14.0), (56002, 21, 12.0),
  (56003, 6, 19.0), (56003, 9, 23.5), (56003, 12, 27.0), (56003, 15, 28.5), (56003, 18, 25.0), (56003, 21, 22.0);

INSERT INTO t_clima_previsao (citem, dias, ccondicao, condicao, imagemcondicao, tempmax, tempmin) VALUES
  (56001, 1, 3, 'Chuva', 'clima/chuva.png', 18, 12), (56001, 2, 2, 'Nublado', 'clima/nublado.png', 20, 13),
  (56001, 3, 1, 'Ensolarado', 'clima/sol.png', 23, 14),
  (56002, 1, 2, 'Nublado', 'clima/nublado.png', 16, 9), (56002, 2, 3, 'Chuva', 'clima/chuva.png', 15, 10),
  (56002, 3, 2, 'Nublado', 'clima/nublado.png', 17, 10),
  (56003, 1, 1, 'Ensolarado', 'clima/sol.png', 29, 19), (56003, 2, 1, 'Ensolarado', 'clima/sol.png', 30, 20),
  (56003, 3, 3, 'Chuva', 'clima/chuva.png', 24, 18);
-- (end of part nm-b)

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
