package unnamed;

import android.widget.SeekBar;

import com.ralvoza.equalizerplayer.MainActivity;
import com.fenvaro.musicplayer5.service.MusicService;

/** The balance bar: the side it moves to keeps full volume, the other side is turned down. */
public class PanBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;

    public PanBarChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to pan in -1..1. With max 100, progress 50 gives 0, 0 gives -1 and 75
        // gives 0.5.
        float pan = (progress - seekBar.getMax() / 2f) / (seekBar.getMax() / 2f);
        MusicService service = MusicService.getInstance();
        if (service != null) {
            // Pan 0.5 gives volumes (0.5, 1) and pan -1 gives (1, 0); the centre keeps both at 1.
            service.setStereoVolume(pan > 0 ? 1f - pan : 1f, pan < 0 ? 1f + pan : 1f);
        }
        // Saved on every change, including changes made in code, not only those made by the user.
        app.musicplayer.ui.MusicPrefs.put(activity, "pan", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
