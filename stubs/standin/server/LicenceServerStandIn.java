// Stand-in for the licence / registration server that LicenseManager4.requestServer reaches through
// ResultCodes.send (HTTP POST to the links of com.bratavio.miscapi.LinkInfo: Activate, Renewal,
// CheckPK, UpdateLicense, UpdateOffer, ...). It is not the server rebuilt: it refuses every
// request with HTTP 403, which ResultCodes.send turns into a ServerException, so the app records
// the refusal (errorType 5, "Server error 403"). It never answers with a licence.
// Run it with start(port) and point the preference LinkInfo.PREF_SERVER_URL at getUrl().
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * A small HTTP server on this machine (127.0.0.1) that refuses every licence request. Its
 * requests are the ones refused, each as "METHOD path body".
 */
public final class LicenceServerStandIn extends StandInServer {

    /** The status every request gets. */
    public static final int REFUSAL_STATUS = 403;

    private static final byte[] REFUSAL_BODY = "Licence refused".getBytes();

    /**
     * Starts listening on 127.0.0.1 at the given port (0 picks a free one).
     */
    @Override
    public synchronized LicenceServerStandIn start(int port) throws IOException {
        super.start(port);
        return this;
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        recordRequest(exchange);
        respond(exchange, REFUSAL_STATUS, REFUSAL_BODY);
    }
}
