/*
 * Supplies the music app's side of AdConfig for the video player. Banner and interstitial calls go
 * to AdsHelper or AdGate, and several other hooks defer to the interface's defaults. Its main work
 * bridges videos into the audio queue. playAsAudio turns a VideoPlaylist into Songs tagged with
 * media type 7 and starts them in PlaybackController. onVideoListChanged then keeps that queue in
 * step when videos are renamed or removed, but only while the current song carries the same tag.
 */
package com.fenvaro.musicplayer5.helper.video

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.fenvaro.musicplayer5.helper.PlayQueueManager
import com.fenvaro.musicplayer5.model.MusicInfo
import com.fenvaro.musicplayer5.service.PlaybackController
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videoplayer.model.VideoPlaylist
import app.player2.AdConfig
import app.musicplayer.ui.AdGate
import lib.music.data.media.store.model.Song
import app.ui.util.LyricFileUtils
import app.playlist.VideoItem
import net.fenvaro.android.xmlparser.utils.FileShareUtils

class MusicVideoIntegration : AdConfig {
    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)
    }

    override fun handleIntent(context: Context, intent: Intent): Boolean {
        return super.handleIntent(context, intent)
    }

    override fun showBannerAd(activity: Activity, viewGroup: ViewGroup) {
        // Both loading a banner here and removing it in destroyBannerAd go through the AdsHelper
        // instance for the activity's application.
        AdsHelper.getInstance(activity.application).loadBanner(activity, viewGroup)
    }

    override fun showNativeAd(activity: Activity, viewGroup: ViewGroup) {

    }

    override fun getHostType(): Int {
        return 1
    }

    override fun playAsAudio(context: Context, parcelable: Parcelable) {
        if (parcelable is VideoPlaylist) {
            val playlist = parcelable
            val videoItems = playlist.videos
            val songs = mutableListOf<Song>()
            // Each video becomes a Song that copies its id, title, path and size, with the
            // duration narrowed to Int; the uri is set only when uriString is non-empty.
            videoItems.forEach {
                val song = Song()
                song.setId(it.id)
                song.setTitle(it.title)
                song.setPath(it.path)
                song.setDuration(it.duration.toInt())
                song.setSize(it.size)

                if (!TextUtils.isEmpty(it.uriString)) {
                    val parse: Uri = Uri.parse(it.uriString)
                    song.setUri(parse)
                }
                // Also saves per-id info, with the video's mime type, through LyricFileUtils.
                context?.let { ctx ->
                    LyricFileUtils.saveSongInfo(ctx, it.id, 0, it.mimeType)
                }
                // 7 marks queue entries created from videos
                song.setMediaType(7)
                songs.add(song)
            }
            // The playlist's repeat mode (1 one, 2 all) becomes the play mode, in list order.
            PlaybackController.setPlayMode(when (playlist.repeatMode) { 1 -> 2; 2 -> 1; else -> 0 })
            // The play mode is set from repeatMode before playback starts at playlist.position.
            // For example, repeatMode 1 gives play mode 2, and any unlisted mode gives 0.
            PlaybackController.playList(songs, playlist.position)
        }
    }

    override fun playVideo(context: Context, parcelable: Parcelable) {
        if (parcelable is VideoPlaylist) {
            // Only VideoPlaylist parcels are handled, here and in playAsAudio; any other
            // Parcelable is ignored.
            VideoPlayerActivity.start(context, parcelable)
        }
    }

    override fun showAdView(activity: Activity, viewGroup: ViewGroup?, view: View, callback: (() -> Unit)?) {
        super.showAdView(activity, viewGroup, view, callback)
    }

    override fun isAdEnabled(): Boolean {
        return super.isAdEnabled()
    }

    override fun onVideoListChanged(context: Context, i: Int, operateList: MutableList<Parcelable>, videoList: MutableList<Parcelable>) {
        // Queue entries created by playAsAudio carry media type 7, so changes apply only while one
        // of them is playing.
        val playingSong = PlaybackController.getCurrentSong()
        if(playingSong != null && playingSong.mediaType == 7) {
            val songs = PlaybackController.getPlayQueue()

            // 1: video info changed; 0 and 2: videos removed
            when(i) {
                0, 2 ->{
                    // removal is handled below
                }

                // Renames every queue entry whose id matches a changed VideoItem, broadcasts the
                // change-info action so listeners refresh, then returns without touching the queue
                // order.
                1 ->{
                    operateList.forEach {
                        if (it is VideoItem) {
                            songs.forEach { song ->
                                if (song.id == it.id) {
                                    song.setTitle(it.title)
                                }
                            }
                        }
                    }
                    context.sendBroadcast(Intent("cn.voilet.musicplaypro.CHANGE_MUSIC_INFO"))
                    return
                }

                else -> return
            }
            // Set when the removed videos include the playing song, so that playback restarts once
            // the queue is rebuilt.
            var isDelete = false
            operateList.forEach {
                if (it is VideoItem) {
                    if (playingSong.id == it.id) {
                        isDelete = true
                    }
                    // The current index is re-read for each removed video, and the queue is
                    // replaced after each one.
                    var position = PlaybackController.getCurrentIndex()
                    var index = 0
                    // Removing an entry shifts later entries left, so index steps back to recheck
                    // the same slot. Example: queue A,B,C,D playing C at index 2; removing B at 1
                    // gives position 1 and queue A,C,D, so C stays current.
                    while (index < songs.size) {
                        if (songs[index].id == it.id) {
                            // An entry at the playing position itself does not lower the position,
                            // so when the playing song is removed the position points at the entry
                            // that followed it.
                            if (position > index) {
                                position--
                            }
                            songs.removeAt(index)
                            index--
                        }
                        index++
                    }

                    val musicInfo = MusicInfo(songs, position)
                    PlayQueueManager.getInstance().setQueue(musicInfo)
                }

            }
            if (isDelete) {
                // Starts whichever song the controller now reports at its current index.
                PlaybackController.playAt(PlaybackController.getCurrentIndex())
            }
        }
    }

    override fun onUpgradeChanged(application: Application, isUp: Boolean): Boolean {
        super.onUpgradeChanged(application, isUp)
        // Runs the default handling, then returns the flag it was given.
        return isUp
    }

    override fun getAdInterval(): Int {
        return super.getAdInterval()
    }

    override fun isAudioModeEnabled(): Boolean {
        return super.isAudioModeEnabled()
    }

    override fun destroyBannerAd(activity: Activity, viewGroup: ViewGroup) {
        AdsHelper.getInstance(activity.application).removeBanner(viewGroup)
    }

    override fun showInterstitialAd(activity: Activity, showAd: () -> Unit) {
        // The passed action runs through AdGate.showAdThenRun with this activity.
        AdGate.showAdThenRun(activity) { showAd() }
    }

    override fun isPremiumUser(): Boolean {
        return super.isPremiumUser()
    }

    override fun requestDelete(activity: Activity, list: List<Parcelable>, callback: (List<Parcelable>) -> Unit) {
        super.requestDelete(activity, list, callback)
    }

    override fun shareVideo(activity: Activity, path: String) {
        FileShareUtils.share(activity, path, "MusicPlayer5")
    }

    override fun showExitAd(activity: Activity, viewGroup: ViewGroup) {
        super.showExitAd(activity, viewGroup)
    }

    override fun onActivityExit(activity: Activity) {

    }

    override fun setUpgraded(isUp: Boolean) {
        super.setUpgraded(isUp)
    }

    override fun onVideoSelected(context: Context, parcelable: Parcelable) {
        super.onVideoSelected(context, parcelable)
    }
}
