/*
 * Checks that Lazy calls its factory once and caches the result.
 */
package app.json.fallback;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class LazyTest {

    @Test
    public void theValueIsMadeOnceFromTheFirstArguments() {
        AtomicInteger calls = new AtomicInteger();
        Lazy<String, Integer> lazy = new Lazy<>(n -> {
            calls.incrementAndGet();
            return "v" + n;
        });

        assertEquals("v1", lazy.get(1));
        // The second argument, 2, is ignored: the cached "v1" comes back and the factory count
        // stays 1.
        assertEquals("v1", lazy.get(2));
        assertEquals(1, calls.get());
    }
}
