/*
 * getAdConfig returns the same MusicVideoIntegration, created with the provider, on every call.
 */
package app.player2;

import com.fenvaro.musicplayer5.helper.video.MusicVideoIntegration;

final class PlayerProvider extends ConfigSource {
    private final AdConfig player = new MusicVideoIntegration();

    @Override
    public AdConfig getAdConfig() {
        return player;
    }
}
