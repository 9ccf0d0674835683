/*
 * Creates one process-wide instance on first use. getGenres fetches the genres endpoint through
 * MusicApi and returns its data list only when the response head carries the success code. The
 * call returns the result directly, which is why it must run off the main thread.
 */
package unnamed;

import fenvaro.base.youtubeplayer.model.GenreData;
import fenvaro.base.youtubeplayer.model.sub.Genre;
import fenvaro.base.youtubeplayer.utils.MusicApi;
import fenvaro.youtube.music.activity.GenresActivity;

import java.util.List;

/**
 * Fetches the genres for GenresActivity; called off the main thread.
 */
public class GenresPresenter {

    private static GenresPresenter instance;

    public static GenresPresenter getInstance(GenresActivity activity) {
        if (instance == null) instance = new GenresPresenter();
        return instance;
    }

    /** Null when the server fails or answers with another code. */
    public List<GenreData> getGenres() {
        Genre genre = MusicApi.get("genres", Genre.class);
        // A missing response, head, or any code other than DetailIntents.SUCCESS_CODE gives null
        // rather than an empty list, so callers must check for null.
        if (genre == null || genre.head == null || genre.head.Code != DetailIntents.SUCCESS_CODE) return null;
        return genre.data;
    }
}
