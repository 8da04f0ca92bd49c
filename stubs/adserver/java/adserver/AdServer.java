// Stand-in for the ad server (www.adserver.example/APICall/*.aspx) and its image host
// (www.appvendor.example/APICall/GetImageData.aspx): a small HTTP server on 127.0.0.1 that answers
// from the data files in one folder and records the calls it gets. The app reaches it with its own
// URLs through the JVM's proxy setting (see useAsProxy).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    /** Endpoint, the query parameter that picks the record, and its data file's prefix. */
    private static final String[][] LOOKUPS = {
            {"GetExitAdDetail.aspx", "AppId", "exit-"},
            {"AppDetail.aspx", "AppId", "app-"},
            {"GetGroupAdsDetail.aspx", "GCampId", "group-"}};

    private final HttpServer server;
    private final File dataDir;
    /** Each call as endpoint?query, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/APICall/", this::handle);
        server.start();
    }

    /** Points the JVM's plain HTTP traffic at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/APICall/".length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        calls.add(endpoint + "?" + exchange.getRequestURI().getRawQuery());
        if (endpoint.equals("GetImageData.aspx")) {
            File image = new File(dataDir, "images/" + new File(query.getOrDefault("ImageName", "")).getName());
            if (image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String json;
        if (endpoint.equals("OpenAppCall.aspx") && query.containsKey("AppId")) {
            json = "{\"success\":true,\"Msg\":\"Open recorded.\"}";
        } else if (endpoint.equals("HitAdsReport.aspx") && query.containsKey("HAppId")) {
            json = "{\"success\":true,\"Msg\":\"Hit recorded.\"}";
        } else {
            json = lookup(endpoint, query);
        }
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private String lookup(String endpoint, Map<String, String> query) throws IOException {
        for (String[] lookup : LOOKUPS) {
            String key = query.get(lookup[1]);
            if (lookup[0].equals(endpoint) && key != null) {
                File file = new File(dataDir, lookup[2] + new File(key).getName() + ".json");
                if (file.isFile()) {
                    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        return "{\"success\":false,\"Msg\":\"No record found.\"}";
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
