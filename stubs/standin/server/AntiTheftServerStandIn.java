// Stand-in for the anti-theft server that commands devices by push and takes their answers: the
// control-message answers (ControlMessageSender, rsvc/deviceapi/sendControlMessageResponse) and
// the anti-theft status reports (CommandSendTask's RequestRunnable) that the app posts under
// com.bratavio.miscapi.LinkInfo's root. Not the server rebuilt: a plain HTTP server on 127.0.0.1
// that takes every post with HTTP 200 and an empty JSON object, and keeps what it was sent. It
// sends no push messages itself (a push message is the broadcast the push service delivers).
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
 * A small HTTP server on this machine (127.0.0.1) that takes the device's answers and reports.
 */
public final class AntiTheftServerStandIn {

    private static final byte[] ACCEPTED_BODY = "{}".getBytes();

    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Starts listening on 127.0.0.1 at the given port (0 picks a free one).
     */
    public synchronized AntiTheftServerStandIn start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                accept(exchange);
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

    /** The requests taken so far, each as "METHOD path body". */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void accept(HttpExchange exchange) throws IOException {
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
            exchange.sendResponseHeaders(200, ACCEPTED_BODY.length);
            OutputStream out = exchange.getResponseBody();
            out.write(ACCEPTED_BODY);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
