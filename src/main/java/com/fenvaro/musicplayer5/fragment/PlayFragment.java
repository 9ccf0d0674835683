/*
 * Runs the now-playing panel: a cover with a reflection, a bar visualizer, a two-line lyric
 * preview that opens a full lyric view, reverb, bass, virtualizer and five-band equalizer
 * controls, a volume view and a native ad slot. initViews finds the views and then calls initData,
 * bindListeners and registerReceivers in that order, so saved values reach the seekbars before
 * this class attaches its progress listeners. After that, changes arrive through one broadcast
 * receiver and through PlayHandler on the main looper. PlayHandler repeats a lyric-time tick every
 * 100 ms while playing and hides the overlay buttons after 3 s. The shared eqLevels array holds
 * the equalizer state; seekbar drags, preset selection, preset saving and the preset-name lookup
 * all read or replace it.
 */
package com.fenvaro.musicplayer5.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvaro.lyriclibrary.view.LyricView;
import com.fenvaro.lyriclibrary.view.TwoLyricView;
import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.dialog.LyricDialog;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.ui.view.EqVerticalSeekbar;
import com.fenvaro.musicplayer5.ui.view.InterceptLinearLayout;
import com.fenvaro.musicplayer5.ui.view.VolumeView;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.videoplayer.launch.params.VideoParamsBuilder;
import com.fenvaro.visualizerlib.util.ActivityLauncher;
import com.fenvaro.visualizerlibrary.view.CustomVisualizerView;

