/*
 * Renders a music player's state into a grid-layout home-screen widget. Broadcasts enter at
 * onReceive: a system update with no player launches ServiceHelperActivity to restart the service,
 * and a system update with a player calls onUpdate and, until the static initialized flag is set,
 * a full render. updateFromPlayer builds fresh RemoteViews with text, play icon, progress,
 * favorite and play-mode icons, cover art and click intents, then replaces the widget in full.
 * updateProgress patches only the progress bar through a partial update. Most methods read the
 * player from WidgetController, and the static flags are shared by every object of this class,
 * including the one from getInstance.
 */
package com.fenvaro.musicwidgetlib.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvaro.musicwidgetlib.R;
import com.fenvaro.musicwidgetlib.helper.ServiceHelperActivity;
import com.fenvaro.musicwidgetlib.utils.PlayModeEnum;

import unnamed.ExtPlayer;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.FreeWidgetLog;
import unnamed.ToastUtils;
import unnamed.WidgetController;
import unnamed.AdSdk;

/**
 * Instance fields belong to one object, so the views and ids held by the getInstance object are
 * separate from those of any object the system creates to deliver a broadcast; only the static
 * fields are shared between them.
 */
public class Widget4x4Grid extends AppWidgetProvider {

    /**
     * Last views built by updateFromPlayer; onAppWidgetOptionsChanged and onReceive attach click
     * intents to this same object after a render.
     */
    public RemoteViews remoteViews;
    /**
     * Ids last passed to onUpdate or updateFromPlayer; null makes pushUpdate target every placed
     * instance of this provider and makes updateProgress look the ids up.
     */
    public int[] appWidgetIds;
    public static Widget4x4Grid instance = null;
    /**
     * Stays false until the first updateProgress does a full render; onEnabled and
     * resetInitialized clear it, so the next progress tick or update broadcast renders everything
     * again.
     */
    public static boolean initialized;
    /**
     * Set by createViews and consumed by the next onUpdate, which shows the tip once and logs that
     * a grid widget was added.
     */
    public static boolean pendingToast;

    /**
     * Created lazily; synchronized so that concurrent first callers share one object.
     */
    public synchronized static Widget4x4Grid getInstance() {
        if (instance == null) {
            instance = new Widget4x4Grid();
        }
        return instance;
    }

