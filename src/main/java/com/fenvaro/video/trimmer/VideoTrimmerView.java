/*
 * Video trim editor. The source's length comes from metadata, or from the player if metadata gives
 * none, and sets the full range, capped by any maximum length. Moving the range thumbs updates the
 * start and end positions in milliseconds and the label. onSave copies the chosen range into a new
 * mp4 on a background thread and reports the result on the main thread through the trim listener.
 * The trim is done by copying compressed samples from the sync frame at or before the start,
 * without re-encoding, so the output can begin a little before the chosen start.
 */
package com.fenvaro.video.trimmer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.ByteBuffer;

import unnamed.K4LVideoListener;
import unnamed.OnRangeSeekBarListener;
import unnamed.TrimVideoListener;

/**
 * The trim screen's body: the video, a two-thumb range bar, a position bar and the chosen range.
 * onSave copies the samples of the range into a new mp4 with MediaExtractor and MediaMuxer.
 */
public class VideoTrimmerView extends LinearLayout implements OnRangeSeekBarListener {

    private final VideoView mVideoView;
    private final TrimmerRangeSeekBarView mRangeSeekBar;
    private final RestrainedSeekBar mPositionBar;
    private final TextView mRangeText;
    /**
     * Posts the trim thread's results back to the main thread, where the listener may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Uri mSrc;
    private String mDestinationPath;
    /**
     * Maximum range length in milliseconds, where 0 or less means no cap. mDuration,
     * mStartPosition and mEndPosition are also in milliseconds.
     */
    private int mMaxDuration;
    private int mDuration;
    private int mStartPosition;
    private int mEndPosition;
    private TrimVideoListener mOnTrimVideoListener;
    private K4LVideoListener mOnK4LVideoListener;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mVideoView = new VideoView(context);
        // Height 0 with weight 1 gives the video all the height the bars and label leave.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mRangeSeekBar = new TrimmerRangeSeekBarView(context, null);
        mRangeSeekBar.addOnRangeSeekBarListener(this);
        addView(mRangeSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPositionBar = new RestrainedSeekBar(context, null);
        addView(mPositionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRangeText = new TextView(context);
        mRangeText.setGravity(Gravity.CENTER);
        addView(mRangeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mVideoView.setOnPreparedListener(mp -> {
            // Only when metadata gave no length does the player's length reset the range.
            // Otherwise a range the user already chose is kept.
            if (mDuration <= 0) {
                setDuration(mp.getDuration());
            }
            // Shows the frame at the range start rather than the first frame.
            mVideoView.seekTo(mStartPosition);
            if (mOnK4LVideoListener != null) {
                mOnK4LVideoListener.onVideoPrepared();
            }
        });
        mVideoView.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
        });
        mPositionBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes made in code so that only user drags seek. The bar's max is the
                // duration in milliseconds, so progress is already a position.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnTrimVideoListener(TrimVideoListener listener) {
        mOnTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(K4LVideoListener listener) {
        mOnK4LVideoListener = listener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.fromFile(new File(path)));
    }

    public void setVideoURI(Uri uri) {
        mSrc = uri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            // The length is read before the VideoView gets the URI, so the range exists before
            // playback is ready. A bad source or an unparsable number (NumberFormatException is a
            // RuntimeException) is only printed, and the prepared callback then supplies the
            // length.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                setDuration(Integer.parseInt(duration));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        mVideoView.setVideoURI(uri);
    }

    /** The longest range that may be chosen, in seconds; 0 or less for no limit. */
    public void setMaxTrimDuration(int seconds) {
        // Changing the cap after a length is known resets the whole range. Example: a 90 s video
        // with a cap of 30 gets the range 0 to 30000 ms.
        mMaxDuration = seconds * 1000;
        if (mDuration > 0) {
            setDuration(mDuration);
        }
    }

    public void setDestinationPath(String path) {
        mDestinationPath = path;
    }

    private void setDuration(int duration) {
        mDuration = duration;
        // Every new length resets the range to start at 0, so any earlier thumb positions are
        // lost.
        mStartPosition = 0;
        mEndPosition = mMaxDuration > 0 ? Math.min(duration, mMaxDuration) : duration;
        mPositionBar.setMax(duration);
        showRange();
    }

    private void showRange() {
        // formatElapsedTime takes whole seconds, so milliseconds are cut off. Example: 65500 gives
        // 65, shown as 01:05.
        mRangeText.setText(DateUtils.formatElapsedTime(mStartPosition / 1000) + " - "
                + DateUtils.formatElapsedTime(mEndPosition / 1000));
    }

