// Stand-in for the anti-theft server that commands devices by push and takes their answers: the
// control-message answers (ControlMessageSender, rsvc/deviceapi/sendControlMessageResponse) and
// the anti-theft status reports (CommandSendTask's RequestRunnable) that the app posts under
// com.bratavio.miscapi.LinkInfo's root. Not the server rebuilt: a plain HTTP server on 127.0.0.1
// that takes every post with HTTP 200 and an empty JSON object, and keeps what it was sent. It
// sends no push messages itself (a push message is the broadcast the push service delivers).
// Run it with start(port) and point the preference LinkInfo.PREF_SERVER_URL at getUrl().
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * A small HTTP server on this machine (127.0.0.1) that takes the device's answers and reports.
 * Its requests are the ones taken, each as "METHOD path body".
 */
public final class AntiTheftServerStandIn extends StandInServer {

    private static final byte[] ACCEPTED_BODY = "{}".getBytes();

    /**
     * Starts listening on 127.0.0.1 at the given port (0 picks a free one).
     */
    @Override
    public synchronized AntiTheftServerStandIn start(int port) throws IOException {
        super.start(port);
        return this;
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        recordRequest(exchange);
        respond(exchange, 200, ACCEPTED_BODY);
    }
}
