/*
 * Stand-in for the app's own servers, which can't be had here: the update check (appupdate.php)
 * and the ads list (app/adsl.php). It answers from the data files beside it (updates.txt,
 * ads.json). The app keeps its own addresses; the JVM's http.proxyHost and http.proxyPort point
 * its plain-http requests here, and the context is picked by the path of the absolute address.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class AppServer {

    private static Path data(String name) {
        return Paths.get(System.getProperty("stubserver.data", "stubs/stubserver"), name);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/appupdate.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, update(parameter(exchange.getRequestURI().getRawQuery(), "pkg")));
            }
        });
        server.createContext("/app/adsl.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, new String(Files.readAllBytes(data("ads.json")), StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /** One row for a package listed in updates.txt ("package current-package" a line), else none. */
    static String update(String pkg) throws IOException {
        List<String> lines = Files.readAllLines(data("updates.txt"), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String[] row = lines.get(i).trim().split("\\s+");
            if (row.length == 2 && row[0].equals(pkg)) {
                return "{\"data\":[{\"id\":" + (i + 1) + ",\"packagename\":\"" + row[0]
                        + "\",\"updatepackage\":\"" + row[1] + "\"}]}";
            }
        }
        return "{\"data\":[]}";
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
