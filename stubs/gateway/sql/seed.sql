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

-- nm-b (Dashboard Now, alarms and their history, queues, channels, multiple and climatic dashboards)
INSERT INTO t_comparativo (codigo, sinal) VALUES (1, '>'), (2, '>='), (3, '<'), (4, '<='), (5, '=');

INSERT INTO t_hierarquia (codigo, nome, tipo, nivel) VALUES
  (3101, 'Regional Sul', 'Regional', 1),
  (3102, 'Regional Sudeste', 'Regional', 1),
  (3201, 'Célula Porto Alegre', 'Célula', 2),
  (3202, 'Célula Curitiba', 'Célula', 2),
  (3203, 'Célula São Paulo', 'Célula', 2);

INSERT INTO t_clima_cidade (ccidade, crelatorio, crelatoriodetalhe, csite, nomecidade, ccondicao, condicao, imagemcondicao,
                            temperatura, percchuva, percumidade, velocvento, direcvento, imagensclientes, cor1, cor2) VALUES
  (1, 4101, 4102, 11, 'Porto Alegre', 3, 'Chuva', 'clima/chuva.png', 17, 80, 88, 22, 'Sul', 'clientes/aurora.png|clientes/boreal.png', '#1E3C72', '#2A5298'),
  (2, 4101, 4102, 12, 'Curitiba', 2, 'Nublado', 'clima/nublado.png', 14, 40, 75, 12, 'Leste', 'clientes/aurora.png', '#485563', '#29323C'),
  (3, 4101, 4102, 13, 'São Paulo', 1, 'Ensolarado', 'clima/sol.png', 26, 10, 55, 8, NULL, 'clientes/boreal.png', '#F7971E', '#FFD200');

INSERT INTO t_clima_hora (ccidade, hora, temperatura) VALUES
  (1, 6, 14.5), (1, 9, 16.0), (1, 12, 18.5), (1, 15, 19.0), (1, 18, 17.0), (1, 21, 15.5),
  (2, 6, 11.0), (2, 9, 13.5), (2, 12, 15.0), (2, 15, 16.5), (2, 18, 14.0), (2, 21, 12.0),
  (3, 6, 19.0), (3, 9, 23.5), (3, 12, 27.0), (3, 15, 28.5), (3, 18, 25.0), (3, 21, 22.0);

INSERT INTO t_clima_previsao (ccidade, dias, ccondicao, condicao, imagemcondicao, tempmax, tempmin) VALUES
  (1, 1, 3, 'Chuva', 'clima/chuva.png', 18, 12), (1, 2, 2, 'Nublado', 'clima/nublado.png', 20, 13), (1, 3, 1, 'Ensolarado', 'clima/sol.png', 23, 14),
  (2, 1, 2, 'Nublado', 'clima/nublado.png', 16, 9), (2, 2, 3, 'Chuva', 'clima/chuva.png', 15, 10), (2, 3, 2, 'Nublado', 'clima/nublado.png', 17, 10),
  (3, 1, 1, 'Ensolarado', 'clima/sol.png', 29, 19), (3, 2, 1, 'Ensolarado', 'clima/sol.png', 30, 20), (3, 3, 3, 'Chuva', 'clima/chuva.png', 24, 18);
