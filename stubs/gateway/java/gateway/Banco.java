// Stands in for the company's web gateway: its database (H2 in memory) and the procedures it runs.
package gateway;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The registry: one file per procedure in gateway/procedures (the file name is the procedure's
 * name, matched without regard to case), its statements ending with ";" at the end of a line, its
 * arguments named in a "-- params:" line and bound as ?1, ?2… The last result set of a line is
 * that line's dataset, with lower-case keys; a column named in an "-- optional:" line is left out
 * of a row where it is NULL.
 */
public class Banco {

    private static final AtomicInteger SEQUENCIA = new AtomicInteger();
    private static final Pattern PARAMS = Pattern.compile("(?m)^--\\s*params:(.*)$");
    private static final Pattern OPCIONAIS = Pattern.compile("(?m)^--\\s*optional:(.*)$");
    private static final Pattern FIM_COMANDO = Pattern.compile(";[ \\t]*(\\r?\\n|$)");
    /**
     * T-SQL's EXEC accepts a procedure under any schema, but this pattern matches only names with
     * no schema or with dbo, so a line with another schema is refused as a line without exec.
     */
    private static final Pattern EXEC = Pattern.compile(
            "(?is)\\s*exec(?:ute)?\\s+(?:\\[?dbo\\]?\\.)?\\[?([A-Za-z_][A-Za-z0-9_]*)\\]?(.*)");

    private final Connection con;
    private final Map<String, Procedimento> procedimentos = new HashMap<>();

    Banco(String urlGateway, String urlUpload, String urlArquivos) throws Exception {
        con = new org.h2.Driver().connect("jdbc:h2:mem:gateway" + SEQUENCIA.incrementAndGet()
                + ";DB_CLOSE_DELAY=-1", new Properties());
        executaTexto("CREATE ALIAS BASE64 FOR \"gateway.Banco.base64\"");
        // URLs the procedures hand out: @url_gateway (urlws), @url_upload and @url_arquivos (uploads)
        define("@url_gateway", urlGateway);
        define("@url_upload", urlUpload);
        define("@url_arquivos", urlArquivos);
        for (String c : comandos(recurso("/gateway/schema.sql"))) executaTexto(c);
        for (String c : comandos(recurso("/gateway/seed.sql"))) executaTexto(c);
        con.setAutoCommit(false);
        URL pasta = Banco.class.getResource("/gateway/procedures");
        File[] arquivos = new File(pasta.toURI()).listFiles((d, n) -> n.endsWith(".sql"));
        for (File f : arquivos) {
            String nome = f.getName().substring(0, f.getName().length() - 4);
            procedimentos.put(nome.toLowerCase(Locale.ROOT),
                    new Procedimento(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        }
    }

    /** Base64 (UTF-8) of a text: the SQL function BASE64(text). */
    public static String base64(String texto) {
        return texto == null ? null : Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
    }

    /** Whether usuario/senha/connectionString are the ones the bootstrap handed out for a contract. */
    synchronized boolean credenciaisValidas(String usuario, String senha, String connectionString) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT 1 FROM t_contrato WHERE usuario_ws = ? AND senha_ws = ? AND connectionstring = ?")) {
            ps.setString(1, usuario);
            ps.setString(2, senha);
            ps.setString(3, connectionString);
            try (ResultSet rs = ps.executeQuery()) {
                boolean ok = rs.next();
                con.commit();
                return ok;
            }
        }
    }

    /**
     * Runs each "exec [dbo.]name args" line in one transaction and answers one {"dataset":[…]} per
     * line. With somente set, only that procedure may run. An unknown procedure or a bad line throws.
     */
    synchronized JSONArray executa(List<String> linhas, String somente) throws Exception {
        JSONArray resultado = new JSONArray();
        try {
            for (String linha : linhas) {
                Matcher m = EXEC.matcher(linha);
                if (!m.matches()) throw new IllegalArgumentException("Linha sem exec: " + linha);
                String nome = m.group(1);
                if (somente != null && !nome.equalsIgnoreCase(somente))
                    throw new IllegalArgumentException("Procedimento não permitido aqui: " + nome);
                Procedimento p = procedimentos.get(nome.toLowerCase(Locale.ROOT));
                if (p == null) throw new IllegalArgumentException("Procedimento desconhecido: " + nome);
                resultado.put(new JSONObject().put("dataset", p.executa(argumentos(m.group(2), p))));
            }
            con.commit();
        } catch (Exception e) {
            con.rollback();
            throw e;
        }
        return resultado;
    }

    /** A query on the stored rows, for the tests to check what the app wrote. */
    synchronized JSONArray consulta(String sql, Object... args) throws Exception {
        JSONArray linhas = executaComando(sql, args, List.of());
        con.commit();
        return linhas;
    }

