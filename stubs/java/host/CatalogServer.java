package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Replacement for the catalog server (catalog.example/apps.php), which can't be had here: an HTTP
 * server on this machine that answers apps.php with the JSON array in its data file
 * (stubs/catalog/apps.json) and anything else with 404. The app reaches it through the JVM's
 * proxy setting (http.proxyHost, http.proxyPort), so it sees the absolute URI.
 */
public class CatalogServer {
    public static HttpServer start(int port, final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = new byte[0];
                int status = 404;
                if (exchange.getRequestURI().getPath().endsWith("/apps.php")) {
                    body = Files.readAllBytes(data.toPath());
                    status = 200;
                }
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
