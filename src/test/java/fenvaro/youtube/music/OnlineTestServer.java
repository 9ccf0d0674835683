package fenvaro.youtube.music;

import com.sun.net.httpserver.HttpServer;

import fenvaro.base.youtubeplayer.utils.MusicApi;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The music-data server on loopback for the tests: answers each request with the JSON that the
 * given function makes from its path and query (404 for null), and points MusicApi at itself.
 */
public class OnlineTestServer implements AutoCloseable {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public OnlineTestServer(Function<URI, String> replies) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            requests.add(uri.getPath().substring(1) + (uri.getRawQuery() == null ? "" : "?" + uri.getQuery()));
            String body = replies.apply(uri);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(MusicApi.URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(MusicApi.URL_SETTING);
    }

    public static String ok(String dataJson) {
        return "{\"head\":{\"Code\":200,\"Msg\":\"ok\"},\"data\":" + dataJson + "}";
    }

    public static String video(String videoId, String title) {
        return "{\"videoId\":\"" + videoId + "\",\"title\":\"" + title + "\"}";
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
