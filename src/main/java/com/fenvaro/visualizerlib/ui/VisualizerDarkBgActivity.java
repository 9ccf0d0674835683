/*
 * Builds the whole screen in code: a VisualizerView on black with one renderer using a 12-pixel
 * anti-aliased stroke, and a click listener that finishes. It links to the music service's audio
 * session at creation and releases the view and raises the static flag on destroy.
 */
package com.fenvaro.visualizerlib.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

import unnamed.VisualizerRenderer;

/**
 * The visualizer over the whole screen on black; a tap closes it. While it runs it holds the
 * music's visualizer, so the screen that opened it links its own again afterwards
 * (shouldResetVisualizer).
 */
public class VisualizerDarkBgActivity extends Activity {
    public static boolean shouldResetVisualizer;

    private VisualizerView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new VisualizerView(this, null);
        view.setBackgroundColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(12f);
        paint.setColor(Color.rgb(0, 200, 170));
        // The "mode" extra is shifted by 2 first, so a launch without it gives 2.
        view.addRenderer(new VisualizerRenderer(getIntent().getIntExtra("mode", 0) + 2, paint, false));
        view.setOnClickListener(v -> finish());
        setContentView(view);
        // Without a running service the view is shown but never linked to a session.
        if (MusicService.getInstance() != null) {
            view.link(MusicService.getInstance().getAudioSessionId());
        }
    }

    @Override
    protected void onDestroy() {
        view.release();
        // Set on every close, whether by tap or otherwise; nothing in this class clears it.
        shouldResetVisualizer = true;
        super.onDestroy();
    }
}
