// Stand-in for the virus database update server that UpdateEngine downloads from (LinkInfo.GetUpdateUrl:
// "<root>update", a file name appended after '/'). A small HTTP file server on this machine
// (127.0.0.1): it serves the files of the folder given at its start, a request's path naming the file
// under that folder (GET /update/signatures.db reads <folder>/update/signatures.db); a missing file
// gets HTTP 404. Run it with start(folder, port) and point the preference LinkInfo.PREF_SERVER_URL
// at getUrl().
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A small HTTP server on this machine (127.0.0.1) that serves the files of one folder.
 */
public final class UpdateServerStandIn {

    private HttpServer server;
    private File root;

    /**
     * Starts serving the files under folder on 127.0.0.1 at the given port (0 picks a free one).
     */
    public synchronized UpdateServerStandIn start(File folder, int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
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

    private void serve(HttpExchange exchange) throws IOException {
        try {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
            if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
