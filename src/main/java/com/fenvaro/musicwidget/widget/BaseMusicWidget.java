/*
 * Holds the now-playing state shared by the music widget layouts and supplies the helpers their
 * bindViews builds on: icon pickers, an asynchronous cover loader and a corner-rounding routine.
 * On a system update, readState pulls the title, artist, cover source, play mode, favorite and
 * playing flags and the progress from the service manager into the fields. The base provider's
 * onUpdate then calls bindViews, which reads those fields. Callers can instead set the fields with
 * setTrackInfo and setPlaybackProgress, then redraw the whole layout through refreshWidget, or
 * only the progress through refreshProgress. The cover arrives later than the rest and pushes the
 * views a second time when Glide delivers it.
 */
package com.fenvaro.musicwidget.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;
import com.fenvaro.musicwidget.utils.WidgetUtils;

import music.widget.res.DrawableIds;

/**
 * Subclasses supply getLayoutId, bindViews and updateProgressViews. The fields start as null, 0
 * and false until readState or the setters fill them, so an early bindViews falls back to default
 * text and the default cover.
 */
public abstract class BaseMusicWidget extends BaseWidgetProvider {

    //标题
    protected String title;
    //歌手
    protected String artist;
    //当前进度
    protected int currentPosition;
    //总时长
    protected int duration;
    //图片地址
    protected String imgUrl;
    //播放模式
    protected int playMode;
    //是否收藏
    protected boolean favorite;
    //是否播放
    protected boolean playing;

    /**
     * Writes only progress-related views into the given views. A layout without progress views may
     * leave it empty, and refreshProgress then re-sends the views unchanged.
     */
    protected abstract void updateProgressViews(Context context, RemoteViews views);

    /**
     * Reuses the remoteViews kept by refreshWidget instead of inflating the layout again, so it
     * does nothing until refreshWidget has run on this same instance. The progress fields must
     * already hold the new values, for example from setPlaybackProgress.
     */
    public void refreshProgress(Context context) {
        if (context != null && remoteViews != null) {
            updateProgressViews(context, remoteViews);
            pushViews(context, remoteViews);
        }
    }

    /**
     *  进度条
     * @param currentPosition 当前进度
     * @param duration 总时长
     */
    public void setPlaybackProgress(int currentPosition, int duration) {
        this.currentPosition = currentPosition;
        this.duration = duration;
    }


    /**
     *
     * @param title 标题
     * @param artist 歌手
     * @param imgUrl 图片地址
     * @param playMode 播放模式
     * @param favorite 是否收藏
     * @param playing 是否播放
     */
    public void setTrackInfo(String title, String artist, String imgUrl,int playMode, boolean favorite,boolean playing) {
        this.title = title;
        this.artist = artist;
        this.imgUrl = imgUrl;
        this.playMode = playMode;
        this.favorite = favorite;
        this.playing = playing;
    }

