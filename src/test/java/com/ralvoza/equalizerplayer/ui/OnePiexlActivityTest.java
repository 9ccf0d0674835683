package com.ralvoza.equalizerplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvaro.musicplayer5.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnePiexlActivityTest {
    @Test
    public void aShortcutStartsTheServiceWithItsCommandAndCloses() {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), OnePiexlActivity.class)
                .setAction("cn.voilet.musicplaypro.shuffle_play");
        OnePiexlActivity activity = Robolectric.buildActivity(OnePiexlActivity.class, shortcut).setup().get();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!MusicService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("cn.voilet.musicplaypro.shuffle_play", started.getStringExtra("shortcutFlag"));
        assertTrue(activity.isFinishing());
    }
}
