/*
 * Holds the single current AudioPlayer and forwards seek, pending-seek, pitch and speed calls to
 * it, doing nothing when none is set. AudioPlayer's constructor calls setPlayer, which releases
 * the previous player before replacing it.
 */
package audio.player;

public class AudioPlayerManager {
    private static AudioPlayerManager instance;

    private AudioPlayer player;

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                instance = new AudioPlayerManager();
            }
        }
        return instance;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void setPendingSeek(int position) {
        if (player != null) {
            player.setPendingSeek(position);
        }
    }

    public void setPlayer(AudioPlayer target) {
        // Setting the player that is already held does not release it.
        if (player != target) {
            release();
            player = target;
        }
    }

    public void setPitch(float pitch) {
        if (player != null) {
            player.setPitch(pitch);
        }
    }

    public void setSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }
}