    private JSONArray executaComando(String sql, Object[] args, List<String> opcionais) throws Exception {
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            int n = ps.getParameterMetaData().getParameterCount();
            // A parameter that the line does not supply is bound as NULL here. T-SQL's EXEC
            // instead fails when a parameter that has no default is not supplied.
            for (int i = 1; i <= n; i++) ps.setObject(i, i <= args.length ? args[i - 1] : null);
            if (!ps.execute()) return null;
            JSONArray dataset = new JSONArray();
            try (ResultSet rs = ps.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    JSONObject linha = new JSONObject();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object v = rs.getObject(i);
                        String chave = md.getColumnLabel(i).toLowerCase(Locale.ROOT);
                        if (v == null) { if (!opcionais.contains(chave)) linha.put(chave, JSONObject.NULL); }
                        else if (v instanceof Number || v instanceof Boolean) linha.put(chave, v);
                        else linha.put(chave, rs.getString(i));
                    }
                    dataset.put(linha);
                }
            }
            return dataset;
        }
    }

    /** The T-SQL literals after the name: 'text' ('' doubled), N'text', numbers, NULL, @name = value. */
    private static Object[] argumentos(String texto, Procedimento p) {
        List<Object> posicionais = new ArrayList<>();
        Map<Integer, Object> nomeados = new HashMap<>();
        String s = texto.trim();
        if (s.endsWith(";")) s = s.substring(0, s.length() - 1).trim();
        int i = 0;
        while (i < s.length()) {
            String nome = null;
            if (s.charAt(i) == '@') {
                int eq = s.indexOf('=', i);
                if (eq < 0) throw new IllegalArgumentException("Argumento inválido: " + s.substring(i));
                nome = s.substring(i + 1, eq).trim();
                i = pulaEspacos(s, eq + 1);
            }
            Object valor;
            if (i < s.length() && (s.charAt(i) == 'N' || s.charAt(i) == 'n')
                    && i + 1 < s.length() && s.charAt(i + 1) == '\'') i++;
            if (i < s.length() && s.charAt(i) == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= s.length()) throw new IllegalArgumentException("Texto sem fim: " + s);
                    char c = s.charAt(i++);
                    if (c == '\'') {
                        if (i < s.length() && s.charAt(i) == '\'') { sb.append('\''); i++; }
                        else break;
                    } else sb.append(c);
                }
                valor = sb.toString();
            } else {
                int fim = s.indexOf(',', i);
                String t = s.substring(i, fim < 0 ? s.length() : fim).trim();
                i = fim < 0 ? s.length() : fim;
                // T-SQL's EXEC also takes variables, DEFAULT and OUTPUT as arguments, but this
                // stub rejects all three as invalid literals.
                if (t.equalsIgnoreCase("null")) valor = null;
                else if (t.matches("[-+]?\\d+")) valor = Long.valueOf(t);
                else if (t.matches("[-+]?\\d*\\.\\d+")) valor = new BigDecimal(t);
                else throw new IllegalArgumentException("Literal inválido: " + t);
            }
            // T-SQL rejects a positional argument after a named one, and it rejects a parameter
            // that is named twice. This stub accepts both: a repeated name keeps its last value,
            // and a named value overwrites any positional value at the same index.
            if (nome == null) posicionais.add(valor);
            else nomeados.put(p.posicao(nome), valor);
            i = pulaEspacos(s, i);
            if (i < s.length()) {
                if (s.charAt(i) != ',') throw new IllegalArgumentException("Esperava ',': " + s.substring(i));
                i = pulaEspacos(s, i + 1);
            }
        }
        int total = posicionais.size();
        for (int k : nomeados.keySet()) total = Math.max(total, k + 1);
        Object[] args = posicionais.toArray(new Object[total]);
        for (Map.Entry<Integer, Object> e : nomeados.entrySet()) args[e.getKey()] = e.getValue();
        return args;
    }

    private static int pulaEspacos(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private void define(String variavel, String valor) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SET " + variavel + " = ?")) {
            ps.setString(1, valor);
            ps.execute();
        }
    }

    private void executaTexto(String sql) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.execute();
        }
    }

    private static List<String> comandos(String texto) {
        List<String> lista = new ArrayList<>();
        for (String c : FIM_COMANDO.split(texto)) {
            if (!c.replaceAll("(?m)^\\s*--.*$", "").trim().isEmpty()) lista.add(c);
        }
        return lista;
    }

    private static String recurso(String nome) throws IOException {
        try (InputStream in = Banco.class.getResourceAsStream(nome)) {
            if (in == null) throw new IOException("Recurso ausente: " + nome);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private class Procedimento {
        private final List<String> nomes;
        private final List<String> opcionais;
        private final List<String> comandos;

        Procedimento(String texto) {
            nomes = lista(PARAMS, texto);
            opcionais = lista(OPCIONAIS, texto);
            comandos = comandos(texto);
        }

        /** The lower-case names, split on ",", of the first line that the pattern finds. */
        private List<String> lista(Pattern linha, String texto) {
            List<String> lista = new ArrayList<>();
            Matcher m = linha.matcher(texto);
            if (m.find()) {
                for (String n : m.group(1).split(",")) if (!n.trim().isEmpty()) lista.add(n.trim().toLowerCase(Locale.ROOT));
            }
            return lista;
        }

        int posicao(String nome) {
            int k = nomes.indexOf(nome.toLowerCase(Locale.ROOT));
            if (k < 0) throw new IllegalArgumentException("Parâmetro desconhecido: @" + nome);
            return k;
        }

        JSONArray executa(Object[] args) throws Exception {
            JSONArray ultimo = new JSONArray();
            for (String c : comandos) {
                JSONArray dataset = executaComando(c, args, opcionais);
                if (dataset != null) ultimo = dataset;
            }
            return ultimo;
        }
    }
}
