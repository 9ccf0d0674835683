/*
 * Runs the artwork picker against a local HTTP server on a free loopback port, reached through the
 * artwork.search.url system property. The search page lists two pictures, but only a.png has a
 * handler. The tests check the query sent for a title. They also check that tapping the first
 * picture writes one image into the test media store and returns its Uri. The activity loads in
 * the background, so await alternates sleeps with draining the main looper.
 */
package com.ralvoza.equalizerplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.TestMedia;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InternetArtWorkActivityTest {
    private HttpServer server;
    /**
     * Set on the server's thread by each search request and read by the tests afterwards.
     */
    private String query;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x4 bitmap compressed as PNG gives real image bytes for a.png.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/search", exchange -> {
            query = exchange.getRequestURI().getQuery();
            reply(exchange, ("<html><body><div class=\"GpQGbf\"><img src=\"" + base + "/a.png\"></div>"
                    + "<div class=\"GpQGbf\"><img src=\"" + base + "/b.png\"></div></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/a.png", exchange -> reply(exchange, png.toByteArray()));
        server.start();
        // The value ends in "q=", so the title is expected to follow it directly.
        System.setProperty("artwork.search.url", base + "/search?q=");
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The length is sent first, and closing the body stream ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property keeps later tests from pointing at a stopped server.
        System.clearProperty("artwork.search.url");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; a timeout returns quietly and leaves
        // the failure to the asserts that follow.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchesTheWholeTitleWithItsSigns() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternetArtWorkActivity.class).putExtra("title", "Simon & Garfunkel #1");
        InternetArtWorkActivity activity = Robolectric.buildActivity(InternetArtWorkActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.pick_list);
        await(() -> grid.getAdapter().getItemCount() == 2);
        // getQuery decodes the query, so the title only comes back whole if the activity encoded &
        // and #, which would otherwise split the query or start a fragment.
        assertEquals("q=Simon & Garfunkel #1", query);
    }

    @Test
    public void findsPicturesForTheTitleAndSavesThePickedOne() throws Exception {
        // Installed first so the saved picture lands in this provider's images table.
        TestMedia media = TestMedia.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternetArtWorkActivity.class).putExtra("title", "Alps");
        InternetArtWorkActivity activity = Robolectric.buildActivity(InternetArtWorkActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.pick_list);
        await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("q=Alps", query);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Measuring and laying out the grid makes its child rows; without it getChildAt(0) has no
        // row to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getResultIntent().getData());
        // One images row shows that the picked picture was written through the media provider.
        assertEquals(1, media.count("images"));
    }
}
