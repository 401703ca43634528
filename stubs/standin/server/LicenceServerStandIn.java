// Stand-in for the licence / registration server that LicenseManager4.requestServer reaches through
// ResultCodes.send (HTTP POST to the links of com.bratavio.miscapi.LinkInfo: Activate, Renewal,
// CheckPK, UpdateLicense, UpdateOffer, ...). It is not the server rebuilt: it refuses every
// request with HTTP 403, which ResultCodes.send turns into a ServerException, so the app records
// the refusal (errorType 5, "Server error 403"). It never answers with a licence.
// Run it with start(port) and point the preference LinkInfo.PREF_SERVER_URL at getUrl().
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A small HTTP server on this machine (127.0.0.1) that refuses every licence request.
 */
public final class LicenceServerStandIn {

    /** The status every request gets. */
    public static final int REFUSAL_STATUS = 403;

    private static final byte[] REFUSAL_BODY = "Licence refused".getBytes();

    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Starts listening on 127.0.0.1 at the given port (0 picks a free one).
     */
    public synchronized LicenceServerStandIn start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                refuse(exchange);
            }
        });
        server.start();
        return this;
    }

    /** Stops listening; requests in progress get one second to finish. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(1);
            server = null;
        }
    }

    /** The port it listens on. */
    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** The server root to put in LinkInfo.PREF_SERVER_URL, ending with '/'. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The requests refused so far, each as "METHOD path body". */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void refuse(HttpExchange exchange) throws IOException {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + body.toString("UTF-8"));
            exchange.sendResponseHeaders(REFUSAL_STATUS, REFUSAL_BODY.length);
            OutputStream out = exchange.getResponseBody();
            out.write(REFUSAL_BODY);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