    @Override
    public void onCreate(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    @Override
    public void onSeek(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value) {
        // value is a percentage of the bar, clamped to 0..100. Example: a 120000 ms video at 25
        // gives 30000.
        int position = (int) (mDuration * Math.max(0f, Math.min(100f, value)) / 100L);
        if (index == TrimmerRangeSeekBarView.LeftAndRight.LEFT) {
            mStartPosition = position;
            // Only the left thumb seeks the video, so the preview shows the new start frame.
            mVideoView.seekTo(position);
        } else if (index == TrimmerRangeSeekBarView.LeftAndRight.RIGHT) {
            mEndPosition = position;
        }
        if (mMaxDuration > 0 && mEndPosition - mStartPosition > mMaxDuration) {
            // Only the end is pulled in when the range is too long. Example: cap 30000 and range
            // 10000 to 60000 becomes 10000 to 40000.
            mEndPosition = mStartPosition + mMaxDuration;
        }
        showRange();
    }

    @Override
    public void onSeekStart(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value) {
        mVideoView.pause();
    }

    @Override
    public void onSeekStop(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value) {
        // Applies the final thumb value once more, so the stored range matches where the thumb
        // came to rest.
        onSeek(rangeSeekBarView, index, value);
    }

    public void onSave() {
        // A trim listener must be set before onSave or onCancel is called, since both call it
        // without a check.
        if (mSrc == null) {
            mOnTrimVideoListener.onError("No video");
            return;
        }
        mVideoView.pause();
        mOnTrimVideoListener.onTrimStarted();
        File dir = mDestinationPath != null ? new File(mDestinationPath)
                : getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // A timestamp name keeps repeated saves from overwriting each other.
        File out = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
        long startUs = mStartPosition * 1000L;
        // If the end is not after the start, the copy runs to the end of the file.
        long endUs = mEndPosition > mStartPosition ? mEndPosition * 1000L : Long.MAX_VALUE;
        new Thread(() -> {
            try {
                dir.mkdirs();
                trim(out, startUs, endUs);
                mHandler.post(() -> mOnTrimVideoListener.getResult(Uri.fromFile(out)));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed trim removes the partial output, so only complete files reach
                // getResult.
                out.delete();
                mHandler.post(() -> mOnTrimVideoListener.onError(String.valueOf(e.getMessage())));
            }
        }, "video trimmer").start();
    }

    /** Copies each track's samples from the sync frame at startUs up to endUs into out. */
    private void trim(File out, long startUs, long endUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            // file URIs are opened by path. Any other scheme is opened through the context, so
            // content URIs also work.
            if ("file".equals(mSrc.getScheme())) {
                extractor.setDataSource(mSrc.getPath());
            } else {
                extractor.setDataSource(getContext(), mSrc, null);
            }
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            // Each sample is read whole into one buffer. It starts at 1 MiB and grows to the
            // largest max input size any track reports.
            int bufferSize = 1 << 20;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Tracks are added in extractor order, so muxerTracks[i] is the output track for
                // input track i.
                muxerTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            if (trackCount == 0) {
                // MediaMuxer needs at least one track before start, so an empty source fails here
                // and no muxer is started.
                throw new IllegalStateException("No track in " + mSrc);
            }
            muxer.start();
            long baseUs = startUs;
            // First pass: find the earliest sync frame across all tracks at or before startUs.
            // Every track is shifted by that same base, which keeps audio and video aligned.
            // Example: start 10 s, video sync at 8 s, audio at 9.99 s gives a base of 8 s, so
            // video starts at 0 and audio at 1.99 s.
            for (int i = 0; i < trackCount; i++) {
                extractor.selectTrack(i);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                long syncUs = extractor.getSampleTime();
                // getSampleTime returns -1 when a track has no sample there, and such a track does
                // not change the base.
                if (syncUs >= 0) {
                    baseUs = Math.min(baseUs, syncUs);
                }
                extractor.unselectTrack(i);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Second pass: each track is selected alone and copied in order, so samples read
            // always belong to track i.
            for (int i = 0; i < trackCount; i++) {
                extractor.selectTrack(i);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    buffer.clear();
                    int size = extractor.readSampleData(buffer, 0);
                    long time = extractor.getSampleTime();
                    // Stops at the end of the stream or at the first sample past endUs.
                    if (size < 0 || time > endUs) {
                        break;
                    }
                    info.offset = 0;
                    info.size = size;
                    // Clamped at 0 so that no sample gets a negative timestamp after the shift.
                    info.presentationTimeUs = Math.max(0, time - baseUs);
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(muxerTracks[i], buffer, info);
                    if (!extractor.advance()) {
                        break;
                    }
                }
                extractor.unselectTrack(i);
            }
            // stop writes out the finished file. The finally block releases the extractor and
            // muxer even when a step throws.
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    public void onCancel() {
        mVideoView.stopPlayback();
        mOnTrimVideoListener.cancelAction();
    }

    public void destroy() {
        mVideoView.stopPlayback();
        // Drops any pending result posts, so the listener is not called after the view is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
