// Stand-in for the virus database update server that UpdateEngine downloads from (LinkInfo.GetUpdateUrl:
// "<root>update", a file name appended after '/'). A small HTTP file server on this machine
// (127.0.0.1): it serves the files of the folder given at its start, a request's path naming the file
// under that folder (GET /update/signatures.db reads <folder>/update/signatures.db); a missing file
// gets HTTP 404. It serves the news file the same way (LinkInfo.GetMessengerUrl: GET
// /messenger/news.txt). Run it with start(folder, port) and point the preference LinkInfo.PREF_SERVER_URL
// at getUrl().
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A small HTTP server on this machine (127.0.0.1) that serves the files of one folder. It records
 * no requests.
 */
public final class UpdateServerStandIn extends StandInServer {

    private File root;

    /**
     * Starts serving the files under folder on 127.0.0.1 at the given port (0 picks a free one).
     */
    public synchronized UpdateServerStandIn start(File folder, int port) throws IOException {
        requireStopped();
        root = folder.getCanonicalFile();
        start(port);
        return this;
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
        if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
            respond(exchange, 404, null);
            return;
        }
        respond(exchange, 200, Files.readAllBytes(file.toPath()));
    }
}
