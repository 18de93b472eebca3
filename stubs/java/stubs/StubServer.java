package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's web services, on this machine: the ad service and its click counter, the
 * push token and status services, and the Garrirex list with its images, from the files in stubs/.
 * It listens at the address that the system property compass.services names, the one the app's
 * service URLs then point at.
 */
public class StubServer {
    static final File root = new File("stubs");
    /** The ad service's entries (stubs/data/ads.json); "{server}" in a value is this server's address. */
    public static JSONArray ads;
    /** Clicks counted by package. */
    public static final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    /** Push tokens with their country. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Tokens whose notification was opened, with the table named. */
    public static final Map<String, String> opened = new ConcurrentHashMap<>();
    static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        loadAds();
        URI address = URI.create(System.getProperty("compass.services"));
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    /** Reads the ad service's entries from stubs/data/ads.json, as they ship. */
    public static void loadAds() throws Exception {
        ads = new JSONArray(new String(Files.readAllBytes(new File(root, "data/ads.json").toPath()), StandardCharsets.UTF_8));
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] reply;
        int status = 200;
        try {
            switch (path) {
                case "/webservice_files/appview_for_ads.php":
                    reply = ads(form.get("P"), base).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/webservice_files/appview_clicks.php":
                    clicks.merge(form.get("P"), 1, Integer::sum);
                    reply = "1".getBytes();
                    break;
                case "/webservice_files/firebase/firebase_add_token_compassinguj.php":
                    tokens.put(form.get("T"), form.get("C"));
                    reply = "1".getBytes();
                    break;
                case "/webservice_files/firebase/firebase_update_push_notif_status_without_login.php":
                    opened.put(form.get("Token"), form.get("table"));
                    reply = "1".getBytes();
                    break;
                case "/webservice_files/garrirex/garrirex_list.php":
                    reply = dials(base).getBytes(StandardCharsets.UTF_8);
                    break;
                default:
                    File file = new File(root, path);
                    if (path.startsWith("/www/") && !path.contains("..") && file.isFile()) {
                        reply = Files.readAllBytes(file.toPath());
                    } else {
                        status = 404;
                        reply = "not found".getBytes();
                    }
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/www/") ? "image/png" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** {"json":[...]}: the entries whose TARGET_PACKAGE is the posted package. */
    static String ads(String pack, String base) throws Exception {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getString("TARGET_PACKAGE").equals(pack)) {
                selected.put(new JSONObject(ads.getJSONObject(i).toString().replace("{server}", base)));
            }
        }
        return new JSONObject().put("json", selected).toString();
    }

    /** Each dial image in stubs/www/garrirex followed by its icon ("Icon" + its name). */
    static String dials(String base) {
        StringBuilder list = new StringBuilder();
        for (String name : new File(root, "www/garrirex").list()) {
            if (!name.startsWith("Icon") && new File(root, "www/garrirex/Icon" + name).isFile()) {
                list.append(list.length() > 0 ? "," : "").append(base).append("/www/garrirex/").append(name)
                        .append(",").append(base).append("/www/garrirex/Icon").append(name);
            }
        }
        return list.toString();
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
