/*
 * Checks that FallbackAdapter turns a value of the wrong shape into its fallback without stopping
 * the list.
 */
package app.json.fallback;

import static org.junit.Assert.assertEquals;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.List;

import org.junit.Test;

public class FallbackAdapterTest {

    @Test
    public void aBadValueYieldsTheFallbackAndReadingGoesOn() throws Exception {
        Moshi moshi = new Moshi.Builder()
                .add(FallbackAdapter.Factory.create(Integer.class, -1))
                .build();
        JsonAdapter<List<Integer>> adapter =
                moshi.adapter(Types.newParameterizedType(List.class, Integer.class));

        // The string and the object each become -1; the 4 nested in the object is skipped with it,
        // not read as an element.
        assertEquals(List.of(1, -1, 3, -1), adapter.fromJson("[1, \"two\", 3, {\"x\": [4]}]"));
    }
}