import app.ui.base2.BaseFragment;
import lib.common.ui.utils.DisplayUtils;
import lib.common.ui.utils.KeyboardUtils;
import app.res.misc.ToastUtils;
import ads.callback.TimerActionHelper;
import ads.callback.TimerSession;
import ads.holder.AdsHolder;
import app.audio.effect.AppContextHolder;
import app.audio.effect.EffectStats;
import app.audio.effect.util.EffectPrefs;
import app.audio.effect.util.EffectState;
import app.audio.effect.store.PresetStore;
import app.player2.AdConfig;
import app.player2.ConfigProvider;
import app.audio.data.model.Preset;
import lib.kit.lyric.listener.LyricListener;
import lib.music.data.media.store.model.Song;
import audio.player.AudioPlayerManager;
import app.musicplayer.ui.BitmapUtils;
import app.musicplayer.ui.ConfigManager;
import app.musicplayer.ui.PermissionHelper;
import app.musicplayer.ui.cover.ArtUrlBuilder;
import app.playlist.VideoItem;
import lib.kit.visualizer.renderer.BarRenderer;
import lib.kit.visualizer.renderer.VisualizerRenderer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PlayFragment extends BaseFragment {

    /**
     * Holds the native ad view. showAdRunnable and the ad session callbacks switch it between
     * VISIBLE and GONE with slide animations.
     */
    private ViewGroup adContainer;
    private ImageView coverView, moreVisualButton, bindLyricButton, mvButton;
    private CustomVisualizerView visualizerView;
    private TwoLyricView twoLyricView;
    private RelativeLayout lyricLayout;
    private LyricView lyricView;
    private ImageView editLyricButton;
    private InterceptLinearLayout reverbLayout;
    private TextView reverbSmallRoom, reverbMediumRoom, reverbLargeRoom,
            reverbMediumHall, reverbLargeHall, reverbPlate;
    private ImageView effectSwitch;
    private TextView presetText;
    private EqVerticalSeekbar bassSeekbar, virtualSeekbar, band1Seekbar,
            band2Seekbar, band3Seekbar, band4Seekbar, band5Seekbar;
    private VolumeView volumeView;
    private AudioManager audioManager;
    private Vibrator vibrator;
    /**
     * Loaded once in initData from PresetStore. Its positions are the ones PresetFragment reports
     * back, and rename, delete and save change it in place so it stays in step with the store
     * without reloading.
     */
    private List<Preset> presets;
    /**
     * Five equalizer band levels in whole units. Seekbar progress is level * 100 + 1500, so a
     * level of -3 is progress 1200 and a level of 5 is progress 2000.
     */
    private int[] eqLevels;
    /**
     * Starts at -1 so that the first current song whose id differs from it triggers a cover load
     * in updateMusicInfo.
     */
    private long currentSongId = -1;
    /**
     * True once the ad callback reports success and false after a failure. refreshAd uses it to
     * choose between revealing the ad and requesting one.
     */
    private boolean adLoaded;
    /**
     * True while the ad container is held GONE. It stops the reveal and the exit animation from
     * running twice in a row.
     */
    private boolean adHidden;
    /**
     * Blocks a second ad request until onSuccess or onFailure clears it again.
     */
    private boolean adRequested;
    /**
     * 0 means no reverb. Values 1 to 6 match the small room, medium room, large room, medium hall,
     * large hall and plate options, in the order updateReverbDrawables checks them.
     */
    private int currentReverbIndex;
    private PlayHandler handler;
    /**
     * Reveals a loaded but hidden ad with the enter animation. refreshAd posts it with a 1 s
     * delay, and the ad session's pause callback removes it.
     */
    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable may fire after the fragment has left its activity, and the animation
            // needs an activity context, so it quits in that case.
            if (getActivity() == null || adContainer == null) return;
            if (adLoaded && adHidden) {
                adHidden = false;
                Animation enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_native_translate_enter);
                adContainer.startAnimation(enterAnim);
                adContainer.setVisibility(View.VISIBLE);
                // Stretches the ad's first child to fill the container so the inserted ad view
                // takes the full slot.
                if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) != null) {
                    View child = adContainer.getChildAt(0);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    child.setLayoutParams(params);
                }
            }
        }
    };

    @Override
    public void initViews(View view) {
        handler = new PlayHandler(this);
        adContainer = view.findViewById(R.id.native_ad_layout);
        coverView = view.findViewById(R.id.iv_cover);
        moreVisualButton = view.findViewById(R.id.iv_more_visual);
        bindLyricButton = view.findViewById(R.id.iv_bind_lyric);
        mvButton = view.findViewById(R.id.iv_mv);
        visualizerView = view.findViewById(R.id.visualizer_view);
        twoLyricView = view.findViewById(R.id.twoLyricView);
        lyricLayout = view.findViewById(R.id.lyricLayout);
        lyricView = view.findViewById(R.id.lyricView);
        editLyricButton = view.findViewById(R.id.iv_edit_lyric);
        reverbLayout = view.findViewById(R.id.reverb_layout);
        reverbSmallRoom = view.findViewById(R.id.reverb_s_room);
        reverbMediumRoom = view.findViewById(R.id.reverb_m_room);
        reverbLargeRoom = view.findViewById(R.id.reverb_l_room);
        reverbMediumHall = view.findViewById(R.id.reverb_m_hall);
        reverbLargeHall = view.findViewById(R.id.reverb_l_hall);
        reverbPlate = view.findViewById(R.id.reverb_plate);
        effectSwitch = view.findViewById(R.id.iv_effect_switch);
        presetText = view.findViewById(R.id.tv_preset);
        bassSeekbar = view.findViewById(R.id.sb_bass);
        virtualSeekbar = view.findViewById(R.id.sb_virtual);
        band1Seekbar = view.findViewById(R.id.sb_eq1);
        band2Seekbar = view.findViewById(R.id.sb_eq2);
        band3Seekbar = view.findViewById(R.id.sb_eq3);
        band4Seekbar = view.findViewById(R.id.sb_eq4);
        band5Seekbar = view.findViewById(R.id.sb_eq5);
        volumeView = view.findViewById(R.id.volumeView);
        // The volume view shows its value with a fractional part.
        volumeView.setShowFloatValue(true);
        // The visualizer draws bars at sensitivity 1.0 and full scale height.
        VisualizerRenderer renderer = new BarRenderer();
        renderer.setSensitivity(1.0f);
        visualizerView.setRenderer(renderer);
        visualizerView.setScaleHeight(1.0f);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        initData();
        bindListeners();
        registerReceivers();
    }

    /**
     * Fills every control from saved state and current playback before any listener is bound, then
     * triggers the first ad request.
     */
    private void initData() {
        updateMusicInfo();
        updateLyric();
        updateVisualizer();
        // When the music stream is muted, the saved reverb is reset to 0 and written back, so the
        // panel starts with reverb off. Otherwise the stored index is restored.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            EffectPrefs.saveReverb(getActivity(), 0);
            currentReverbIndex = 0;
        } else {
            currentReverbIndex = EffectPrefs.getReverb(getActivity());
        }
        updateReverbDrawables(currentReverbIndex);
        int bass = EffectPrefs.getBass(getActivity());
        bassSeekbar.setProgress(bass);
        int virtualBass = EffectPrefs.getVirtual(getActivity());
        virtualSeekbar.setProgress(virtualBass);
        eqLevels = EffectPrefs.getEqBands(getActivity());
        // Converts each saved band level to seekbar progress, for example level 2 becomes 2 * 100
        // + 1500 = 1700.
        band1Seekbar.setProgress(eqLevels[0] * 100 + 1500);
        band2Seekbar.setProgress(eqLevels[1] * 100 + 1500);
        band3Seekbar.setProgress(eqLevels[2] * 100 + 1500);
        band4Seekbar.setProgress(eqLevels[3] * 100 + 1500);
        band5Seekbar.setProgress(eqLevels[4] * 100 + 1500);
        PresetStore presetStore = new PresetStore(getActivity());
        presets = presetStore.loadAll();
        // Needs both presets and eqLevels loaded, because it compares the two to pick the label.
        updatePresetName();
        // Runs after the reverb drawables and seekbar values are set, so that a disabled effect
        // state can override them visually.
        applyEffectState(EffectState.getInstance().enabled);
        loadNativeAd();
    }

    /**
     * Loads the current song's artwork into coverView with a reflection added. Glide uses the
     * application context and resizes to 200 dp, and the bitmap is center-cropped.
     */
    private void updateCover() {
        if (getActivity() == null) return;
        Song currentSong = PlaybackController.getCurrentSong();
        if (currentSong != null) {
            String coverUrl = ArtUrlBuilder.getCoverUrl(getActivity(), currentSong.getId(), currentSong.getAlbumId());
            Glide.with(CooApplication.getInstance())
                    .asBitmap()
                    .override(DisplayUtils.dpToPx(getActivity(), 200.0f))
                    .load(coverUrl)
                    .centerCrop().into(new SimpleTarget<Bitmap>() {
                // When the artwork cannot be loaded, the bundled default cover gets the same
                // reflection treatment. Any exception while building it is printed and leaves the
                // old image in place.
                @Override
                public void onLoadFailed(Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    try {
                        Bitmap mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);
                        coverView.setImageBitmap(BitmapUtils.createReflectionDefault(mDefaultBitmap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    try {
                        coverView.setImageBitmap(BitmapUtils.createReflectionDefault(resource));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no current song, the default cover is shown at once without going through
            // Glide.
            Bitmap mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);
            coverView.setImageBitmap(BitmapUtils.createReflectionDefault(mDefaultBitmap));
        }
    }

    /**
     * Both lyric views get the service's current line list. The tick is then restarted so the new
     * lines are placed at the current position at once instead of on the next tick.
     */
    private void updateLyric() {
        if (lyricView == null || twoLyricView == null) return;
        if (MusicService.getInstance() != null) {
            twoLyricView.setLyricList(MusicService.getInstance().getLyricLines());
            lyricView.setLyricList(MusicService.getInstance().getLyricLines());
        }
        scheduleProgressUpdate();
    }

    private void updateMvButton() {
        Song songInfo = PlaybackController.getCurrentSong();
        // type 7 marks a music video
        if (songInfo != null && songInfo.getType() == 7) {
            mvButton.setVisibility(View.VISIBLE);
        } else {
            mvButton.setVisibility(View.GONE);
        }
    }

    private void updateVisualizer() {
        // Skips work while the fragment is not attached or not visible. onResume calls it again
        // when the fragment comes back.
        if (!isAdded() || !isVisible() || visualizerView == null) return;
        if (MusicService.getInstance() != null) {
            visualizerView.setPlayState(MusicService.getInstance().getPlaybackState(), MusicService.getInstance().isPlaying());
        } else {
            // With no running service, the visualizer is told that playback state 0 applies and
            // nothing is playing.
            visualizerView.setPlayState(0, false);
        }
    }

    /**
     * Marks the option at index 1 to 6 as checked and the other five as unchecked. An index of 0,
     * or any value outside 1 to 6, shows all six as unchecked.
     */
    private void updateReverbDrawables(int index) {
        Drawable resource = getResources().getDrawable(R.drawable.reverb_off);
        // setCompoundDrawables draws using each drawable's existing bounds, so the bounds are set
        // to the minimum size first, or the icons would not appear.
        resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
        Drawable checked_resource = getResources().getDrawable(R.drawable.reverb_on);
        checked_resource.setBounds(0, 0, checked_resource.getMinimumWidth(), checked_resource.getMinimumHeight());
        reverbSmallRoom.setCompoundDrawables(index == 1 ? checked_resource : resource, null, null, null);
        reverbMediumRoom.setCompoundDrawables(index == 2 ? checked_resource : resource, null, null, null);
        reverbLargeRoom.setCompoundDrawables(index == 3 ? checked_resource : resource, null, null, null);
        reverbMediumHall.setCompoundDrawables(index == 4 ? checked_resource : resource, null, null, null);
        reverbLargeHall.setCompoundDrawables(index == 5 ? checked_resource : resource, null, null, null);
        reverbPlate.setCompoundDrawables(index == 6 ? checked_resource : resource, null, null, null);
    }

    /**
     * A static class with a weak reference, so messages still in the queue do not keep a destroyed
     * fragment alive.
     */
    private static class PlayHandler extends Handler {

        private WeakReference fragmentRef;

        public PlayHandler(PlayFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is empty once the fragment has been collected, and the message is then
            // dropped.
            PlayFragment activity = (PlayFragment) fragmentRef.get();
            if (activity == null) return;
            switch (msg.what) {
                // Lyric tick. It pushes the service's position and duration in milliseconds to
                // both lyric views. It re-posts itself after 100 ms only while playing, so the
                // chain stops on pause until scheduleProgressUpdate starts it again.
                case 1:
                    if (MusicService.getInstance() != null) {
                        int currentPosition = (int) MusicService.getInstance().getPlayPosition();
                        int duration = (int) MusicService.getInstance().getDuration();
                        if (activity.twoLyricView != null) {
                            activity.twoLyricView.updateTime(currentPosition, duration);
                        }
                        if (activity.lyricView != null) {
                            activity.lyricView.updateTime(currentPosition, duration);
                        }
                        if (MusicService.getInstance().isPlaying()) {
                            sendEmptyMessageDelayed(1, 100);
                        }
                    }
                    break;
                // Fired 3 s after showMoreVisualButtons to fade the overlay buttons away.
                case 2:
                    activity.hideMoreVisualButtons();
                    break;
            }
        }
    }

    /**
     * Fades the visualizer and lyric-binding buttons in to 60 % alpha over 100 ms. The lyric
     * button appears only when lyrics are enabled in ConfigManager. The hide timer is cleared and
     * re-armed, so each tap gives another full 3 s.
     */
    private void showMoreVisualButtons() {
        Animation alphaAnimation = new AlphaAnimation(0.0f, 0.6f);
        alphaAnimation.setDuration(100);
        if (moreVisualButton != null && moreVisualButton.getVisibility() == View.GONE) {
            moreVisualButton.setVisibility(View.VISIBLE);
            moreVisualButton.startAnimation(alphaAnimation);
        }
        if (bindLyricButton != null && bindLyricButton.getVisibility() == View.GONE) {
            if (ConfigManager.getInstance().isLyricEnabled()) {
                bindLyricButton.setVisibility(View.VISIBLE);
                bindLyricButton.startAnimation(alphaAnimation);
            }
        }
        if (handler != null) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 3000);
        }
    }

    /**
     * Fades both overlay buttons out over 100 ms and cancels any pending auto-hide, so a manual
     * hide is not followed by a second one.
     */
    private void hideMoreVisualButtons() {
        Animation alphaAnimation = new AlphaAnimation(0.6f, 0.0f);
        alphaAnimation.setDuration(100);
        if (moreVisualButton != null && moreVisualButton.getVisibility() == View.VISIBLE) {
            moreVisualButton.setVisibility(View.GONE);
            moreVisualButton.startAnimation(alphaAnimation);
        }
        if (bindLyricButton != null && bindLyricButton.getVisibility() == View.VISIBLE) {
            bindLyricButton.setVisibility(View.GONE);
            bindLyricButton.startAnimation(alphaAnimation);
        }
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    /**
     * Toggles one reverb option: tapping the active one turns reverb off. For example, with 3
     * active, tapping 3 gives 0 and tapping 5 gives 5. Nothing changes while effects are off, or
     * while the music stream is at volume 0, where a toast explains why. The new index is drawn,
     * recorded in the stats and saved.
     */
    private void selectReverb(int index) {
        if (!EffectState.getInstance().enabled) {
            return;
        }
        if (audioManager == null)
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            ToastUtils.showToast(getActivity(), R.string.boost_zero);
            return;
        }
        if (currentReverbIndex == index) {
            currentReverbIndex = 0;
        } else {
            currentReverbIndex = index;
        }
        updateReverbDrawables(currentReverbIndex);
        EffectStats.recordReverb(currentReverbIndex);
        EffectPrefs.saveReverb(getActivity(), currentReverbIndex);
    }

    /**
     * Returns true only when it actually closed the full lyric layout, so a caller can tell
     * whether anything was dismissed.
     */
    public boolean hideLyricLayout() {
        if (lyricLayout != null && lyricLayout.getVisibility() == View.VISIBLE) {
            lyricLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Reports whether the full-screen lyric layout is open.
     */
    public boolean isLyricVisible() {
        return lyricLayout != null && lyricLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public void onViewClicked(View v, int id) {
        if (id == R.id.iv_more_visual) {
            // Without audio permission, the request goes through MainActivity when that is the
            // host, and the full-screen visualizer is not opened.
            if (!PermissionHelper.hasAudioPermission(getActivity())) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).requestAudioPermission(true);
                }
                return;
            }
            // The embedded visualizer stops drawing before the full-screen visualizer starts.
            visualizerView.stopRender();
            ActivityLauncher.startDarkBgActivity(getActivity(), 0, true);
        } else if (id == R.id.iv_bind_lyric || id == R.id.iv_edit_lyric) {
            // The bind button and the edit button open the same lyric dialog for the current song.
            LyricDialog lyricDialog = LyricDialog.newInstance(getActivity(), PlaybackController.getCurrentSong());
            lyricDialog.show();
        } else if (id == R.id.iv_mv) {
            openMusicVideo();
        } else if (id == R.id.reverb_layout) {
            if (!EffectState.getInstance().enabled) {
                ToastUtils.showToast(getActivity(), R.string.turn_on_equalizer_tip);
            }
        } else if (id == R.id.reverb_s_room) {
            selectReverb(1);
        } else if (id == R.id.reverb_m_room) {
            selectReverb(2);
        } else if (id == R.id.reverb_l_room) {
            selectReverb(3);
        } else if (id == R.id.reverb_m_hall) {
            selectReverb(4);
        } else if (id == R.id.reverb_l_hall) {
            selectReverb(5);
        } else if (id == R.id.reverb_plate) {
            selectReverb(6);
        } else if (id == R.id.iv_effect_switch) {
            // Flips the global effect switch, saves it through EffectState, redraws every effect
            // control to match and records the change.
            boolean enable = !EffectState.getInstance().enabled;
            EffectState.getInstance().setEnabled(getActivity(), enable);
            applyEffectState(enable);
            EffectStats.recordEffectEnabled(enable);
        } else if (id == R.id.tv_preset) {
            // The dialog gets the shared presets list and the current levels after show(). Its
            // callbacks identify presets by their position in that same list.
            PresetFragment presetFragment = PresetFragment.newInstance();
            presetFragment.show(getChildFragmentManager(), PresetFragment.class.getSimpleName());
            presetFragment.setPresets(presets, eqLevels);
            presetFragment.setPresetListener(new PresetFragment.PresetListener() {
                @Override
                public void onPresetSelected(int position) {
                    // The bands are copied so that later drags, which write into eqLevels, cannot
                    // change the stored preset's array. The label is set directly, and the new
                    // levels are saved and recorded.
                    Preset preset = presets.get(position);
                    presetText.setText(preset.getName());
                    eqLevels = Arrays.copyOf(preset.getBands(), preset.getBands().length);
                    band1Seekbar.setProgress(eqLevels[0] * 100 + 1500);
                    band2Seekbar.setProgress(eqLevels[1] * 100 + 1500);
                    band3Seekbar.setProgress(eqLevels[2] * 100 + 1500);
                    band4Seekbar.setProgress(eqLevels[3] * 100 + 1500);
                    band5Seekbar.setProgress(eqLevels[4] * 100 + 1500);
                    EffectPrefs.saveEqBands(getActivity(), eqLevels);
                    EffectStats.recordEqPreset(eqLevels);
                }

                @Override
                public void onPresetDelete(int position) {
                    // Deleting from the preset list opens the rename/delete dialog instead of
                    // removing the preset at once.
                    showEditPresetDialog(position);
                }

                @Override
                public void onPresetSave() {
                    showSavePresetDialog();
                }
            });
        }
    }

    /**
     * Plays the current music video inside a list built from every video-type entry in the play
     * queue. The start index is the current song's position in that filtered list. For example,
     * with a queue of [audio, video A, audio, video B (current)], the list is [A, B] and the index
     * is 1. If the current id is not found, the index stays 0.
     */
    private void openMusicVideo() {
        Song song = PlaybackController.getCurrentSong();
        // Only a current song of the video type can start playback here. An empty or null queue
        // also ends the method early.
        if (song == null || song.getType() != 7)
            return;

        List<Song> songList = PlaybackController.getPlayQueue();
        if (songList == null || songList.isEmpty()) return;

        List<VideoItem> videoItems = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < songList.size(); i++) {
            Song temp = songList.get(i);
            if (temp.getType() == 7) {
                VideoItem videoItem = new VideoItem();
                videoItem.setId(temp.getId());
                videoItem.setUriString(temp.getUri().toString());
                videoItem.setTitle(temp.getTitle());
                videoItem.setArtist(temp.getArtist());
                videoItem.setDuration(temp.getDuration());
                videoItems.add(videoItem);
                if (temp.getId() == song.getId()) {
                    index = videoItems.size() - 1;
                }
            }
        }

        // A null ConfigProvider instance fails requireNonNull, and requireContext fails when the
        // fragment is detached. Both failures, and any failure from the launch itself, are caught
        // and printed, so the tap does nothing.
        try {
            AdConfig adConfig = Objects.requireNonNull(ConfigProvider.getInstance()).getAdConfig();
            Context context = requireContext();
            VideoParamsBuilder videoParams = new VideoParamsBuilder();
            videoParams.setFlag(false);
            videoParams.setVideoList(videoItems);
            videoParams.setStartIndex(index);
            adConfig.playVideo(context, videoParams.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every effect control for the on or off state. While off, the reverb options are
     * drawn unchecked, but currentReverbIndex is kept, so turning effects back on shows the
     * earlier choice again.
     */
    private void applyEffectState(boolean enable) {
        effectSwitch.setImageResource(enable ? R.drawable.eq_on : R.drawable.eq_off);
        updateReverbDrawables(enable ? currentReverbIndex : 0);
        // The reverb container intercepts when effects are off and stops intercepting when they
        // are on.
        reverbLayout.setIntercept(!enable);
        reverbSmallRoom.setEnabled(enable);
        reverbMediumRoom.setEnabled(enable);
        reverbLargeRoom.setEnabled(enable);
        reverbMediumHall.setEnabled(enable);
        reverbLargeHall.setEnabled(enable);
        reverbPlate.setEnabled(enable);
        bassSeekbar.setEnabled(enable);
        virtualSeekbar.setEnabled(enable);
        band1Seekbar.setEnabled(enable);
        band2Seekbar.setEnabled(enable);
        band3Seekbar.setEnabled(enable);
        band4Seekbar.setEnabled(enable);
        band5Seekbar.setEnabled(enable);
        presetText.setEnabled(enable);
        // The preset label is drawn in the accent color while effects are on and in the dark color
        // while they are off.
        presetText.setTextColor(enable ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.colorDark));
    }

    /**
     * Opens the rename-or-delete dialog for the preset at this position in presets. show() must
     * run before setContentView and getWindow().clearFlags. Clearing FLAG_ALT_FOCUSABLE_IM lets
     * the EditText inside the custom AlertDialog bring up the soft keyboard.
     */
    private void showEditPresetDialog(final int index) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.edit_preset, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        alertDialog.setContentView(v);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.setCanceledOnTouchOutside(false);
        final EditText renameEtv = v.findViewById(R.id.rename_etv);
        ImageView cancel = v.findViewById(R.id.cancel);
        Button delete = v.findViewById(R.id.delete);
        Button save = v.findViewById(R.id.save);
        // The field starts with the preset's current name.
        renameEtv.setText(presets.get(index).getName());
        KeyboardUtils.showSoftInput(renameEtv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(renameEtv);
                alertDialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the preset from the store by id. If the label was showing this preset's
                // name, it falls back to the custom label. The entry is then removed from the
                // list, and later entries move down one position.
                PresetStore presetStore = new PresetStore(getActivity());
                presetStore.delete(presets.get(index).getId());
                if (presetText.getText().toString().equals(presets.get(index).getName())) {
                    presetText.setText(getResources().getString(R.string.custom));
                }
                presets.remove(index);
                ToastUtils.showToast(getActivity(), R.string.success);
                KeyboardUtils.hideSoftInput(renameEtv);
                alertDialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name is rejected if it is empty after trimming, if it has 80 or more
                // characters (79 is the longest allowed), or if it matches any existing trimmed
                // name. The preset being renamed is part of that check, so saving its unchanged
                // name is refused as a duplicate.
                String et = renameEtv.getText().toString().trim();
                if (TextUtils.isEmpty(et)) {
                    ToastUtils.showToast(getActivity(), R.string.name_not_null);
                    return;
                }
                if (et.length() >= 80) {
                    ToastUtils.showToast(getActivity(), R.string.name_max_length);
                    return;
                }
                for (int j = 0; j < presets.size(); j++) {
                    if (presets.get(j).getName().trim().equals(et)) {
                        ToastUtils.showToast(getActivity(), R.string.name_duplicate);
                        return;
                    }
                }
                // The label check compares against the old name, so it has to run before the list
                // entry is renamed.
                if (presetText.getText().toString().equals(presets.get(index).getName()))
                    presetText.setText(et);
                PresetStore presetStore = new PresetStore(getActivity());
                // The rename goes to the store first and then to the in-memory entry, which keeps
                // the list and the store in step.
                presetStore.rename(presets.get(index).getId(), et);
                presets.get(index).setName(et);
                ToastUtils.showToast(getActivity(), R.string.success);
                KeyboardUtils.hideSoftInput(renameEtv);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens the save dialog, which stores the current eqLevels as a new named preset. The window
     * setup matches the edit dialog, so the keyboard can appear.
     */
    private void showSavePresetDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.save_preset, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        alertDialog.setContentView(view);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.setCanceledOnTouchOutside(false);
        final EditText nameEtv = view.findViewById(R.id.rename_etv);
        Button cancel = view.findViewById(R.id.cancel);
        Button save = view.findViewById(R.id.save);
        KeyboardUtils.showSoftInput(nameEtv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(nameEtv);
                alertDialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same rules as the rename dialog: the trimmed name must not be empty,
                // must be under 80 characters and must not match any existing preset name.
                String s = nameEtv.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToast(getActivity(), R.string.name_not_null);
                    return;
                }
                if (s.length() >= 80) {
                    ToastUtils.showToast(getActivity(), R.string.name_max_length);
                    return;
                }
                for (int j = 0; j < presets.size(); j++) {
                    if (presets.get(j).getName().trim().equals(s)) {
                        ToastUtils.showToast(getActivity(), R.string.name_duplicate);
                        return;
                    }
                }
                Preset preset = new Preset();
                preset.setName(s);
                // The preset receives a copy of eqLevels so later drags cannot change its bands.
                preset.setBands(Arrays.copyOf(eqLevels, eqLevels.length));
                PresetStore presetStore = new PresetStore(getActivity());
                // A negative id from the store means the save failed. The list and the label
                // change only when an id of 0 or more comes back.
                int id = presetStore.save(preset);
                if (id < 0) {
                    ToastUtils.showToast(getActivity(), R.string.fail);
                } else {
                    preset.setId(id);
                    presets.add(preset);
                    presetText.setText(s);
                    ToastUtils.showToast(getActivity(), R.string.success);
                }
                KeyboardUtils.hideSoftInput(nameEtv);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Attaches every listener once, after initData has filled the controls.
     */
    private void bindListeners() {
        visualizerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch-down on the visualizer toggles the overlay buttons. Returning false
                // leaves the event to the view's own handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (moreVisualButton.getVisibility() == View.VISIBLE) {
                            hideMoreVisualButtons();
                        } else {
                            showMoreVisualButtons();
                        }
                        return false;
                }
                return false;
            }
        });

        // Each of these views reports clicks to onViewClicked.
        setClickListeners(moreVisualButton, bindLyricButton, editLyricButton, mvButton, reverbLayout, reverbSmallRoom, reverbMediumRoom, reverbLargeRoom, reverbMediumHall,
                reverbLargeHall, reverbPlate, effectSwitch, presetText);

        // The argument order sets the band index, so the first seekbar writes eqLevels[0] and the
        // last writes eqLevels[4].
        bindEqSeekbars(band1Seekbar, band2Seekbar, band3Seekbar, band4Seekbar, band5Seekbar);

        // Bass strength is saved only when the finger lifts. Each progress change only updates the
        // shown percentage and the stats.
        bassSeekbar.setOnProgressChangedListener(new EqVerticalSeekbar.OnProgressChangedListener() {

            @Override
            public void onTouchDisabled() {
                // Called when the seekbar rejects a touch. The hint appears only while effects are
                // off.
                if (!EffectState.getInstance().enabled) {
                    ToastUtils.showToast(getActivity(), R.string.turn_on_equalizer_tip);
                }
            }

            @Override
            public void onStopTrackingTouch(EqVerticalSeekbar seekBar) {
                EffectPrefs.saveBass(getActivity(), seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(EqVerticalSeekbar verticalSeekbar, int progress, boolean fromUser) {
                // Shows progress as a percentage of the maximum, using integer division. For
                // example, with a maximum of 1000, a progress of 255 shows 25.
                verticalSeekbar.setValue(String.valueOf(progress * 100 / verticalSeekbar.getMax()));
                EffectStats.recordBass(progress);
                // The 15 ms haptic tick runs only for user drags, and only when vibration is
                // enabled in ConfigManager.
                if (fromUser) {
                    if (ConfigManager.getInstance().isVibrateEnabled())
                        vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }
        });

        // Same handling as bass, for the virtualizer strength: save on release, show the
        // percentage on every change.
        virtualSeekbar.setOnProgressChangedListener(new EqVerticalSeekbar.OnProgressChangedListener() {

            @Override
            public void onTouchDisabled() {
                if (!EffectState.getInstance().enabled) {
                    ToastUtils.showToast(getActivity(), R.string.turn_on_equalizer_tip);
                }
            }

            @Override
            public void onStopTrackingTouch(EqVerticalSeekbar seekBar) {
                EffectPrefs.saveVirtual(getActivity(), seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(EqVerticalSeekbar verticalSeekbar, int progress, boolean fromUser) {
                verticalSeekbar.setValue(String.valueOf(progress * 100 / verticalSeekbar.getMax()));
                EffectStats.recordVirtual(progress);
                if (fromUser) {
                    if (ConfigManager.getInstance().isVibrateEnabled())
                        vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }
        });

        // Tapping the two-line preview opens the full lyric layout.
        twoLyricView.setOnLyricListener(new LyricListener() {
            @Override
            public void onLyricClick(boolean show) {
                if (show) {
                    lyricLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // In the full view, tapping a line's play control seeks to that line's time and resumes
        // playback. Tapping the lyrics themselves closes the layout.
        lyricView.setOnPlayClickListener(new LyricListener() {
            @Override
            public boolean onPlayClick(long progress) {
                AudioPlayerManager.getInstance().seekTo((int) progress);
                PlaybackController.play();
                return true;
            }

            @Override
            public void onLyricClick(boolean show) {
                lyricLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Gives each band seekbar a listener bound to its position. A null entry is skipped while the
     * loop counter still advances, so the remaining seekbars keep their band indices.
     */
    private void bindEqSeekbars(EqVerticalSeekbar... seekbars) {
        for (int i = 0; i < seekbars.length; i++) {
            // A final copy of the loop counter, so each listener captures its own band index.
            final int index = i;
            EqVerticalSeekbar seekbar = seekbars[i];
            if (seekbar == null) continue;
            seekbar.setOnProgressChangedListener(new EqVerticalSeekbar.OnProgressChangedListener() {

                @Override
                public void onTouchDisabled() {
                    if (!EffectState.getInstance().enabled) {
                        ToastUtils.showToast(getActivity(), R.string.turn_on_equalizer_tip);
                    }
                }

                @Override
                public void onStopTrackingTouch(EqVerticalSeekbar seekBar) {
                    // The whole array is saved on release, and any band changed earlier is saved
                    // again with it.
                    EffectPrefs.saveEqBands(getActivity(), eqLevels);
                }

                @Override
                public void onProgressChanged(EqVerticalSeekbar verticalSeekbar, int progress, boolean fromUser) {
                    // seekbar progress is the band level * 100, shifted by 1500
                    progress = (progress - 1500) / 100;
                    // Integer division truncates toward zero. So 1700 becomes 2 and shows "+2",
                    // 1300 becomes -2, and 1450 becomes 0, which shows "0" with no sign.
                    verticalSeekbar.setValue((progress > 0) ? ("+" + progress) : String.valueOf(progress));
                    // Only user drags write into eqLevels. setProgress calls made when a preset is
                    // selected update the shown value only.
                    if (fromUser) {
                        eqLevels[index] = progress;
                        EffectStats.recordEq(index, progress);
                        // After every dragged step, the label shows the first preset whose bands
                        // now match, or the custom label.
                        updatePresetName();
                        if (ConfigManager.getInstance().isVibrateEnabled())
                            vibrator.vibrate(new long[]{0, 15}, -1);
                    }
                }
            });
        }
    }

    /**
     * The receiver is registered on the host activity and is unregistered in onDestroy. The last
     * three actions are built by AppContextHolder from the context.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO");
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_PLAY_STATE");
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_COVER");
        intentFilter.addAction("cn.voilet.musicplaypro.UPDATE_LYRIC");
        intentFilter.addAction("cn.voilet.musicplaypro.VOLUME_CHANGED");
        intentFilter.addAction(AppContextHolder.effectStateAction(getActivity()));
        intentFilter.addAction(AppContextHolder.volumeControlAction(getActivity()));
        intentFilter.addAction(AppContextHolder.reverbAction(getActivity()));
        getActivity().registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * Sends each broadcast to the matching refresh. All work runs on the main thread, because
     * receivers registered this way are called there.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.voilet.musicplaypro.UPDATE_MUSIC_INFO".equals(action)) {
                updateMusicInfo();
            } else if ("cn.voilet.musicplaypro.UPDATE_PLAY_STATE".equals(action)) {
                // A play-state change refreshes the visualizer and restarts the lyric tick, which
                // stops re-posting itself while paused.
                updateVisualizer();
                scheduleProgressUpdate();
            } else if ("cn.voilet.musicplaypro.UPDATE_COVER".equals(action)) {
                updateCover();
            } else if ("cn.voilet.musicplaypro.UPDATE_LYRIC".equals(action)) {
                updateLyric();
            } else if ("cn.voilet.musicplaypro.VOLUME_CHANGED".equals(action)) {
                if (volumeView != null) {
                    // An intent with no progress extra reads as -1 and is ignored.
                    int progress = intent.getIntExtra("volume_progress", -1);
                    boolean fromUser = intent.getBooleanExtra("volume_from_user", false);
                    if (progress > -1) volumeView.setVolumeProgress(progress, fromUser);
                }
            } else if (AppContextHolder.effectStateAction(context).equals(action)) {
                // Applies the effect state sent in the broadcast. A missing extra counts as
                // disabled.
                boolean enable = intent.getBooleanExtra("enable", false);
                applyEffectState(enable);
            } else if (AppContextHolder.volumeControlAction(context).equals(action)) {
                // When the broadcast turns volume control off, the view is reset to the system
                // music volume as a percentage. For example, 7 of 15 gives 700 / 15 = 46.
                if (!intent.getBooleanExtra("enable", false) && audioManager != null) {
                    int value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volumeView.setVolumeProgress(value, true);
                }
            } else if (AppContextHolder.reverbAction(context).equals(action)) {
                // The reverb display is reset to off. Nothing is saved here.
                currentReverbIndex = 0;
                updateReverbDrawables(currentReverbIndex);
            }
        }
    };

    /**
     * Reloads the cover only when the current song's id has changed, so repeated info broadcasts
     * for the same song skip the Glide load. The MV button is updated on every call.
     */
    private void updateMusicInfo() {
        Song songInfo = PlaybackController.getCurrentSong();
        if (songInfo != null && songInfo.getId() != currentSongId) {
            currentSongId = songInfo.getId();
            updateCover();
        }
        updateMvButton();
    }

    /**
     * Shows the name of the first preset whose bands equal eqLevels element by element, or the
     * custom label when none does. With no presets loaded, the label is left as it is.
     */
    private void updatePresetName() {
        if (presets == null || presets.size() <= 0) {
            return;
        }
        Preset samePreset = null;
        for (Preset preset : presets) {
            if (Arrays.equals(eqLevels, preset.getBands())) {
                samePreset = preset;
                break;
            }
        }
        if (samePreset != null) {
            presetText.setText(samePreset.getName());
        } else {
            presetText.setText(getResources().getString(R.string.custom));
        }
    }

    /**
     * Requests a native ad into adContainer only while the application's active flag is set and no
     * request is already pending. The session callbacks drive the reveal, the hide and the retry.
     */
    private void loadNativeAd() {
        if (!CooApplication.getInstance().active) return;
        if (adRequested) return;
        adRequested = true;
        AdsHelper.getInstance(getActivity().getApplication()).showNativeAd(getActivity(), adContainer, "", 0, true, new TimerSession() {
            @Override
            public void pause() {
                // Cancels any pending reveal. It then hides the ad once with the exit animation
                // and clears the application's active flag, which stops later refreshAd and
                // loadNativeAd calls.
                if (handler != null) {
                    handler.removeCallbacks(showAdRunnable);
                }
                if (!adHidden) {
                    adHidden = true;
                    Animation exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_native_translate_exit);
                    adContainer.startAnimation(exitAnim);
                    adContainer.setVisibility(View.GONE);
                    CooApplication.getInstance().active = false;
                }
            }

            @Override
            public boolean isPaused() {
                return TimerActionHelper.canPause(this);
            }

            @Override
            public void resume() {
                TimerActionHelper.resumeTimer(this);
            }

            @Override
            public void onSuccess(AdsHolder holder) {
                // A loaded ad starts hidden and GONE. refreshAd then decides whether to reveal it.
                adLoaded = true;
                adHidden = true;
                adRequested = false;
                adContainer.setVisibility(View.GONE);
                refreshAd();
            }

            @Override
            public void onFailure(String result) {
                // Clearing both flags lets the next refreshAd issue a fresh request.
                adLoaded = false;
                adRequested = false;
            }

        });
    }

    /**
     * Re-reads the song info, lyrics and visualizer state from the service and PlaybackController.
     */
    public void refreshData() {
        updateMusicInfo();
        updateLyric();
        updateVisualizer();
    }

    /**
     * With a loaded ad, the reveal is scheduled 1 s later, but only when the host is MainActivity
     * with its sliding panel expanded. Any earlier pending reveal is removed first, so only one is
     * queued. Without a loaded ad, a new request starts. Both branches do nothing once the active
     * flag is cleared.
     */
    public void refreshAd() {
        if (!CooApplication.getInstance().active) return;
        if (adLoaded) {
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).isSlidingPanelExpanded()) {
                    if (handler != null) {
                        handler.removeCallbacks(showAdRunnable);
                        handler.postDelayed(showAdRunnable, 1000);
                    }
                }
            }
        } else {
            loadNativeAd();
        }
    }

    /**
     * Moves the volume view one step and returns true so the caller can consume the key. Other
     * keys, or a missing volume view, return false.
     */
    public boolean onVolumeKeyDown(int keyCode) {
        if (volumeView != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeView.stepVolume(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeView.stepVolume(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears any queued tick and sends an immediate one, so only one self-repeating tick chain
     * exists at a time.
     */
    public void scheduleProgressUpdate() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If unregistering throws, the exception is caught and printed, and destruction
            // continues.
            getContext().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // Drops every pending tick, auto-hide and ad reveal, so none of them runs after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        AdsHelper.getInstance(getActivity().getApplication()).destroyNativeAd(adContainer);
    }

    /**
     * The visualizer is told that playback has stopped while the fragment is paused. onResume
     * restores the real state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (visualizerView != null) {
            visualizerView.setPlayState(0, false);
        }
    }

    /**
     * Re-applies the visualizer and lyric visibility settings, which may have changed while the
     * fragment was away. The full lyric layout is closed when lyrics are disabled, and an ad
     * reveal or request is triggered.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateVisualizer();
        if (visualizerView != null) {
            visualizerView.setVisibility(ConfigManager.getInstance().isVisualizerEnabled() ? View.VISIBLE : View.GONE);
        }
        if (twoLyricView != null) {
            twoLyricView.setVisibility(ConfigManager.getInstance().isLyricEnabled() ? View.VISIBLE : View.GONE);
        }
        if (!ConfigManager.getInstance().isLyricEnabled()) {
            hideLyricLayout();
        }
        refreshAd();
    }


}
