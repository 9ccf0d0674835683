/*
 * Playback contract that the player UI calls into, covering transport control, the current song
 * and list, position and seeking, cover loading, and lists such as the queue, history and saved
 * songs.
 */
package app.player;

import android.widget.ImageView;

import java.util.List;

import lib.music.data.media.store.model.Song;

public interface PlayerController {

	/**
	 * 准备播放器
	 */
	void prepare();

	/**
	 * 准备完成
	 */
	boolean isReady();

	/**
	 * 播放
	 */
	void play();

	/**
	 * 暂停
	 */
	void pause();

	/**
	 * 播放指定列表
	 */
	void playList(List<Song> list, int tag);

	/**
	 * 获取播放列表
	 */
	List<Song> getSongList();

	/**
	 * 获取当前歌曲
	 */
	Song getCurrentSong();

	int getPlayMode();

	void setShuffle(boolean shuffle);

	long getDuration();

	long getPosition();

	void seekTo(long position);

	/**
	 * 是否正在播放
	 */
	boolean isPlaying();

	/**
	 * 下一首
	 */
	void playNext();

	/**
	 * 上一首
	 */
	void playPrevious();

	/**
	 * 获取当前播放列表中正在播放的歌曲序号
	 */
	int getCurrentIndex();

	String getLyrics();

	/**
	 * PlaylistAdapter calls this for each bound song row, passing that row's cover view and the
	 * song's id and album id.
	 */
	void loadCover(ImageView imageView, long songId, long albumId);

	List<Song> getPlaylist();

	List<Song> getQueue();

	List<Song> getHistory();

	String getTitle();

	String getAlbum();

	/**
	 * The favourite songs.
	 */
	List<Song> getSavedList();

	/**
	 * Closes the floating player.
	 */
	void stop();
}
