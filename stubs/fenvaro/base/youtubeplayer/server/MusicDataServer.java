package fenvaro.base.youtubeplayer.server;

import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpServer;

import fenvaro.base.youtubeplayer.model.ArtistData;
import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.BaseHead;
import fenvaro.base.youtubeplayer.model.GenreData;
import fenvaro.base.youtubeplayer.model.sub.Artist;
import fenvaro.base.youtubeplayer.model.sub.Genre;
import fenvaro.base.youtubeplayer.model.sub.HotRank;
import fenvaro.base.youtubeplayer.model.sub.Search;
import fenvaro.base.youtubeplayer.model.sub.Vedio;
import fenvaro.base.youtubeplayer.utils.MusicApi;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stand-in for the music-data server of online music browsing, which cannot be reached: a server on loopback,
 * on a free port, that points MusicApi (the setting music.api.url) at itself and answers the paths and queries
 * that MusicApi's callers send (genres; playlist?id; hotrank, the most played videos; artists/hot, the data's
 * hot_artists, and artists by country and sex, each by offset and limit; search by q in titles and artists, a page
 * at a time) in the JSON shapes of model.sub, computed from music-data.json beside this file (read from the
 * project folder); 404 for anything else. A test may hand it its own replies instead.
 */
public class MusicDataServer implements AutoCloseable {

    public static final String DATA_FILE = "stubs/fenvaro/base/youtubeplayer/server/music-data.json";
    public static final int HOT_RANK_SIZE = 5;
    public static final int SEARCH_PAGE_SIZE = 5;

    /** The data file: the model objects, each playlist as its video ids, the hot artists by id. */
    static class Data {
        List<GenreData> genres;
        List<ArtistData> artists;
        List<String> hot_artists;
        Map<String, List<String>> playlists;
        List<BaseData> videos;
    }

    private static final Moshi MOSHI = new Moshi.Builder().build();
    private static final Data DATA = load();

    /** What was asked, as path?query. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public MusicDataServer() throws IOException {
        this(MusicDataServer::answer);
    }

    /** Answers each request with the JSON that replies makes from its path and query (404 for null). */
    public MusicDataServer(Function<URI, String> replies) throws IOException {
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

    /** The reply from the data; null for a path or a playlist that it does not know. */
    public static String answer(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        switch (uri.getPath()) {
            case "/genres": {
                Genre reply = new Genre();
                reply.head = ok();
                reply.data = DATA.genres;
                return MOSHI.adapter(Genre.class).toJson(reply);
            }
            case "/playlist": {
                List<String> ids = DATA.playlists.get(query.get("id"));
                if (ids == null) return null;
                Vedio reply = new Vedio();
                reply.head = ok();
                reply.data = ids.stream().map(id -> DATA.videos.stream().filter(v -> id.equals(v.videoId)).findFirst().get())
                        .collect(Collectors.toList());
                return MOSHI.adapter(Vedio.class).toJson(reply);
            }
            case "/hotrank": {
                HotRank reply = new HotRank();
                reply.head = ok();
                reply.data = DATA.videos.stream().sorted(Comparator.comparingInt((BaseData v) -> -v.playNumber))
                        .limit(HOT_RANK_SIZE).collect(Collectors.toList());
                return MOSHI.adapter(HotRank.class).toJson(reply);
            }
            case "/artists/hot":
            case "/artists": {
                List<ArtistData> artists = uri.getPath().equals("/artists")
                        ? DATA.artists.stream().filter(a -> matches(query.get("country"), a.country) && matches(query.get("sex"), a.sex))
                                .collect(Collectors.toList())
                        : DATA.hot_artists.stream().map(id -> DATA.artists.stream().filter(a -> id.equals(a.id)).findFirst().get())
                                .collect(Collectors.toList());
                Artist reply = new Artist();
                reply.head = ok();
                reply.data = page(artists, Integer.parseInt(query.get("offset")), Integer.parseInt(query.get("limit")));
                return MOSHI.adapter(Artist.class).toJson(reply);
            }
            case "/search": {
                String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                List<BaseData> found = DATA.videos.stream().filter(v -> v.title.toLowerCase(Locale.ROOT).contains(q)
                        || v.artist.toLowerCase(Locale.ROOT).contains(q)).collect(Collectors.toList());
                int from = query.containsKey("page_token") ? Integer.parseInt(query.get("page_token")) : 0;
                Search reply = new Search();
                reply.head = ok();
                reply.data = page(found, from, SEARCH_PAGE_SIZE);
                reply.page_token = from + SEARCH_PAGE_SIZE < found.size() ? String.valueOf(from + SEARCH_PAGE_SIZE) : "";
                return MOSHI.adapter(Search.class).toJson(reply);
            }
            default:
                return null;
        }
    }

    private static Data load() {
        try {
            return MOSHI.adapter(Data.class).fromJson(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BaseHead ok() {
        BaseHead head = new BaseHead();
        head.Code = 200;
        head.Msg = "ok";
        return head;
    }

    /** An empty filter value takes every artist. */
    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        return list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
    }
}
