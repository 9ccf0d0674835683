/*
 * Fetches JSON with a blocking HTTP GET and decodes it with Moshi into the class the caller names.
 * baseUrl and param build the address, and get opens it. Every failure, from the network, the
 * status code or the decoding, comes back as null, so a null result does not say which step
 * failed.
 */
package fenvaro.base.youtubeplayer.utils;

import android.net.Uri;

import com.squareup.moshi.Moshi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the music-data server. Its address is the setting music.api.url (a system property);
 * replies are the JSON of the response wrappers in model.sub.
 */
public class MusicApi {

    public static final String URL_SETTING = "music.api.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:8080/";

    private static final Moshi MOSHI = new Moshi.Builder().build();

    public static String baseUrl() {
        String url = System.getProperty(URL_SETTING, DEFAULT_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static String param(String name, Object value) {
        // A null value becomes empty, so param("q", null) gives "q=". The value is
        // percent-encoded, so "a b" gives "q=a%20b". Callers join the pairs with "&" themselves.
        return name + "=" + Uri.encode(value == null ? "" : String.valueOf(value));
    }

    /** Returns null when the server cannot be reached or answers with something else than the type. */
    public static <T> T get(String pathAndQuery, Class<T> type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl() + pathAndQuery).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                // Moshi throws a RuntimeException when the JSON does not fit the type; the catch
                // below turns that into null. A body of the literal null also decodes to null.
                return MOSHI.adapter(type).fromJson(out.toString("UTF-8"));
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            // The connection is released on every path, including the early non-200 return.
            if (connection != null) connection.disconnect();
        }
    }
}
