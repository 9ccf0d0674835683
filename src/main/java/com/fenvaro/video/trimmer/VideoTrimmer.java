/*
 * Collects a video source, save directory, trim limit, style flag and ad id, and launches
 * VideoTrimmerActivity with them as Intent extras. Builder gathers these settings and either
 * builds a VideoTrimmer, whose gotoTrimmer starts the screen, or returns a ready Intent from
 * createIntent. When both a URI and a file path are set, the URI is used and the path is dropped.
 */
package com.fenvaro.video.trimmer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import unnamed.ToastUtil;

public class VideoTrimmer {

    /**
     * Extra keys written by gotoTrimmer and createIntent; the URI goes in as a Parcelable and the
     * rest as String, int or boolean.
     */
    public static final String KEY_VIDEO_URI = "key_video_uri";
    public static final String KEY_VIDEO_FILE_PATH = "key_video_file_path";
    public static final String KEY_VIDEO_SAVE_DIR_PATH = "key_save_dir_path";
    public static final String KEY_VIDEO_MAX_TRIM_DURATION = "key_max_trim_duration";
    public static final String KEY_IS_LIGHT_STYLE  = "key_is_light_style";
    public static final String KEY_GOOGLE_AD_ID = "key_google_ad_id";

    public final Activity mActivity;
    public String mSaveDir;
    public Uri mVideoURI;
    public String mVideoPath;
    public String mGoogleADId;
    public int mMaxTrimDuration;
    public boolean mIsLightStyle = false;

    /**
     * Instances come only from Builder.build, which picks the constructor by whichever source is
     * set.
     */
    private VideoTrimmer(Activity activity, Uri uri) {
        mActivity= activity;
        mVideoURI = uri;

    }
    private VideoTrimmer(Activity activity, String path) {
        mActivity= activity;
        mVideoPath = path;
    }

    public void gotoTrimmer() {
        // -1 is not positive, so this form always uses startActivity and no result comes back.
        gotoTrimmer(-1);
    }

    public void gotoTrimmer(int requestCode) {
        Intent intent = new Intent(mActivity, VideoTrimmerActivity.class);
        // With neither a URI nor a path, a toast is shown and nothing starts.
        if (mVideoURI != null) {
            intent.putExtra(KEY_VIDEO_URI, mVideoURI);
        } else if (mVideoPath != null) {
            intent.putExtra(KEY_VIDEO_FILE_PATH, mVideoPath);
        } else {
            ToastUtil.show(Toast.makeText(mActivity, "Path of video not allow to be null.", Toast.LENGTH_SHORT));
            return;
        }

        if (mGoogleADId != null) {
            intent.putExtra(KEY_GOOGLE_AD_ID, mGoogleADId);
        }
        // Unlike createIntent, the save directory and max duration are always written, even as
        // null or -1.
        intent.putExtra(KEY_VIDEO_SAVE_DIR_PATH, mSaveDir);
        intent.putExtra(KEY_VIDEO_MAX_TRIM_DURATION, mMaxTrimDuration);
        intent.putExtra(KEY_IS_LIGHT_STYLE, mIsLightStyle);
        // A request code of zero or less starts the activity without expecting a result.
        if (requestCode > 0) {
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivity(intent);
        }
    }

    public static final class Builder {
        public final Activity activity;
        public String saveDir;
        public Uri videoURI;
        public String videoPath;
        public String googleAdId = null;
        /**
         * -1 means no limit; createIntent then leaves the duration extra out.
         */
        public int maxTrimDuration = -1;
        public boolean isLightStyle = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Activity activity, Uri videoURI) {
            this.activity = activity;
            this.videoURI = videoURI;
        }

        public Builder(Activity activity, String videoPath) {
            this.activity = activity;
            this.videoPath = videoPath;
        }

        public Builder setGoogleADId(String gAdId) {
            this.googleAdId = gAdId;
            return this;
        }

        public Builder setSaveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public Builder setMaxTrimDuration(int duration) {
            this.maxTrimDuration = duration;
            return this;
        }

        public Builder setLightStyle(boolean style) {
            this.isLightStyle = style;
            return this;
        }

        /**
         * Builds the launch Intent without gotoTrimmer's source check: a builder with no URI or
         * path yields an Intent with neither extra.
         */
        public Intent createIntent() {
            Intent intent = new Intent(activity, VideoTrimmerActivity.class);
            intent.putExtra(KEY_IS_LIGHT_STYLE, isLightStyle);
            if (googleAdId != null) {
                intent.putExtra(KEY_GOOGLE_AD_ID, googleAdId);
            }
            if (saveDir != null) {
                intent.putExtra(KEY_VIDEO_SAVE_DIR_PATH, saveDir);
            }
            if (videoURI != null) {
                intent.putExtra(KEY_VIDEO_URI, videoURI);
            } else if (videoPath != null) {
                intent.putExtra(KEY_VIDEO_FILE_PATH, videoPath);
            }
            if (maxTrimDuration > 0) {
                intent.putExtra(KEY_VIDEO_MAX_TRIM_DURATION, maxTrimDuration);
            }
            return intent;
        }

        public VideoTrimmer build() {
            // With neither URI nor path, a trimmer with no video is built, and gotoTrimmer shows a
            // toast and starts nothing.
            VideoTrimmer trimmer = null;
            if (videoURI != null) {
                trimmer = new VideoTrimmer(activity, videoURI);
            } else if (videoPath != null) {
                trimmer = new VideoTrimmer(activity, videoPath);
            } else {
                // The cast selects the Uri constructor, leaving both sources null.
                trimmer = new VideoTrimmer(activity, (Uri) null);
            }
            trimmer.mMaxTrimDuration = maxTrimDuration;
            trimmer.mSaveDir = saveDir;
            trimmer.mGoogleADId = googleAdId;
            trimmer.mIsLightStyle = isLightStyle;
            return trimmer;
        }
    }
}
