package com.ralvoza.equalizerplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.slidingUp.SlidingUpPanelLayout;
import com.ralvoza.equalizerplayer.ui.DeleteItemsActivity;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.ui.PlaylistCreateActivity;
import com.ralvoza.equalizerplayer.ui.PreferencesActivity;
import com.ralvoza.equalizerplayer.view.RepeatingImageView;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;
import com.umeng.analytics.MobclickAgent;
import java.util.List;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;
import unnamed.PermissionDenyListener;
import unnamed.VisualizerHelper;
import unnamed.AppUtils;
import unnamed.RewardAdManager;
import unnamed.SubscribeHelper;
import unnamed.HotAdOpener;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.StoragePermissionListener;
import unnamed.PlaybackService;
import unnamed.FloatingPanelEvent;
import unnamed.NetworkUtils;
import unnamed.MainHandler;
import unnamed.PreferenceReader;
import unnamed.AdShowListener;
import unnamed.PermissionCancelListener;
import unnamed.AdManager;
import unnamed.ActivityCallbacks;
import unnamed.MarqueeViewPoster;
import unnamed.MenuItemData;
import unnamed.PlaylistDialogs;
import unnamed.DrawerStateListener;
import unnamed.PermissionGrantListener;
import unnamed.AdCloseListener;
import unnamed.SettingsUtil;
import unnamed.PreferencesAdListener;
import unnamed.EventBus;