    /**
     * Takes the playing song and its progress from the service manager; with no manager the last
     * stored values are kept.
     */
    public void readState(Context context) {
        WidgetServiceManager.IWidgetService manager = WidgetServiceManager.getInstance().getManager();
        if (manager != null) {
            // All six values are replaced together, so a null title from the manager makes
            // bindViews show the default title and artist even if an older title was stored.
            setTrackInfo(manager.getTitle(),manager.getArtist(),manager.getImgUrl(context),manager.getPlayMode(),manager.isFavorite(context),manager.isPlaying());
            setPlaybackProgress(manager.getCurrentPosition(),manager.getDuration());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Must run before super.onUpdate, because the base onUpdate calls bindViews, which reads
        // the fields filled here.
        readState(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 加载封面图片
     *
     * @param context  context
     * @param views    RemoteViews
     * @param imageView  ImageView ID
     * @param image 图片地址 Bitmap Drawable 本地资源ID
     * @param defaultRes 默认图片资源ID
     * @param size 尺寸 dp
     * @param radius 圆角 dp
     */
    protected void loadCoverImage(Context context, RemoteViews views, int imageView, Object image, int defaultRes, int size, int radius) {
        // Returns before any request starts, leaving the image view as the layout or an earlier
        // push set it.
        if (context == null || views == null) return;
        // 设置默认图片
        RequestBuilder<Bitmap> loadBuilder = Glide.with(context).asBitmap()
                .load(image)
                .error(defaultRes)
                .override(WidgetUtils.dp2px(context,size))
                .centerCrop();
        // Glide calls back later through this target. Both callbacks write into the same views
        // object passed in and push it again, so the cover shows up in a second update after
        // bindViews' own push. override with one value asks for a square of that pixel size, and
        // centerCrop fills it.
        loadBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // 处理加载成功的图片
                Bitmap result = resource;
                // With radius 0 the cropped bitmap is used as is. For example, size 50 and radius
                // 10 give a square whose corners are rounded by the pixel value of 10dp.
                if (radius > 0) {
                    // 圆角处理
                    result = toRoundedBitmap(resource, WidgetUtils.dp2px(context,size), WidgetUtils.dp2px(context,radius));
                }
                views.setImageViewBitmap(imageView, result);
                pushViews(context, views);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // 加载失败处理
                BitmapDrawable bitmapDrawable = (BitmapDrawable) errorDrawable;
                if (bitmapDrawable != null) {
                    Bitmap result = bitmapDrawable.getBitmap();
                    if (radius > 0) {
                        result = toRoundedBitmap(bitmapDrawable.getBitmap(), WidgetUtils.dp2px(context,size), WidgetUtils.dp2px(context,radius));
                    }
                    views.setImageViewBitmap(imageView, result);
                    pushViews(context, views);
                }
            }

            // Nothing to release here, since the bitmap has already been handed to the views.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * 设置播放、暂停图标
     */
    protected void setPlayPauseIcon(RemoteViews views, int view, boolean playing) {
        if (views != null) {
            // The play button's icon shows the current state: the playing icon while playing is
            // true, the paused icon otherwise.
            views.setImageViewResource(view, playing ? DrawableIds.icPlaying : DrawableIds.icPaused);
        }
    }

    /**
     * 设置收藏图标
     */
    protected void setFavoriteIcon(RemoteViews views, int view, boolean favorite) {
        if (views != null) {
            views.setImageViewResource(view, favorite ? DrawableIds.icFavoriteOn : DrawableIds.icFavoriteOff);
        }
    }

    /**
     * 设置播放模式图标
     */
    protected void setPlayModeIcon(RemoteViews views, int view, int playMode) {
        if (views != null) {
            // Values 0 to 3 each select one of four icons. Any other value sets nothing, so the
            // view keeps whatever icon it already had.
            switch (playMode) {
                case 0: {
                    views.setImageViewResource(view, DrawableIds.icModeRepeat);
                }
                break;
                case 1: {
                    views.setImageViewResource(view, DrawableIds.icModeAll);
                }
                break;
                case 2: {
                    views.setImageViewResource(view, DrawableIds.icModeShuffle);
                }
                break;
                case 3: {
                    views.setImageViewResource(view, DrawableIds.icModeIntro);
                }
                break;
            }
        }
    }

    //添加圆角
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int edgeLength, int radius) {
        // Draws an edgeLength square in two steps. First comes a filled rounded rectangle that
        // acts as a mask. Then, with SRC_IN, the whole source bitmap is scaled into that square,
        // so only pixels inside the rounded shape remain and the corners stay transparent. The
        // source is stretched rather than cropped, so a non-square input changes shape. Example:
        // edgeLength 150 and radius 30 clip each corner along a 30-pixel arc. Any exception
        // returns the input bitmap unrounded.
        try {
            Bitmap resultBitmap = Bitmap.createBitmap(edgeLength, edgeLength, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect roundRect = new Rect(0, 0, edgeLength, edgeLength);
            RectF roundRectF = new RectF(roundRect);
            canvas.drawRoundRect(roundRectF, radius, radius, paint);
            // The transfer mode is set after the mask is drawn, so the mask itself is painted
            // normally and only the bitmap is limited to it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, roundRect, paint);
            return resultBitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

}
