/*
 * Builds the settings screen from R.xml.preferences and keeps its boxes in step with ConfigManager
 * and PlayerSettings. onCreate looks up each preference by key, loads the stored switch states,
 * attaches this fragment as the change and click listener, and registers a receiver for the
 * lyric-switch broadcast, which onDestroy unregisters. Every toggle goes through
 * onPreferenceChange, which writes the new value to the matching setting and sets the box itself.
 * The clickable rows in onPreferenceClick open sharing, the update check, feedback, the privacy
 * page or the track filter. onViewCreated restyles the list divider.
 */
package com.fenvaro.musicplayer5.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musicplayer5.service.MusicService;

import shared.core.permission.FloatWindowPermission;
import app.ui.util.LyricFileUtils;
import app.musicplayer.ui.PlayerSettings;
import app.musicplayer.ui.ConfigManager;
import lib.common.ui.utils.DisplayUtils;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.UpdateChecker;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    private CheckBoxPreference enableSwipeBack;
    private CheckBoxPreference enableShake;
    private CheckBoxPreference enableVibration;
    private CheckBoxPreference enableVisualizer;
    private CheckBoxPreference enableLyric;
    private CheckBoxPreference enableFade;
    private CheckBoxPreference enableLockscreen;
    private CheckBoxPreference lockscreenAlbum;
    private Preference trackFilter;
    private Preference share;
    private Preference checkUpdate;
    private Preference feedBack;
    private Preference privacyPolicy;
    /**
     * Mirrors PlayerSettings.showLyric rather than a ConfigManager value, and it is the only
     * switch that lyricSwitchReceiver also refreshes.
     */
    private CheckBoxPreference desktopLyric;

    /**
     * 初始化开关状态
     * 从ConfigManager读取各功能开关的当前状态并显示
     */
    private void restoreSwitchStates() {
        // Runs before bindListeners attaches any listener; the boxes only show the stored values
        // here, and nothing is written back.
        desktopLyric.setChecked(PlayerSettings.getInstance().showLyric);
        enableShake.setChecked(ConfigManager.getInstance().isShakeEnabled());
        enableSwipeBack.setChecked(ConfigManager.getInstance().isSwipeBackEnabled());
        enableVibration.setChecked(ConfigManager.getInstance().isVibrationEnabled());
        enableVisualizer.setChecked(ConfigManager.getInstance().isVisualizerEnabled());
        enableLyric.setChecked(ConfigManager.getInstance().isLyricEnabled());
        enableFade.setChecked(ConfigManager.getInstance().isFadeEnabled());
        enableLockscreen.setChecked(ConfigManager.getInstance().isLockscreenEnabled());
        lockscreenAlbum.setChecked(ConfigManager.getInstance().isLockscreenAlbumEnabled());

    }
 // 为所有开关和点击项设置监听器
    private void bindListeners() {
        desktopLyric.setOnPreferenceChangeListener(this);
        enableShake.setOnPreferenceChangeListener(this);
        enableSwipeBack.setOnPreferenceChangeListener(this);
        enableVibration.setOnPreferenceChangeListener(this);
        enableVisualizer.setOnPreferenceChangeListener(this);
        enableLyric.setOnPreferenceChangeListener(this);
        enableFade.setOnPreferenceChangeListener(this);
        enableLockscreen.setOnPreferenceChangeListener(this);
        lockscreenAlbum.setOnPreferenceChangeListener(this);

        // These five rows are click-only, and onPreferenceClick matches their keys.
        trackFilter.setOnPreferenceClickListener(this);
        share.setOnPreferenceClickListener(this);
        checkUpdate.setOnPreferenceClickListener(this);
        feedBack.setOnPreferenceClickListener(this);
        privacyPolicy.setOnPreferenceClickListener(this);

    }

    /**
     * 注册歌词开关广播接收器
     */
    private void registerLyricReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.voilet.musicplaypro.UPDATE_LYRIC_SWITCH");
        // The receiver is registered on the activity, so onDestroy must undo it through the
        // activity's unregisterReceiver.
        getActivity().registerReceiver(lyricSwitchReceiver, filter);
    }

    /**
     * 歌词开关广播接收器
     */
    private BroadcastReceiver lyricSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The box is read again from PlayerSettings, not from any extra in the intent.
            if ("cn.voilet.musicplaypro.UPDATE_LYRIC_SWITCH".equals(intent.getAction())) {
                if (desktopLyric != null) {
                    desktopLyric.setChecked(PlayerSettings.getInstance().showLyric);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference XML must be loaded before any findPreference call, or each lookup finds
        // nothing.
        addPreferencesFromResource(R.xml.preferences);
        // These casts assume each key is declared as a CheckBoxPreference in R.xml.preferences;
        // any other type would throw ClassCastException here.
        desktopLyric = (CheckBoxPreference) findPreference("desktop_lyric");
        enableShake = (CheckBoxPreference) findPreference("enable_shake");
        enableSwipeBack = (CheckBoxPreference) findPreference("enable_swipe_back");
        enableVibration = (CheckBoxPreference) findPreference("enable_vibration");
        enableVisualizer = (CheckBoxPreference) findPreference("enable_visualizer");
        enableLyric = (CheckBoxPreference) findPreference("enable_lyric");
        enableFade = (CheckBoxPreference) findPreference("enable_fade");
        enableLockscreen = (CheckBoxPreference) findPreference("enable_lockscreen");
        lockscreenAlbum = (CheckBoxPreference) findPreference("lockscreen_album");

        trackFilter = findPreference("track_filter");
        share = findPreference("share");
        checkUpdate = findPreference("check_update");
        feedBack = findPreference("feed_back");
        privacyPolicy = findPreference("privacy_policy");
        // Stored states are restored first, then listeners are bound, then the receiver is
        // registered.
        restoreSwitchStates();
        bindListeners();
        registerLyricReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch only prints the stack trace, so destruction carries on.
        try {
            getActivity().unregisterReceiver(lyricSwitchReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because the method ends by returning false, the framework does not store newValue itself.
     * That is why every branch calls setChecked by hand and saves the value through ConfigManager
     * or PlayerSettings. Example: unchecking enable_fade gives newValue false, so the box is
     * unchecked and setFadeEnabled(activity, false) is saved. Keys not listed here change nothing.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if ("enable_shake".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            enableShake.setChecked(isChecked);
            ConfigManager.getInstance().setShakeEnabled(getActivity(),isChecked);
        } else if ("enable_swipe_back".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            enableSwipeBack.setChecked(isChecked);
            ConfigManager.getInstance().setSwipeBackEnabled(getActivity(),isChecked);
        } else if ("enable_vibration".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            enableVibration.setChecked(isChecked);
            ConfigManager.getInstance().setVibrationEnabled(getActivity(),isChecked);

        } else if ("enable_visualizer".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            enableVisualizer.setChecked(isChecked);
            ConfigManager.getInstance().setVisualizerEnabled(getActivity(), isChecked);
        } else if ("enable_lyric".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            enableLyric.setChecked(isChecked);
            ConfigManager.getInstance().setLyricEnabled(getActivity(),isChecked);
        } else if ("enable_fade".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            enableFade.setChecked(isChecked);
            ConfigManager.getInstance().setFadeEnabled(getActivity(), isChecked);
        }  else if ("enable_lockscreen".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            enableLockscreen.setChecked(isChecked);
            ConfigManager.getInstance().setLockscreenEnabled(getActivity(), isChecked);
        }  else if ("lockscreen_album".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            lockscreenAlbum.setChecked(isChecked);
            ConfigManager.getInstance().setLockscreenAlbumEnabled(getActivity(), isChecked);

        } else if ("desktop_lyric".equals(key)) {
            boolean isChecked = (Boolean) newValue;
            // Turning on needs the permission checked by FloatWindowPermission first. Without it,
            // nothing is saved, the box stays unchecked and only the permission screen is opened.
            if (isChecked) {
                boolean permissionGranted = FloatWindowPermission.getInstance().isGranted(getActivity());
                if (permissionGranted) {
                    PlayerSettings.getInstance().setShowLyric(getActivity(), true);
                    // Lyric locking is reset to false each time the desktop lyric is turned on.
                    PlayerSettings.getInstance().setLockLyric(getActivity(), false);
                    // The lyric service is started only if a MusicService instance exists;
                    // otherwise only the setting is stored.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().startLyricService();
                    }
                    desktopLyric.setChecked(true);
                } else {
                    Intent intent = new Intent(getActivity(), SuspensionPermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("permissionType", 101);
                    startActivity(intent);
                }

            } else {
                // Turning the lyric off needs no permission: showLyric and lockLyric are both
                // cleared, and the lyric service is stopped if the service exists.
                PlayerSettings.getInstance().setShowLyric(getActivity(), false);
                PlayerSettings.getInstance().setLockLyric(getActivity(), false);
                if (MusicService.getInstance() != null) {
                    MusicService.getInstance().stopLyricService();
                }
                desktopLyric.setChecked(false);
            }

        }
        return false;
    }

    /**
     * After handling a key the method returns false, so the preference's default click handling
     * still runs; unknown keys fall through with no action.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("share".equals(key)) {
            // A plain-text send intent whose subject and body come from string resources, shown
            // through a chooser titled with the activity's title.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app));
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext_for_music8));
            startActivity(Intent.createChooser(intent, getActivity().getTitle()));

        } else if ("check_update".equals(key)) {
            UpdateChecker.checkUpdate(getActivity());

        } else if ("feed_back".equals(key)) {
            // The current default night mode is passed along to the feedback screen.
            FeedbackActivity.start(getActivity(), AppCompatDelegate.getDefaultNightMode());
        } else if ("privacy_policy".equals(key)) {
            PrivacyActivity.start(getActivity(), null, false);
        } else if ("track_filter".equals(key)) {
            LyricFileUtils.showTrackFilter(getActivity());
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // android.R.id.list is the ListView that PreferenceFragment lays out; if the view holds no
        // such list, the styling is skipped.
        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            Drawable divider = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.line_color));
            listView.setDivider(divider);
            // The height is 0.3 dp; at density 3.0 that is 0.9 px before DisplayUtils turns it
            // into the integer height.
            listView.setDividerHeight(DisplayUtils.dpToPx(getActivity(), 0.3f));
        }
    }
}