@SuppressLint("NewApi")
public class MainActivity extends MyActivityGroup implements ServiceBinder.PlaybackListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, LoadAppInfoListener,
        RewardedVideoAdListener, ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.a {
    public static int bandIndex;
    public static int activeTab;
    public static boolean isLandscape;
    public static boolean eqEnabled;
    public static String currentTitle;
    public ImageView playPauseButton;
    public MarqueeSweepGradientView marqueeView;
    public ImageView backButton;
    public boolean eqInitialized;
    public ImageView eqSwitchButton;
    public VisualizerView visualizerView;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView bottomButton;
    public GiftBadgeActionView giftBadgeView;
    public ImageView coinsIcon;
    public MyEQSeekBar bandSeekBar3;
    public ImageView menuButton;
    public MyEQSeekBar bandSeekBar4;
    public MyEQSeekBar bandSeekBar5;
    public RepeatingImageView leftRepeatImage;
    public RepeatingImageView forwardButton;
    public List<MenuItemData> menuItems;
    public FrameLayout contentContainer;
    public SharedPreferences preferences;
    public RewardedVideoAd rewardedVideoAd;
    public RewardAdManager rewardHelper;
    public TextView artistLabel;
    public ServiceBinder.PlaybackInfo mService;
    public TextView countText;
    public DrawerLayout drawerLayout;
    public TextView discText;
    public PopupWindow equalizerPopup;
    public int currentTab;
    public ListView mAlbumsListView;
    public View adAnchor;
    public TextView artistTextView;
    public TextView albumTextView;
    public TextView dateLabel;
    public TextView artistView;
    public TextView albumLabel;
    public View activeView;
    public TextView elapsedView;
    public int adState = 0;
    public boolean isDownloading = false;
    public boolean initialized = false;
    public boolean isSlideToBack = true;
    public boolean isNotificationOn = true;
    public boolean isDrawerOpen = false;
    public boolean adShowing = true;
    public boolean isScanning = false;
    public boolean isFavoriteOn = false;
    public boolean isMuted2 = false;
    public long lastPosition = -1L;
    public long accumulatedTimeMs = 0L;
    public PlaybackService playbackService = null;
    public final Handler uiHandler = new MainHandler(this);
    public DrawerLayout.f drawerListener = new DrawerStateListener(this);

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MenuItemData item = menuItems.get(position);
        Resources res = getResources();
        // Menu clicks take effect only when AppUtils.isAdFree() returns true, and items are
        // matched by their localized title text.
        if (AppUtils.isAdFree()) {
            // Party Shuffle
            if (res.getString(R.string.party_shuffle).equals(item.getTitle())) {
                Intent intent = new Intent("cn.voilet.musicplaypro.partyshuffle");
                sendBroadcast(intent);
                if (artistLabel != null && artistLabel.getVisibility() == 0) {
                    artistLabel.setVisibility(8);
                    refreshTitle();
                }
                // The menu list is rebuilt after the shuffle broadcast so its entries reflect the
                // change.
                buildMenuItems();
                mAlbumsListView.invalidate();
            }
            // Sleep Timer
            else if (res.getString(R.string.sleep_timer).equals(item.getTitle())) {
                Intent intent = new Intent("cn.voilet.musicplaypro.sleeptimer");
                sendBroadcast(intent);
            }
            // Subscription
            else if (res.getString(R.string.subscribe_full_version).equals(item.getTitle())) {
                // When no ad can be shown, the subscription screen opens straight away. Otherwise
                // AdCloseListener takes over once the ad closes.
                if (!AdManager.getInstance().tryShowAd(new AdCloseListener(this))) {
                    SubscribeHelper.start(this, 2131099716);
                }
            }
            // Edge Player Pro
            else if (res.getString(R.string.edge_player_pro).equals(item.getTitle())) {
                boolean clicked = (Boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_edge_player", false);
                // The first tap records the click. The marquee and hot-ad items also post a
                // FloatingPanelEvent on that first click only.
                if (!clicked) {
                    PreferenceReader.put(MyApplication.getInstance(), "isClick_edge_player", true);
                }
            }
            // Marquee Player
            else if (res.getString(R.string.marquee_player).equals(item.getTitle())) {
                boolean clicked = (Boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_marquee", false);
                if (!clicked) {
                    PreferenceReader.put(MyApplication.getInstance(), "isClick_marquee", true);
                    EventBus.getDefault().post(new FloatingPanelEvent());
                }
                HotAdOpener.open(this);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // Settings / Preferences
            else if (res.getString(R.string.settings).equals(item.getTitle())) {
                if (!AdManager.getInstance().tryShowAd(new PreferencesAdListener(this))) {
                    startActivity(new Intent(this, PreferencesActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
            // Google Play
            else if (res.getString(R.string.google_play).equals(item.getTitle())) {
                Uri uri = Uri.parse("market://details?id=" + this.getApplication().getPackageName());
                try {
                    // The first try opens the Play Store app directly. If it has no launch intent
                    // or the start fails, a plain VIEW intent on the market URI is tried next.
                    Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.android.vending")
                                         .setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e3) {
                    Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#case 5#" + e3.getMessage());
                    try {
                        Intent intent2 = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent2);
                    } catch (Exception e1) {
                        // The fallback failure logs e3, the message from the first attempt, not
                        // the one from this catch.
                        Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#case 4—2#" + e3.getMessage());
                    }
                }
            }
            // Hot Ad
            else if (res.getString(R.string.hot_ad_title).equals(item.getTitle())) {
                boolean clicked = (Boolean) PreferenceReader.get(MyApplication.getInstance(), "isClick_hot_ad", false);
                if (!clicked) {
                    PreferenceReader.put(MyApplication.getInstance(), "isClick_hot_ad", true);
                    EventBus.getDefault().post(new FloatingPanelEvent());
                }
                startActivity(new Intent(this, GiftActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // Rate
            else if (res.getString(R.string.rate).equals(item.getTitle())) {
                try {
                    Uri uri = Uri.parse("market://details?id=com.ralvoza.equalizerplayer");
                    Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.android.vending")
                                         .setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e1) {
                    Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#case 6#" + e1.getMessage());
                    try {
                        Uri uri = Uri.parse("market://details?id=com.ralvoza.equalizerplayer");
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    } catch (Exception e3) {
                        Logger.log("测试", "--异常##" + MainActivity.class.getSimpleName() + "#case 4—2#" + e1.getMessage());
                    }
                }
            }
            // Equalizer
            else if (res.getString(R.string.equalizer).equals(item.getTitle())) {
                showEqualizer();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        boolean eq = false;

        if (currentTab == 0) {
            eq = handleKeyPrimary(keyCode);
        } else {
            eq = handleKeyAlternate(keyCode);
        }

        if (eq) {
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Logger.debug("click space");
                togglePlayPause();
                return true;

            case KeyEvent.KEYCODE_S:
                setRepeatMode(false);
                return true;

            case KeyEvent.KEYCODE_SLASH:
                // The value flips between 0 and 1, which only works while currentTab holds one of
                // those two; any other value would give a negative or out-of-range tab.
                currentTab = 1 - currentTab;
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT: // previous / rewind
                if (isAnyRepeatFocused()) {
                    if (!leftRepeatImage.hasFocus()) {
                        leftRepeatImage.requestFocus();
                    }
                    // The hold time is the gap between event time and down time, so each repeat of
                    // a held key passes a longer duration along with the repeat count.
                    scanPosition(repeatCount, event.getEventTime() - event.getDownTime());
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT: // next / fast-forward
                if (isAnyRepeatFocused()) {
                    if (!forwardButton.hasFocus()) {
                        forwardButton.requestFocus();
                    }
                    seekFromDrag(repeatCount, event.getEventTime() - event.getDownTime());
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        if (!eqEnabled) {
                            // 8388611 is Gravity.START, so the menu key opens or closes the
                            // start-side drawer. It does nothing while eqEnabled is true, yet
                            // still consumes the key.
                            if (drawerLayout.e(8388611)) {
                                drawerLayout.b();
                            } else {
                                try {
                                    // The drawer listener is attached again on each open, so
                                    // drawer state changes keep reaching drawerListener.
                                    drawerLayout.setDrawerListener(drawerListener);
                                    drawerLayout.f(8388611);
                                } catch (Exception e) {
                                    Logger.log("测试", "打开侧边栏error!");
                                }
                            }
                        }
                        return true;
                    }
                } else if (isAnyRepeatFocused()) {
                    if (playbackService != null) {
                        // A press counts as a short tap only while no scan has begun and
                        // accumulatedTimeMs is not negative. Releasing after a scan writes -1, so
                        // the next release goes down the scan branch unless other code resets it.
                        boolean sameSong = !initialized && accumulatedTimeMs >= 0L;
                        if (sameSong) {
                            playPauseButton.requestFocus();
                            playbackService.next();
                        } else {
                            // A repeat count of -1 marks the release of the key, as opposed to the
                            // repeat counts passed while it is held.
                            seekFromDrag(-1, event.getEventTime() - event.getDownTime());
                            playPauseButton.requestFocus();
                            accumulatedTimeMs = -1L;
                        }
                    }
                    // Both fields are reset on every release, whichever branch ran, so the next
                    // press starts from a clean state.
                    initialized = false;
                    lastPosition = -1L;
                    return true;
                }
            } else if (isAnyRepeatFocused()) {
                if (playbackService != null) {
                    boolean sameSong = !initialized && accumulatedTimeMs >= 0L;
                    if (sameSong) {
                        playPauseButton.requestFocus();
                        // A short tap under one second of accumulated time moves to the previous
                        // track. From one second on, the same tap restarts the current track at
                        // position 0 instead.
                        if (accumulatedTimeMs < 1000L) {
                            playbackService.previous();
                        } else {
                            playbackService.seekTo(0L);
                        }
                    } else {
                        scanPosition(-1, event.getEventTime() - event.getDownTime());
                        playPauseButton.requestFocus();
                        accumulatedTimeMs = -1L;
                    }
                }
                initialized = false;
                lastPosition = -1L;
                return true;
            }
        } catch (RemoteException e) {
            // Media session/control inactive — ignore.
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("测试--", "#MainActivity#onNewIntent#执行了...");
        // The new intent replaces the stored one, so later getIntent() calls see this action
        // rather than the one the activity was launched with.
        setIntent(intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Logger.log("测试--", "#MainActivity#onNewIntent#action=" + action);

        if (action.equals("cn.voilet.musicplaypro.search_songs")) {
            // This flag survives until onPause clears it. onResume reads it to open search, and
            // onStart reads it to skip the startup dialog.
            isFavoriteOn = true;
            Logger.log("测试--", "#MainActivity#onNewIntent#搜索");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        long[] list;
        try {
            int itemId = item.getItemId();
            // Menu ids 2, 3, 4 and 10 are matched as bare numbers; any other id falls through to
            // the superclass.
            if (itemId == 2) {
                if (playbackService != null)
                    PlaylistDialogs.showAddToPlaylist(this, playbackService.getPath(), playbackService.getSongId());
                return true;
            } else if (itemId == 3) {
                list = new long[]{ServiceBinder.getCurrentSongId()};
                // The playlist id comes from the menu item's intent, with 0 used when the extra is
                // absent.
                ServiceBinder.removeFromPlaylist(this, list, item.getIntent().getLongExtra("playlist", 0L));
                return true;
            } else if (itemId == 4) { // create new playlist with current item
                Intent intent = new Intent();
                intent.setClass(this, PlaylistCreateActivity.class);
                long id = ServiceBinder.getCurrentSongId();
                intent.putExtra("selectedId", id);
                // The request code 4 here reuses the menu id. The delete screen below is started
                // with -1 instead.
                startActivityForResult(intent, 4);
                return true;
            } else if (itemId == 10) {
                if (playbackService != null) {
                    long[] list2 = new long[]{ServiceBinder.getCurrentSongId()};
                    Bundle b = new Bundle();
                    b.putString("description", getResources().getString(R.string.delete_item));
                    b.putLongArray("items", list2);
                    Intent intent = new Intent();
                    intent.setClass(this, DeleteItemsActivity.class);
                    intent.putExtras(b);
                    startActivityForResult(intent, -1);
                }
                return true;
            }
        } catch (RemoteException ignored) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        isFavoriteOn = false;
        MobclickAgent.a(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false when no playback service is bound keeps the options menu from being
        // shown at all.
        if (playbackService != null) {
            // Only show menu if we have a service to work with
            MenuItem settings = menu.findItem(1);
            if (settings != null) {
                ServiceBinder.populateMenu(this, settings.getSubMenu());
            }
            KeyguardManager km = (KeyguardManager) getSystemService("keyguard");
            // Group 1 is hidden while the keyguard restricts input, so those actions cannot be
            // reached from the lock screen.
            boolean locked = km.inKeyguardRestrictedInputMode();
            menu.setGroupVisible(1, !locked);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Storage request: init() runs whether or not the permission was granted, and only the
            // flag differs. An empty result, as from a cancelled request, returns without running
            // init().
            case 123:
                if (grantResults.length == 0) {
                    return;
                }

                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ServiceBinder.storagePermissionGranted = true;
                        init();
                    } else {
                        ServiceBinder.storagePermissionGranted = false;
                        init();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Here a grant continues the original click through onclickshowAd with the saved
            // adAnchor view, while a denial asks the user again in a dialog that cannot be
            // cancelled.
            case 124:
                if (grantResults.length == 0) {
                    return;
                }

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ServiceBinder.storagePermissionGranted = true;
                    onclickshowAd(adAnchor);
                } else {
                    ServiceBinder.storagePermissionGranted = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(R.string.dialog_title);
                    builder.setMessage(R.string.phone_state_permission_message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new PermissionGrantListener(this, grantResults, permissions));
                    builder.setNegativeButton(R.string.no, new PermissionDenyListener(this));

                    try {
                        builder.show();
                    } catch (Throwable throwable) {
                        Logger.log("", "异常##" + throwable.getMessage());
                    }
                }
                break;
            case 125:
                if (grantResults.length == 0) {
                    return;
                }

                // For request 125, bandIndex decides the outcome. When it is 1 the panel collapses
                // whatever the result, when it is 2 a grant releases the visualizer, and a denial
                // on other values shows the viewer permission dialog.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (bandIndex == 1) {
                        slidingPanel.collapse();
                        return;
                    }

                    if (bandIndex == 2) {
                        releaseVisualizer();
                    }
                } else {
                    if (bandIndex == 1) {
                        slidingPanel.collapse();
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(R.string.dialog_title);
                    builder.setMessage(R.string.phone_state_permission_message_viewer);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new StoragePermissionListener(this, grantResults, permissions));
                    builder.setNegativeButton(R.string.no, new PermissionCancelListener(this));

                    try {
                        builder.show();
                    } catch (Throwable throwable) {
                        Logger.log("", "异常##" + throwable.getMessage());
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            refreshMediaState();
            MobclickAgent.b(this);

            // The label is hidden only when the service reports an audio id above 0, meaning a
            // track is loaded.
            if (MusicService.instance != null && MusicService.instance.getAudioId() > 0L && artistLabel != null) {
                long audioId = MusicService.instance.getAudioId();
                Logger.log(getClass().getSimpleName(), "##这里AudioiId=" + audioId);
                if (artistLabel != null && artistLabel.getVisibility() == 0) {
                    artistLabel.setVisibility(8);
                }
            }

            if (preferences != null) {
                // The separator views are shown by default when the key has never been written.
                boolean showVirtualizer = preferences.getBoolean("enable_Virtualizer", true);
                if (showVirtualizer) {
                    this.findViewById(R.id.separatorview_operation).setVisibility(0);
                    this.findViewById(R.id.separatorview_operation_toolbar).setVisibility(0);
                } else {
                    this.findViewById(R.id.separatorview_operation).setVisibility(8);
                    this.findViewById(R.id.separatorview_operation_toolbar).setVisibility(8);
                }
            }

            // Clearing the flag just before testing it means the title refresh and position update
            // always run on resume. onStop sets it to true.
            eqInitialized = false;
            if (!eqInitialized) {
                refreshTitle();
                scheduleUpdate(getPosition());
            }

            updatePlayPauseState();
            refreshInfoViews();
            refreshSeekBars();

            // Whether the equalizer popup is showing decides the mode passed to the visualizer, so
            // the visualizer matches the popup's state on return.
            if (equalizerPopup != null && equalizerPopup.isShowing()) {
                VisualizerHelper.apply(visualizerView, this, true, preferences);
            } else {
                VisualizerHelper.apply(visualizerView, this, false, preferences);
            }

            // This is broadcast on every successful resume so that the lock-screen player is
            // dismissed once the activity is visible.
            Intent intent = new Intent("cn.voilet.musicplaypro.exitlockscreen");
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            Logger.log("测试", "--异常#MainActivity#onResume#" + e.getMessage());
        }

        // Once the exit ad has been shown, resuming leads straight into the exit flow.
        if (PromotionSDK.isExitAdShowed()) {
            PromotionSDK.exitWithProgress(this);
        }

        // 检测侧边栏是否已经打开，打开的话，就要先关闭
        if (drawerLayout != null && drawerLayout.e(8388611)) {
            drawerLayout.b();
        }

        if (isFavoriteOn) {
            onSearchRequested();
        }

        if (giftBadgeView != null) {
            giftBadgeView.b();
            // The gift badge appears only when online, not premium, and when the promotion list is
            // not empty.
            giftBadgeView.setVisibility(NetworkUtils.isConnected(this) && !AppUtils.isPremium() && !PromotionSDK.isAdEmpty() ? 0 : 8);
        }

        if (marqueeView != null) {
            marqueeView.post(new MarqueeViewPoster(this));
        }

        refreshAdUi();

        // Ads are set up only while mService is unbound, but the ad state is refreshed on every
        // resume.
        if (mService == null) {
            initAds();
        }
        refreshAdState();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        grantReward();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        onRewardAdClosed();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown only if the drawer path asked for it. Clearing the flag first makes one
        // request show at most one ad, even if the load callback fires again.
        if (isDrawerOpen) {
            isDrawerOpen = false;
            if (rewardHelper != null) {
                if (AppUtils.canShowDialog(this)) {
                    rewardHelper.show();
                }
                adShowing = false;
            }
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                try {
                    rewardedVideoAd.show();
                } catch (Throwable throwable) {
                    Logger.log("", "异常##" + throwable.getMessage());
                }
            }
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        onAdStarted();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("slide_right_to_back".equals(key)) {
            // Both preferences default to true when the key is missing. Any other key is ignored
            // here.
            isSlideToBack = preferences.getBoolean("slide_right_to_back", true);
        } else if ("enable_Vibration".equals(key)) {
            isNotificationOn = preferences.getBoolean("enable_Vibration", true);
        }
    }

    public void onSlidingHeadClick(View view) {
        // When eqEnabled is true the header expands the panel, and when it is false the same tap
        // collapses it.
        if (eqEnabled) {
            slidingPanel.expand();
        } else {
            slidingPanel.collapse();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isFavoriteOn && !isMuted2 && SettingsUtil.shouldShowStartupDialog(this)) {
            try {
                Logger.log("测试--", "#MainActivity#onStart#执行了启动弹框...");
                PromotionSDK.createStartUpDialog(this);
            } catch (Exception e) {
                Logger.log("测试", "--异常#MainActivity#initAd#" + e.getMessage());
            }
        }
    }

    @Override
    public void onStop() {
        // Setting this flag and removing pending message 1 keeps the UI handler from posting
        // updates while the activity is stopped.
        eqInitialized = true;
        if (uiHandler != null) {
            uiHandler.removeMessages(1);
        }
        super.onStop();
    }

    public void onclickshowAd(View view) {
        try {
            showAdThenDo(view);
        } catch (Exception e) {
            Logger.log("", "##sorry 这里异常了" + e.getMessage());
        }
    }

    public void showAdThenDo(View view) {
        AdShowListener callback = new AdShowListener(this, view);
        boolean launched = AdManager.getInstance().tryShowAd(callback);
        if (!launched) {
            // adState -1 marks a leftover ad view. It is removed and the bottom button shown again
            // before navigation carries on.
            if (adState == -1) {
                Logger.log("", "#Something error then fixed.#");
                if (activeView != null) {
                    contentContainer.removeView(activeView);
                }
                adState = 0;
                if (bottomButton.getVisibility() == View.GONE) {
                    bottomButton.setVisibility(View.VISIBLE);
                }
            }
            // Navigation runs here only when no ad was shown. Otherwise AdShowListener is expected
            // to carry on once the ad ends.
            onNavigationClick(view);
        }
    }

    // Accessors used by helper classes
    public static void dispatchAdView(MainActivity activity, View view) {
        activity.requestAdShow(view);
    }

    public static MyEQSeekBar setEqBarFirst(MainActivity activity, MyEQSeekBar bar) {
        // Each setter stores the bar on the activity and returns the same instance, so a caller
        // can assign and use it in one expression.
        activity.bandSeekBar3 = bar;
        return bar;
    }

    public static MyEQSeekBar setEqBarSecond(MainActivity activity, MyEQSeekBar bar) {
        activity.bandSeekBar4 = bar;
        return bar;
    }

    public static MyEQSeekBar setEqBarThird(MainActivity activity, MyEQSeekBar bar) {
        activity.bandSeekBar5 = bar;
        return bar;
    }

}
