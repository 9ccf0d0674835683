/*
 * Drives the list-layout music widget: the same player-driven header as the grid layout, plus a
 * scrolling collection served by MyPlaylistWidgetService through a RemoteViews adapter.
 * bindRemoteAdapter attaches the adapter and a click template, and row taps return as broadcasts
 * whose action matches the player's list click action; onReceive then asks the player to
 * playFromList. updateProgress patches the progress bar, does the first full render, and calls
 * updateListView when the audio id changes so the list reloads. Full renders carry no adapter, so
 * callers that need the list follow them with a partial update that carries the binding.
 */
package com.fenvaro.musicwidgetlib.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvaro.musicwidgetlib.R;
import com.fenvaro.musicwidgetlib.utils.PlayModeEnum;

import unnamed.ExtPlayer;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.FreeWidgetLog;
import unnamed.ToastUtils;
import unnamed.WidgetController;

/**
 * 功能：4*4列表布局
 *
 * 需要通过remoteViews通知系统更新  顺序：
 * 1。通过上下文获取AppWidgetManager对象AppWidgetManager.getInstance(context)
 * 2。通过AppWidgetManager和组件名获取对应ids
 * 3。通过最新remoteViews通知系统更新界面
 */

public class Widget4x4List extends AppWidgetProvider {

    public RemoteViews remoteViews;
    public int[] appWidgetIds;
    /**
     * Per object: it is set once bindRemoteAdapter finds a placed widget, and afterwards
     * updateProgress skips rebinding on that object.
     */
    public boolean adapterBound=false;
    public static Widget4x4List instance = null;
    public static boolean initialized;
    public static boolean pendingToast;
    /**
     * Static and starting at 0; each progress tick compares it with the player's current id, and a
     * change refreshes the list.
     */
    public static long lastAudioId;

    /**单例模式*/
    public synchronized static Widget4x4List getInstance() {
        if (instance == null) {
            instance = new Widget4x4List();
        }
        return instance;
    }

    /**
     * Wraps updateListView and swallows its exceptions; the log line leaves out the exception
     * message.
     */
    public void notifyListView(){
        try {
            updateListView();
        }catch (Exception e){
            Logger.log("测试","异常--"+"notifyUpdateListView"+Widget4x4List.class.getSimpleName());
        }
    }

    public void resetInitialized() {
        initialized = false;
    }

    /**
     * 更新/刷新list数据
      */
    public void updateListView(){
        if (WidgetController.getInstance().getPlayer() == null) {
            return;
        }
        //获取widget manager对象（AppWidgetManager）
        AppWidgetManager mgr = AppWidgetManager.getInstance(WidgetController.getInstance().getPlayer().getContext());
        //通过包名来获取对应ids
        int[] ids = mgr.getAppWidgetIds(new ComponentName(WidgetController.getInstance().getPlayer().getPackageName(), Widget4x4List.class.getName()));

        // A fresh views object whose only job is to carry the adapter binding; it is pushed
        // partially, so the header stays as shown.
        RemoteViews views= new RemoteViews(WidgetController.getInstance().getPlayer().getPackageName(), R.layout.appwidget_4x4list_three);

        //通知list绑定适配器
        bindRemoteAdapter(WidgetController.getInstance().getPlayer().getContext(),views);
        // With no placed widget, nothing is notified or pushed. Only ids[0] is told its data
        // changed, which makes that widget's collection reload, while the partial update below
        // goes to every id.
        if(ids!=null && ids.length>0) {
            //list view 调用更新数据方法
            mgr.notifyAppWidgetViewDataChanged(ids[0], R.id.widget_list_view);
            //通知系统更新界面
            pushPartialUpdate(WidgetController.getInstance().getPlayer().getContext(), ids, views);
        }
    }

    /**
     * 桌面配置选项改变时更新UI
      */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Logger.log("测试",Widget4x4List.class.getSimpleName()+" 执行了onAppWidgetOptionsChanged");

        ComponentName thisWidget = new ComponentName(context, WidgetController.getInstance().getComponentClass());
        // A separate views object collects click intents and the adapter binding; it is merged in
        // by a partial update after updateFromPlayer's full push, so the render is kept.
        RemoteViews views= new RemoteViews(context.getPackageName(), R.layout.appwidget_4x4list_three);

        //更新UI显示，例如文本，进度条，切换图标
        updateFromPlayer(WidgetController.getInstance().getPlayer(),appWidgetIds);
        bindClickListeners(context, views, thisWidget);

