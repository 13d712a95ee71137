/*
 * Stand-in for the FCM legacy send endpoint (POST {"registration_ids": [...], "notification": {...},
 * "data": {...}} with "Authorization: key=<server key>"), which cannot be had here. It takes each POST
 * on 127.0.0.1 at the app's push send URL (fcm_send_url in src/main/res/values/settings.xml), answers
 * a success reply and keeps what it got, in memory, for the test to read.
 */
package stubs.push;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PushEndpoint {
    /** One message as it arrived: its Authorization header and its JSON body. */
    public record Message(String authorization, String json) {}

    private final HttpServer server;
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

    private PushEndpoint(URI url) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            Message message = new Message(exchange.getRequestHeaders().getFirst("Authorization"),
                    new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] reply = "{\"success\":1,\"failure\":0}".getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            received.add(message);
        });
        server.start();
    }

    /** Listens at the given send URL (its port and path). */
    public static PushEndpoint start(String sendUrl) throws IOException {
        return new PushEndpoint(URI.create(sendUrl));
    }

    /** The next message that arrived, waiting up to the given seconds; null if none came. */
    public Message next(long seconds) throws InterruptedException {
        return received.poll(seconds, TimeUnit.SECONDS);
    }

    public void clear() {
        received.clear();
    }

    public void stop() {
        server.stop(0);
    }
}
