// Stand-in for the app's server (the addresses that the native library's settings give): a small
// HTTP server on the loopback address. GET /splash/ID and /exit/ID answer the JSON of the data
// file ("{server}" in it becomes this server's address), POST /token answers "status" when the form
// brings app_id and device_token (else 400 "error"), and any other GET /NAME serves the file NAME
// beside the data file (the privacy page, an icon).
// Run: java -cp target/classes appserver.AppServer PORT stubs/appserver/apps.json
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

    /** The requests served, as "METHOD PATH", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The form of the last POST /token. */
    public volatile Map<String, String> tokenForm;

    private final File dataFile;
    private final String address;

    public AppServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        address = "http://" + loopback.getHostAddress() + ":" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        int code = 200;
        String type = "application/json";
        byte[] body;
        File file = new File(dataFile.getAbsoluteFile().getParentFile(), path.substring(1));
        if (method.equals("GET") && (path.startsWith("/splash/") || path.startsWith("/exit/"))) {
            // Read on every request, so a change to the data file shows at once.
            String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            body = json.replace("{server}", address).getBytes(StandardCharsets.UTF_8);
        } else if (method.equals("POST") && path.equals("/token")) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            tokenForm = form;
            boolean complete = form.containsKey("app_id") && form.containsKey("device_token");
            code = complete ? 200 : 400;
            type = "text/plain";
            body = (complete ? "status" : "error").getBytes(StandardCharsets.UTF_8);
        } else if (method.equals("GET") && path.lastIndexOf('/') == 0 && file.isFile()) {
            type = URLConnection.guessContentTypeFromName(file.getName());
            body = Files.readAllBytes(file.toPath());
        } else {
            code = 404;
            type = "text/plain";
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The non-empty fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        new AppServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("App server stand-in on port " + args[0] + ", data " + args[1]);
    }
}