    public void resetInitialized() {
        initialized = false;
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // With no player there is nothing to draw, and the launcher keeps whatever it already
        // shows.
        if (WidgetController.getInstance().getPlayer() == null) {
            return;
        }
        ComponentName thisWidget = new ComponentName(context, WidgetController.getInstance().getComponentClass());
        // updateFromPlayer replaces remoteViews and pushes it; the next two lines attach click
        // intents to that same object and push it again, so the listeners reach the host.
        updateFromPlayer(WidgetController.getInstance().getPlayer(),appWidgetIds);
        bindClickListeners(context, remoteViews, thisWidget);
        pushUpdate(WidgetController.getInstance().getPlayer().getContext(), appWidgetIds, remoteViews);

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("测试",Widget4x4Grid.class.getSimpleName()+"第一次被添加！");
        initialized = false;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("测试--",Widget4x4Grid.class.getSimpleName()+"#onReceive#"+"action:"+action);
        // Both are needed below, and a broadcast without an action has no branch to take.
        if (action == null || context == null){
            return;
        }
        // A system update while the player is gone asks the helper activity to restart the
        // service; the player is still null at the next check, so this broadcast draws nothing.
        if (WidgetController.getInstance().getPlayer() == null && action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
            Logger.log("测试--",Widget4x4Grid.class.getSimpleName()+"#onReceive#"+"需要重启服务");
            Intent startIntent = new Intent(context, ServiceHelperActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.putExtra("Service_Helper_Extras", "Restart_Service");
            context.startActivity(startIntent);
        }
        if (WidgetController.getInstance().getPlayer() == null) {
            return;
        }
        // Player-defined update actions and the system update both call onUpdate with every placed
        // id of this provider; only the system update also renders when the widget is not yet
        // initialized.
        if (WidgetController.getInstance().getPlayer().isWidgetUpdateAction(action)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context.getPackageName(), Widget4x4Grid.class.getName());
            int[] ids = mgr.getAppWidgetIds(cn);
            onUpdate(context, mgr, ids);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context.getPackageName(), Widget4x4Grid.class.getName());
            int[] ids = mgr.getAppWidgetIds(cn);
            onUpdate(context, mgr, ids);
            // Before the first progress tick, each system update does a full render; after
            // initialized is set, this branch only calls onUpdate.
            if (!initialized) {
                ComponentName thisWidget = new ComponentName(context, WidgetController.getInstance().getComponentClass());
                updateFromPlayer(WidgetController.getInstance().getPlayer(),ids);
                bindClickListeners(context, remoteViews, thisWidget);
            }
        } else {
            // Any other action goes to AppWidgetProvider, which dispatches enable, delete and
            // options callbacks.
            super.onReceive(context, intent);
        }
    }


    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Draws nothing itself: it records the ids and broadcasts an action equal to the simple
        // class name, which FLAG_RECEIVER_REGISTERED_ONLY limits to receivers registered at
        // runtime. Failures are logged and swallowed.
        try {
            this.appWidgetIds=appWidgetIds;
            Intent updateIntent = new Intent(getClass().getSimpleName());
            updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(updateIntent);

            // Only true after createViews, so the tip appears once per createViews call.
            if (pendingToast) {
                ToastUtil.show(Toast.makeText(context, context.getString(R.string.widget_tip), Toast.LENGTH_SHORT));
                pendingToast = false;
                FreeWidgetLog.logGridWidgetAdded(context);
            }
        } catch (Exception e) {
            Logger.log("测试","--异常##"+Widget4x4Grid.class.getSimpleName()+"#onUpdate#"+e.getMessage());
        }
    }

    /**
     * Returns a bare grid layout and arms pendingToast, so the next onUpdate shows the widget tip.
     */
    public RemoteViews createViews(Context context, String packageName) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_4x4grid_one);
        pendingToast = true;
        return remoteViews;
    }

    /**
     * Transport, favorite and play-mode buttons send action strings through
     * ToastUtils.getActionIntent, while the cover and root layout open the content intent. If any
     * argument is null, the method returns without binding anything.
     */
    public void bindClickListeners(Context context, RemoteViews remoteViews, ComponentName thisWidget) {
        if (context == null || remoteViews == null || thisWidget == null) {
            return;
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_previous_iv, ToastUtils.getActionIntent(context, "click_widget_previous"));
        remoteViews.setOnClickPendingIntent(R.id.widget_play_iv, ToastUtils.getActionIntent(context, "click_widget_play"));
        remoteViews.setOnClickPendingIntent(R.id.widget_next_iv, ToastUtils.getActionIntent(context, "click_widget_next"));
        remoteViews.setOnClickPendingIntent(R.id.iv_cover, ToastUtils.getContentIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.rl_layout, ToastUtils.getContentIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.mFavorites, ToastUtils.getActionIntent(context, "click_widget_favorites"));
        remoteViews.setOnClickPendingIntent(R.id.mPlayMode, ToastUtils.getActionIntent(context, "click_widget_mode"));
        Logger.log("测试--",Widget4x4Grid.class.getSimpleName()+"#onViewsClickListener#"+"执行完毕！！！");
    }

    /**
     * 更新AppWidget UI显示
     *
     * @param extPlayer      播放逻辑对象
     */
    public void updateFromPlayer(ExtPlayer extPlayer, int[] appWidgetIds) {
        // With a null player nothing is built or pushed, and remoteViews and appWidgetIds keep
        // their old values.
        if (extPlayer == null){
            return;
        }
        // A fresh object each call keeps earlier actions from piling up in the views sent to the
        // host.
        remoteViews =new RemoteViews(extPlayer.getPackageName(), R.layout.appwidget_4x4grid_one);
        String title = extPlayer.getTitle();
        String artist = extPlayer.getArtist();
        long albumId = extPlayer.getAlbumId();
        long audioId = extPlayer.getAudioId();
        this.appWidgetIds=appWidgetIds;
        // Text is set only when title and artist are both non-empty; otherwise the fresh views
        // show the layout's default text.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(artist)){
            remoteViews.setTextViewText(R.id.widget_song_title, title);
            remoteViews.setTextViewText(R.id.widget_singer_name, artist);
        }
        // The button shows pause while playing and play otherwise, so its icon names the action a
        // tap will send.
        if (extPlayer.isPlaying()) {
            remoteViews.setImageViewResource(R.id.widget_play_iv, R.drawable.connector_player_pause_btn_selector);
        } else {
            remoteViews.setImageViewResource(R.id.widget_play_iv, R.drawable.connector_player_play_btn_selector);
        }
        //更新进度条
        remoteViews.setProgressBar(R.id.widget_progress, (int) extPlayer.getDuration(), (int) extPlayer.getPosition(), false);

        setFavorite(remoteViews, audioId);
        //更新播放模式
        setPlayMode(remoteViews);

        // The cover lookup uses the album-art URI string as the key; an exception here skips the
        // cover and the click binding, but finally still pushes the views.
        try {
            String key = WidgetController.getInstance().getPlayer().getAlbumArtUri(audioId,albumId).toString();
            Bitmap bitmap = AdSdk.getInstance().loadBitmap(key);
            //封面加载失败时使用默认图
            if (bitmap==null){
                // A null bitmap falls back to a drawable key built from the placeholder resource
                // id.
                key= "drawable://" + R.drawable.bg_bar_container;
                bitmap = AdSdk.getInstance().loadBitmap(key);
            }
            remoteViews.setImageViewBitmap(R.id.iv_cover, bitmap);

            ComponentName thisWidget = new ComponentName(extPlayer.getContext(), WidgetController.getInstance().getComponentClass());
            bindClickListeners(extPlayer.getContext(), remoteViews, thisWidget);

        } catch (Exception e){
            Logger.log("测试","异常--"+getClass().getSimpleName()+e.getMessage());
        } finally {
            // Runs even if art loading throws; null ids mean every placed instance of this
            // provider.
            pushUpdate(extPlayer.getContext(), appWidgetIds, remoteViews);
        }
    }


    /**
     * 刷新widget 进度条
     *
     * @param position 歌曲播放进度
     * @param duration 歌曲持续时间
     */
    public void updateProgress(int position, int duration) {
        if (WidgetController.getInstance().getPlayer() == null) {
            return;
        }
        // The first tick after a reset does a full render for all instances; passing null also
        // sets appWidgetIds to null, so the ids below are looked up.
        if (!initialized) {
            initialized = true;
            updateFromPlayer(WidgetController.getInstance().getPlayer(), null);
        }
        try {
            // Carries only the progress bar; partiallyUpdateAppWidget merges it into the shown
            // views, so text and icons stay. For example, position 30000 and duration 180000 fill
            // one sixth of the bar.
            RemoteViews views=new RemoteViews(WidgetController.getInstance().getPlayer().getPackageName(), R.layout.appwidget_4x4grid_one);
            views.setProgressBar(R.id.widget_progress, duration, position, false);
            Context context = WidgetController.getInstance().getPlayer().getContext();
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetIds != null ? appWidgetIds : manager.getAppWidgetIds(new ComponentName(context, getClass()));
            manager.partiallyUpdateAppWidget(ids, views);
        } catch (Throwable throwable){
            Logger.log("Widget4x4Grid","updateProgress#可能是内存溢出异常##"+throwable.getMessage());
        }

    }

    /**
     * Picks the filled or empty favorite icon from the player's isFavorite for this audio id, and
     * logs which one was chosen.
     */
    public void setFavorite(RemoteViews remoteViews, long audioId) {
        final int iconId;
        if(WidgetController.getInstance().getPlayer().isFavorite(audioId)){
            iconId = R.drawable.ic_zr_music_favorites_yes;
            Logger.log(Widget4x4Grid.class.getSimpleName(),"#setFavorite#"+"哎呀，喜欢哦~audioId="+audioId);
        }else{
            iconId = R.drawable.ic_zr_music_favorites_no;
            Logger.log(Widget4x4Grid.class.getSimpleName(),"#setFavorite#"+"哎呀，不喜欢哦~audioId="+audioId);
        }
        remoteViews.setImageViewResource(R.id.mFavorites, iconId);
    }

    /**
     * Maps the player's mode code to that enum constant's icon across six modes; an unknown code
     * falls back to the NoReapeatAndNoShuffle icon.
     */
    public void setPlayMode(RemoteViews remoteViews) {
        if (WidgetController.getInstance().getPlayer() == null) {
            return;
        }
        int playModeType = WidgetController.getInstance().getPlayer().getPlayMode();
        if (playModeType == PlayModeEnum.NoReapeatAndNoShuffle.getCode()) {
            remoteViews.setImageViewResource(R.id.mPlayMode, PlayModeEnum.NoReapeatAndNoShuffle.getRes());
        } else if (playModeType == PlayModeEnum.NoReapeatAndShuffle.getCode()) {
            remoteViews.setImageViewResource(R.id.mPlayMode, PlayModeEnum.NoReapeatAndShuffle.getRes());
        } else if (playModeType == PlayModeEnum.ReapeatAndNoShuffle.getCode()) {
            remoteViews.setImageViewResource(R.id.mPlayMode, PlayModeEnum.ReapeatAndNoShuffle.getRes());
        } else if (playModeType == PlayModeEnum.ReapeatOneAndNoShuffle.getCode()) {
            remoteViews.setImageViewResource(R.id.mPlayMode, PlayModeEnum.ReapeatOneAndNoShuffle.getRes());
        } else if (playModeType == PlayModeEnum.ReapeatAllAndShuffle.getCode()) {
            remoteViews.setImageViewResource(R.id.mPlayMode, PlayModeEnum.ReapeatAllAndShuffle.getRes());
        } else if (playModeType == PlayModeEnum.PPARTYSHUFFLE.getCode()) {
            remoteViews.setImageViewResource(R.id.mPlayMode, PlayModeEnum.PPARTYSHUFFLE.getRes());
        }else{
            remoteViews.setImageViewResource(R.id.mPlayMode, PlayModeEnum.NoReapeatAndNoShuffle.getRes());
        }
    }

    /**
     * Returns false whenever there is no player, even if widgets are placed; otherwise it is true
     * when at least one grid widget exists.
     */
    public final boolean hasWidgetInstances(Context context) {
        final ExtPlayer ext_player = WidgetController.getInstance().getPlayer();
        if (ext_player == null) {
            return false;
        }
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget4x4Grid.class)).length > 0;
    }

    /**
     * Makes a full replacement, so every earlier view action is dropped; null ids target every
     * instance of the runtime class. Exceptions are logged.
     */
    public final void pushUpdate(Context context, int[] appWidgetIds, RemoteViews remoteViews) {
        try {
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                manager.updateAppWidget(appWidgetIds, remoteViews);
            } else {
                manager.updateAppWidget(new ComponentName(context, getClass()), remoteViews);
            }
        } catch (Exception e){
            Logger.log("测试","异常--"+ Widget4x4Grid.class.getSimpleName()+"#pushUpdate#"+e.getMessage());
        }
    }


    /**
     * Renders only when at least one grid widget is placed, and then targets all instances; the
     * action argument is not read.
     */
    public void refresh(String action) {
        // A null player skips the refresh.
        if (WidgetController.getInstance().getPlayer() == null
                || !hasWidgetInstances(WidgetController.getInstance().getPlayer().getContext())) {
            return;
        }
        updateFromPlayer(WidgetController.getInstance().getPlayer(),null);
    }


}
