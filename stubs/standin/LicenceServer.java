// Stand-in for the plug-ins' licence server: it listens on this machine and refuses every check.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServer {

    /** The port that the manifest's "licence_server" setting names. */
    public static final int PORT = 18601;

    private static HttpServer sServer;

    /** Starts the server once; a port already held is taken as a server already running. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = listen(PORT);
        if (sServer == null) {
            return;
        }
        sServer.createContext("/check", exchange -> {
            byte[] body = "{\"enable\":false,\"domain\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        sServer.start();
    }

    /** A server on this machine's port; null when the port is held already. */
    static HttpServer listen(int port) throws IOException {
        try {
            return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return null;
        }
    }
}
