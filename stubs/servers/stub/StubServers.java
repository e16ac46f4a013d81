/* Stand-in for the app's servers on this machine: the HTTPS API and policy page
 * (vps.api-host.example, vps.service.example, server.example, privacy.example, mapped to
 * 127.0.0.1 by stubs/hosts) and the upstream SOCKS5 proxy, both driven by stubs/data.json. */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServers {
    /** Every API call as "act=..." followed by its form body, in arrival order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** What act=feedback stored: each post's form parameters. */
    public static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    /** The ip parameter of each act=check, in arrival order. */
    public static final List<String> checkedIps = Collections.synchronizedList(new ArrayList<>());
    public static JSONObject data;
    private static boolean started;

    /** Starts both servers once per process. */
    public static synchronized void start() throws Exception {
        if (started) return;
        String dir = System.getProperty("stub.dir", "stubs");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "data.json")), StandardCharsets.UTF_8));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] pass = "stubpass".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.tls", "target/stub-tls.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api", StubServers::api);
        https.createContext("/policy", ex -> reply(ex, 200, "<html><body><h1>Privacy policy</h1></body></html>"));
        https.start();
        new Socks5Server(data.getInt("socks_port"), data.getJSONArray("lines")).start();
        started = true;
    }

    private static void api(HttpExchange ex) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = form(body);
        String act = query.getOrDefault("act", "");
        requests.add("act=" + act + (body.isEmpty() ? "" : " " + body));
        JSONObject answer = new JSONObject();
        try {
            switch (act) {
                case "init":
                    answer.put("status", 200).put("result", data.getJSONObject("init"));
                    break;
                case "check":
                    checkedIps.add(query.get("ip"));
                    answer.put("status", 200).put("result", ex.getRemoteAddress().getAddress().getHostAddress());
                    break;
                case "get":
                    JSONObject byCountry = new JSONObject();
                    JSONArray lines = data.getJSONArray("lines");
                    for (int i = 0; i < lines.length(); i++) {
                        JSONObject line = lines.getJSONObject(i);
                        String code = line.getString("country_code");
                        if (!byCountry.has(code)) byCountry.put(code, new JSONArray());
                        byCountry.getJSONArray(code).put(line.toString());
                    }
                    answer.put("status", 200).put("result", byCountry);
                    break;
                case "connect":
                    JSONObject found = line(query.get("id"));
                    answer.put("status", found == null ? 404 : 200).put("result", found == null ? "" : found.toString());
                    break;
                case "feedback":
                    feedback.add(params);
                    answer.put("status", 200).put("result", "ok");
                    break;
                default:
                    answer.put("status", 400).put("result", "unknown act");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(ex, 200, answer.toString());
    }

    static JSONObject line(String id) throws Exception {
        JSONArray lines = data.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            if (String.valueOf(lines.getJSONObject(i).getInt("id")).equals(id)) return lines.getJSONObject(i);
        }
        return null;
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html" : "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
