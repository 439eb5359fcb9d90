// Stands in for the company's web gateway: the HTTP server that WGConnection and the uploads talk to.
package gateway;

import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST {base}/%22OpenQuery%22/ (or ExecQuery) with Basic auth and {connectionString, sql:[{linha}]}:
 * with WGCredentials' USER_BASE:PASS_BASE and CONN_BASE only the bootstrap PROC_BASE runs; with the
 * credentials it handed out, any procedure of the registry (Banco). The reply is
 * {"result":[{"dataset":[rows]}]}; a bad login is 401, an unknown procedure or bad line 500.
 * POST /WebGateway/upload stores the form's Base64 image or file under uuid; GET
 * /WebGateway/arquivos/{uuid} serves it back.
 */
public class GatewayStandIn {

    public static final String CAMINHO = "/WebGateway/datasnap/rest/TWebGateway";
    private static final String UPLOAD = "/WebGateway/upload";
    private static final String ARQUIVOS = "/WebGateway/arquivos/";

    private static GatewayStandIn instancia;

    private final String urlBase;
    private final Banco banco;
    private final Map<String, byte[]> arquivos = new ConcurrentHashMap<>();

    private GatewayStandIn(int porta, boolean daemon) throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(local, porta), 0);
        String raiz = "http://" + local.getHostAddress() + ":" + server.getAddress().getPort();
        urlBase = raiz + CAMINHO;
        banco = new Banco(urlBase, raiz + UPLOAD, raiz + ARQUIVOS);
        server.createContext(CAMINHO + "/", this::consulta);
        server.createContext(UPLOAD, this::upload);
        server.createContext(ARQUIVOS, this::arquivo);
        if (daemon) {
            // the dispatcher thread takes the daemon flag of the thread that starts it
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            t.join();
        } else {
            server.start();
        }
    }

    /** Starts the stand-in in this process (once) on a free loopback port; returns its base URL. */
    public static synchronized String start() throws Exception {
        if (instancia == null) instancia = new GatewayStandIn(0, true);
        return instancia.urlBase;
    }

    /** The rows of a query on the in-process stand-in's database (tests check what the app stored). */
    public static JSONArray consulta(String sql, Object... args) throws Exception {
        start();
        return instancia.banco.consulta(sql, args);
    }

    /** The system property workmedia.gateway when set (a stand-in run alone), else start(). */
    public static String urlBase() throws Exception {
        String url = System.getProperty("workmedia.gateway");
        return url != null && !url.isEmpty() ? url : start();
    }

    /** Runs the stand-in alone, on the port of the system property gateway.port (8089 if unset). */
    public static void main(String[] args) throws Exception {
        GatewayStandIn g = new GatewayStandIn(Integer.getInteger("gateway.port", 8089), false);
        System.out.println("Gateway stand-in: " + g.urlBase);
        Thread.currentThread().join();
    }

    private void consulta(HttpExchange ex) throws IOException {
        try {
            String metodo = ex.getRequestURI().getRawPath().substring(CAMINHO.length());
            if (!ex.getRequestMethod().equals("POST")
                    || !(metodo.equals("/%22OpenQuery%22/") || metodo.equals("/%22ExecQuery%22/"))) {
                responde(ex, 404, "{\"error\":\"not found\"}");
                return;
            }
            // DataOutputStream.writeBytes sends one byte per char
            JSONObject pedido = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            String[] login = basic(ex.getRequestHeaders().getFirst("Authorization"));
            String conexao = pedido.optString("connectionString");
            String somente = null;
            if (login[0].equals(WGCredentials.USER_BASE) && login[1].equals(WGCredentials.PASS_BASE)
                    && conexao.equals(WGCredentials.CONN_BASE)) {
                somente = WGCredentials.PROC_BASE.replaceFirst("(?i)^dbo\\.", "");
            } else if (!banco.credenciaisValidas(login[0], login[1], conexao)) {
                responde(ex, 401, "{\"error\":\"unauthorized\"}");
                return;
            }
            JSONArray sql = pedido.getJSONArray("sql");
            List<String> linhas = new ArrayList<>();
            for (int i = 0; i < sql.length(); i++) linhas.add(sql.getJSONObject(i).getString("linha"));
            JSONArray result = banco.executa(linhas, somente);
            responde(ex, 200, new JSONObject().put("result", result).toString());
        } catch (Exception e) {
            responde(ex, 500, "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        String resposta = "0";
        try {
            Map<String, String> campos = new HashMap<>();
            String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String par : corpo.split("&")) {
                int eq = par.indexOf('=');
                if (eq > 0) campos.put(URLDecoder.decode(par.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(par.substring(eq + 1), "UTF-8"));
            }
            String uuid = campos.get("uuid");
            String dados = campos.containsKey("image") ? campos.get("image") : campos.get("file");
            if (ex.getRequestMethod().equals("POST") && uuid != null && uuid.matches("[A-Za-z0-9._-]+")
                    && dados != null) {
                arquivos.put(uuid, Base64.getMimeDecoder().decode(dados));
                resposta = "1";
            }
        } catch (IllegalArgumentException e) {
            resposta = "0";
        }
        responde(ex, 200, "{\"response\":\"" + resposta + "\"}");
    }

    private void arquivo(HttpExchange ex) throws IOException {
        String nome = ex.getRequestURI().getPath().substring(ARQUIVOS.length());
        byte[] dados = arquivos.get(nome);
        ex.getRequestBody().readAllBytes();
        if (dados == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String tipo = URLConnection.guessContentTypeFromName(nome);
        ex.getResponseHeaders().set("Content-Type", tipo != null ? tipo : "application/octet-stream");
        ex.sendResponseHeaders(200, dados.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(dados);
        }
    }

    private static String[] basic(String cabecalho) {
        String[] login = {"", ""};
        if (cabecalho != null && cabecalho.startsWith("Basic ")) {
            String texto = new String(Base64.getDecoder().decode(cabecalho.substring(6).trim()), StandardCharsets.UTF_8);
            int p = texto.indexOf(':');
            if (p >= 0) login = new String[]{texto.substring(0, p), texto.substring(p + 1)};
        }
        return login;
    }

    private static void responde(HttpExchange ex, int status, String json) throws IOException {
        byte[] corpo = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }
}
