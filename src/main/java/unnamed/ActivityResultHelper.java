package unnamed;

/** Keeps the Android 10 media write grant ("modifyAllMusic") that the app stored. */
public class ActivityResultHelper {
    public static String[] modifyAllMusic;

    public static void setModifyAllMusic(String[] uris) {
        modifyAllMusic = uris;
    }
}
