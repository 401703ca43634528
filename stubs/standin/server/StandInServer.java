// The shared HTTP plumbing of the stand-in servers (LicenceServerStandIn, AntiTheftServerStandIn,
// UpdateServerStandIn, BackupServerStandIn): a com.sun.net.httpserver.HttpServer on 127.0.0.1 at a
// given port (0 picks a free one), its root URL, the requests a server chose to record, reading a
// request body and writing an answer. What a server answers is each subclass's answer(exchange).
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
 * A small HTTP server on this machine (127.0.0.1); subclasses say what it answers.
 */
public abstract class StandInServer {

    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Starts listening on 127.0.0.1 at the given port (0 picks a free one). Subclasses that need
     * no more than a port make this public, returning their own type.
     */
    protected synchronized StandInServer start(int port) throws IOException {
        requireStopped();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    /** Throws IllegalStateException when already started. */
    protected final synchronized void requireStopped() {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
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

    /** The requests recorded so far (see each server for what it records). */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /**
     * Answers one request; the exchange is closed afterwards.
     */
    protected abstract void answer(HttpExchange exchange) throws IOException;

    /** Adds one entry to the recorded requests. */
    protected final void record(String request) {
        requests.add(request);
    }

    /** Reads the request body and records the request as "METHOD path body". */
    protected final void recordRequest(HttpExchange exchange) throws IOException {
        record(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                + new String(readAll(exchange.getRequestBody()), "UTF-8"));
    }

    /** Answers with status and body; a null body sends no body at all. */
    protected static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Reads in to its end and closes it. */
    protected static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