        //通知list绑定适配器
        try {
            // A binding failure is logged, and finally still pushes the click intents.
            bindRemoteAdapter(context,views);
        }catch (Exception e){
            Logger.log("测试","异常--"+getClass().getSimpleName()+" "+e.getMessage());
        }finally {
            //通知系统更新界面
            pushPartialUpdate(context, appWidgetIds, views);
        }
    }

    /**
     * 桌面放置到主屏幕时触发(第一次)
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("测试",Widget4x4List.class.getSimpleName()+"第一次被添加！");
        // Clearing the flag makes the next progress tick or update broadcast do a full render and
        // bind the adapter.
        initialized = false;
    }

    /**
     * 接收事件
      */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("测试--",Widget4x4List.class.getSimpleName()+"#onReceive#"+"action:"+action);
        if (action == null){
            return;
        }
        // Every branch below reads the player, so without one the broadcast is dropped, including
        // the actions the base class would handle.
        if (WidgetController.getInstance().getPlayer() == null) {
            return;
        }
        if (WidgetController.getInstance().getPlayer().isWidgetUpdateAction(action)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context.getPackageName(), Widget4x4List.class.getName());
            int[] ids = mgr.getAppWidgetIds(cn);
            onUpdate(context, mgr, ids);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context.getPackageName(), Widget4x4List.class.getName());
            int[] ids = mgr.getAppWidgetIds(cn);
            onUpdate(context, mgr, ids);
            // The first full render also rebinds the list adapter. The push sits in finally so
            // the views are pushed even if binding the adapter throws.
            if (!initialized) {
                ComponentName thisWidget = new ComponentName(context, WidgetController.getInstance().getComponentClass());
                RemoteViews views= new RemoteViews(context.getPackageName(), R.layout.appwidget_4x4list_three);

                //更新UI显示，例如文本，进度条，切换图标
                updateFromPlayer(WidgetController.getInstance().getPlayer(),ids);
                bindClickListeners(context, views, thisWidget);

                //通知list绑定适配器
                try {
                    bindRemoteAdapter(context,views);
                }catch (Exception e){
                    Logger.log("测试","异常--"+getClass().getSimpleName()+" "+e.getMessage());
                }finally {
                    //通知系统更新界面
                    pushPartialUpdate(context, ids, views);
                }
            }
        } else if (action.equals(WidgetController.getInstance().getPlayer().getListClickAction())) {
            // Row taps arrive here through the template set in bindRemoteAdapter. The position
            // defaults to 0 and the audio id to 0, and a 0 id ends handling; for example,
            // LIST_POSITION 3 with CLICK_AUDIOID 42 calls playFromList(3, 42).
            int listPosition = intent.getIntExtra("LIST_POSITION", 0);
            long clickAudioId=intent.getLongExtra("CLICK_AUDIOID",0);
            Logger.log("测试","Widget4x4点击位置为:"+listPosition);
            if (clickAudioId==0) return;
            WidgetController.getInstance().getPlayer().playFromList(listPosition,clickAudioId);
        } else {
            super.onReceive(context, intent);
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Same flow as the grid widget: it records the ids, broadcasts the simple class name
            // to runtime-registered receivers, and shows the tip once when pendingToast is set.
            this.appWidgetIds=appWidgetIds;
            Intent updateIntent = new Intent(getClass().getSimpleName());
            updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(updateIntent);

            if (pendingToast) {
                ToastUtil.show(Toast.makeText(context, context.getString(R.string.widget_tip), Toast.LENGTH_SHORT));
                pendingToast = false;
                FreeWidgetLog.logListWidgetAdded(context);
            }
        } catch (Exception e) {
            Logger.log("测试","--异常##"+Widget4x4List.class.getSimpleName()+"#onUpdate#"+e.getMessage());
        }
    }

    /**
     * Returns a bare list layout and arms pendingToast for the next onUpdate.
     */
    public RemoteViews createViews(Context context, String packageName) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.appwidget_4x4list_three);
        pendingToast = true;
        return remoteViews;
    }

    /**
     * 设置界面UI点击事件
     */
    public void bindClickListeners(Context context, RemoteViews remoteViews, ComponentName thisWidget) {
        // Nothing is bound if any argument is null, and thisWidget is only null-checked here. The
        // root target here is mLayout.
        if (context == null || remoteViews == null || thisWidget == null) {
            return;
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_previous_iv, ToastUtils.getActionIntent(context, "click_widget_previous"));
        remoteViews.setOnClickPendingIntent(R.id.widget_play_iv, ToastUtils.getActionIntent(context, "click_widget_play"));
        remoteViews.setOnClickPendingIntent(R.id.widget_next_iv, ToastUtils.getActionIntent(context, "click_widget_next"));
        remoteViews.setOnClickPendingIntent(R.id.iv_cover, ToastUtils.getContentIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.mLayout, ToastUtils.getContentIntent(context));

        remoteViews.setOnClickPendingIntent(R.id.mFavorites, ToastUtils.getActionIntent(context, "click_widget_favorites"));
        remoteViews.setOnClickPendingIntent(R.id.mPlayMode, ToastUtils.getActionIntent(context, "click_widget_mode"));
    }

    /**
     * 更新AppWidget UI显示
     */
    public void updateFromPlayer(ExtPlayer extPlayer, int[] appWidgetIds) {
        if (extPlayer == null){
            return;
        }
        // Fresh views each call; unlike the grid widget, no cover bitmap is loaded here, so the
        // cover keeps whatever the layout gives it.
        remoteViews =new RemoteViews(extPlayer.getPackageName(), R.layout.appwidget_4x4list_three);
        String title = extPlayer.getTitle();
        String artist = extPlayer.getArtist();
        extPlayer.getAlbumId();
        long audioId = extPlayer.getAudioId();
        this.appWidgetIds=appWidgetIds;
        //更新文字
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(artist)){
            remoteViews.setTextViewText(R.id.widget_song_title, title);
            remoteViews.setTextViewText(R.id.widget_singer_name, artist);
        }
        //更新播放按钮图标
        if (extPlayer.isPlaying()) {
            remoteViews.setImageViewResource(R.id.widget_play_iv, R.drawable.connector_player_pause_btn_selector);
        } else {
            remoteViews.setImageViewResource(R.id.widget_play_iv, R.drawable.connector_player_play_btn_selector);
        }
        //更新进度条
        remoteViews.setProgressBar(R.id.widget_progress, (int) extPlayer.getDuration(), (int) extPlayer.getPosition(), false);
        //更新收藏图标
        setFavorite(remoteViews, audioId);
        //更新播放模式
        setPlayMode(remoteViews);

        // Click intents go into the same views before the full push, so a refresh keeps the header
        // buttons working.
        ComponentName thisWidget = new ComponentName(extPlayer.getContext(), WidgetController.getInstance().getComponentClass());
        bindClickListeners(extPlayer.getContext(), remoteViews, thisWidget);

        // A full replacement with no adapter binding; the callers in onReceive,
        // onAppWidgetOptionsChanged and updateProgress follow it with a partial update that
        // carries the binding.
        pushUpdate(extPlayer.getContext(), appWidgetIds, remoteViews);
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
        // These views hold the progress bar, and on the first tick they also hold the adapter and
        // click intents.
        RemoteViews views= new RemoteViews(WidgetController.getInstance().getPlayer().getPackageName(), R.layout.appwidget_4x4list_three);
        views.setProgressBar(R.id.widget_progress, duration, position, false);
        // The first tick after a reset binds the adapter unless this object already did, then
        // renders in full. The local ids array shadows the field, but updateFromPlayer stores it
        // into the field, so the push at the end targets these same ids.
        if (!initialized) {
            initialized = true;

            //通知list绑定适配器
            if (!adapterBound){
                bindRemoteAdapter(WidgetController.getInstance().getPlayer().getContext(), views);
            }

            //1.获取widget manager对象（AppWidgetManager）
            AppWidgetManager mgr = AppWidgetManager.getInstance(WidgetController.getInstance().getPlayer().getContext());
            //2.通过包名来获取对应ids
            int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(WidgetController.getInstance().getPlayer().getPackageName(), Widget4x4List.class.getName()));
            ComponentName thisWidget = new ComponentName(WidgetController.getInstance().getPlayer().getContext(), WidgetController.getInstance().getComponentClass());
            bindClickListeners(WidgetController.getInstance().getPlayer().getContext(), views, thisWidget);
            updateFromPlayer(WidgetController.getInstance().getPlayer(),appWidgetIds);
        }
        // For example, lastAudioId starts at 0, so a first tick with id 17 refreshes the list and
        // stores 17; later ticks with id 17 skip the refresh.
        long newAudioId = WidgetController.getInstance().getPlayer().getAudioId();
        //AudioId改变后，更新widget里面的listView
        if(lastAudioId != newAudioId){
            updateListView();
            lastAudioId = newAudioId;
        }
        // Sent on every tick; null field ids are looked up inside pushPartialUpdate.
        pushPartialUpdate(WidgetController.getInstance().getPlayer().getContext(), appWidgetIds, views);
    }

    /**
     * Same icon choice as the grid widget: filled when the player marks this audio id as favorite,
     * empty otherwise.
     */
    public void setFavorite(RemoteViews remoteViews, long audioId) {
        final int iconId;
        if(WidgetController.getInstance().getPlayer().isFavorite(audioId)){
            iconId = R.drawable.ic_zr_music_favorites_yes;
        }else{
            iconId = R.drawable.ic_zr_music_favorites_no;
        }
        remoteViews.setImageViewResource(R.id.mFavorites, iconId);
    }

    /**
     * Mode code to icon across six modes; any unknown code shows the NoReapeatAndNoShuffle icon.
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
     * 为list view绑定数据适配器：
     * 生成点击条目用的PendingIntent模板，广播发回本widget处理；
     * 再将Intent指向MyPlaylistWidgetService作为RemoteAdapter
     */
    public final void bindRemoteAdapter(Context context,RemoteViews remoteViews) {
        //1.获取widget manager对象（AppWidgetManager）
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        //1.1.通过包名来获取对应ids
        int[] ids = mgr.getAppWidgetIds(new ComponentName(context.getPackageName(), Widget4x4List.class.getName()));

        // With no list widget placed, nothing is bound and adapterBound stays false. When widgets
        // exist, only the first id goes into both intents.
        if(ids!=null && ids.length>0) {
            int appWidgetId = ids[0];
            Intent clickIntent = new Intent(context, Widget4x4List.class);
            clickIntent.setAction(WidgetController.getInstance().getPlayer().getListClickAction());
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on each bind. Each row's fill-in intent merges into this template, so it is
            // mutable.
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 2, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setPendingIntentTemplate(R.id.widget_list_view, clickPendingIntent);

            //2).设置 Intent到RemoteViewsService
            Intent serviceIntent = new Intent(context, MyPlaylistWidgetService.class);
            // The service intent carries the same widget id as the click template, and
            // setRemoteAdapter ties the list view to that service.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            //3).setRemoteAdapter
            remoteViews.setRemoteAdapter(R.id.widget_list_view, serviceIntent);
            // Marks only this object, so another object of the class still binds on its first
            // tick.
            adapterBound = true;
        }
    }

    /**
     * False whenever there is no player; otherwise true when at least one list widget is placed.
     */
    public final boolean hasWidgetInstances(Context context) {
        final ExtPlayer ext_player = WidgetController.getInstance().getPlayer();
        if (ext_player == null) {
            return false;
        }
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget4x4List.class)).length > 0;
    }

    /**
     * A null player skips the refresh.
     */
    public void refresh(String action) {
        // Also skips when no list widget is placed; otherwise it renders in full for all
        // instances, with the action argument unused.
        if (WidgetController.getInstance().getPlayer() == null
                || !hasWidgetInstances(WidgetController.getInstance().getPlayer().getContext())) {
            return;
        }
        updateFromPlayer(WidgetController.getInstance().getPlayer(),null);
    }

    /**
     * Replaces every view action on the target; null ids target all instances of the runtime
     * class, and exceptions are logged.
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
            Logger.log("测试","异常--"+ Widget4x4List.class.getSimpleName()+"#pushUpdate#"+e.getMessage());
        }
    }

    /**
     * Merges the given actions into what the host already shows. Null ids are looked up from the
     * runtime class, and any exception is logged rather than thrown.
     */
    private void pushPartialUpdate(Context context, int[] appWidgetIds, RemoteViews remoteViews) {
        try {
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetIds != null ? appWidgetIds : manager.getAppWidgetIds(new ComponentName(context, getClass()));
            manager.partiallyUpdateAppWidget(ids, remoteViews);
        } catch (Exception e){
            Logger.log("测试","异常--"+ Widget4x4List.class.getSimpleName()+"#pushPartialUpdate#"+e.getMessage());
        }
    }

}
