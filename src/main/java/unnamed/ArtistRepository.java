/*
 * Builds query strings from MusicApi.param pieces joined by '&' and hands them to MusicApi.get,
 * which parses the reply as Artist. offset and limit page through results: offset 20 with limit 20
 * asks for the second page of 20.
 */
package unnamed;

import fenvaro.base.youtubeplayer.model.sub.Artist;
import fenvaro.base.youtubeplayer.utils.MusicApi;

/**
 * Pages of artists from the music-data server; null when it cannot be reached.
 */
public class ArtistRepository {

    public static Artist fetchHotArtists(int offset, int limit) {
        return MusicApi.get("artists/hot?" + MusicApi.param("offset", offset) + "&" + MusicApi.param("limit", limit), Artist.class);
    }

    public static Artist fetchArtists(String country, String gender, int offset, int limit) {
        // The gender argument is sent under the query key "sex".
        return MusicApi.get("artists?" + MusicApi.param("country", country) + "&" + MusicApi.param("sex", gender)
                + "&" + MusicApi.param("offset", offset) + "&" + MusicApi.param("limit", limit), Artist.class);
    }
}
