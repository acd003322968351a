// Stand-in for the HTTPS hosts that can't be had here (the media host media.example, the rating
// service rating.kinopoisk.ru and the update download): serves the files under stubs/files on
// port 443 of this machine. The hosts file named by jdk.net.hosts.file points those names here;
// its key and the clients' trust come from the javax.net.ssl.keyStore / trustStore settings.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public final class HttpsFileServer {
    private static HttpsServer server;

    private HttpsFileServer() {
    }

    /** Starts the server once; a server already bound to the port (another run's) is kept. */
    public static synchronized void start(File root) throws Exception {
        if (server != null) {
            return;
        }
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        boolean found = file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
