/*
 * Runs a screen that trims one video and returns the saved clip to the caller. The launching
 * intent supplies the source, the trim limit and the save directory, which go to a
 * VideoTrimmerView. The view reports back through the TrimVideoListener and K4LVideoListener
 * callbacks. The Save menu item calls the view's onSave, and Up calls its onCancel. A progress
 * dialog is shown from onTrimStarted and cancelled on a result, an error or a cancel. A media
 * scanner connection opened in onCreate is used to index the trimmed file when it is connected.
 * Either way, onTrimFinish sets the result and closes the activity. An ad loader, if one is found
 * by reflection, fills a banner and shows an interstitial when Back is pressed.
 */
package com.fenvaro.video.trimmer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import unnamed.ResourceColors;
import unnamed.ToastUtil;
import unnamed.K4LVideoListener;
import unnamed.TrimVideoListener;

public class VideoTrimmerActivity extends AppCompatActivity implements TrimVideoListener, K4LVideoListener {

    public static final String TAG = "VideoTrimmerActivity";
    public Toolbar mToolbar;
    public VideoTrimmerView mVideoTrimmer;
    public ProgressDialog mProgressDialog;
    public MediaScannerConnection mMediaScannerConn;
    /**
     * Only onMediaScannerConnected sets this flag, and onDestroy clears it. getResult reads it to
     * choose between scanning the file and finishing at once.
     */
    public boolean mIsMediaScannerConnected = false;
    public AdLoader mAdLoader;
    public FrameLayout mBannerAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The light style extra only has an effect on API 23 and up, because the light status
            // bar flag needs that level. The light navigation bar flag also needs API 26.
            if (intent != null && intent.getBooleanExtra("key_is_light_style", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                int systemUiVisibilityFlags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                decorView.setSystemUiVisibility(systemUiVisibilityFlags);
            }
            // setStatusBarColor and setNavigationBarColor only take effect while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            TypedValue typedValue = new TypedValue();
            // This is the fallback color when the theme does not resolve bottomNavBarColor. Both
            // system bars get the same color.
            int resourceId = R.color.always_black;
            if (getTheme().resolveAttribute(R.attr.bottomNavBarColor, typedValue, true)){
                resourceId = typedValue.resourceId;
            }
            window.setNavigationBarColor(ResourceColors.getColor(this, resourceId));
            window.setStatusBarColor(ResourceColors.getColor(this, resourceId));
        }
        setContentView(R.layout.activity_video_trimmer);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.video_trimmer);
        setSupportActionBar(mToolbar);

        // This is non-null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        mVideoTrimmer = ((VideoTrimmerView) findViewById(R.id.timeLine));
        mVideoTrimmer.setOnTrimVideoListener(this);
        mVideoTrimmer.setOnK4LVideoListener(this);

        mBannerAdView = (FrameLayout) findViewById(R.id.admob_banner_view_container);

        // The source is chosen in this order: the file path extra, then the key_video_uri extra,
        // then the intent data. If none is present, no video is set on the view.
        if (intent != null) {
            String path = intent.getStringExtra("key_video_file_path");
            if (path != null) {
                mVideoTrimmer.setVideoPath(path);
            } else {
                Uri uri = intent.getParcelableExtra("key_video_uri");
                if (uri != null) {
                    mVideoTrimmer.setVideoURI(uri);
                } else {
                    Uri intentData = intent.getData();
                    if (intentData != null) {
                        mVideoTrimmer.setVideoURI(intentData);
                    }
                }
            }

            // If the extra is missing, -1 is passed on unchanged. The save directory below is also
            // passed on as-is, even when it is null.
            int maxDuration = intent.getIntExtra("key_max_trim_duration", -1);
            mVideoTrimmer.setMaxTrimDuration(maxDuration);

            String saveDirPath = intent.getStringExtra("key_save_dir_path");
            mVideoTrimmer.setDestinationPath(saveDirPath);

            // The ad lookup only runs when an intent is present. If no proxy or loader is found,
            // mAdLoader stays null and onBackPressed skips the interstitial.
            GeneratedAdLoaderProxy generatedAdLoaderProxy = getAnnotationAdLoaderProxy();
            if (generatedAdLoaderProxy != null) {
                mAdLoader = generatedAdLoaderProxy.getAdLoader();
                if (mAdLoader != null) {
                    mAdLoader.bindViewGroupToBannerAd(getApplicationContext(), mBannerAdView, false);
                }
            }
        }

        // The connection is asynchronous. A result that arrives before onMediaScannerConnected
        // runs goes straight to onTrimFinish without a scan.
        mMediaScannerConn = new MediaScannerConnection(this, mMediaScannerClient);
        mMediaScannerConn.connect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_trimmer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.save) {
            mVideoTrimmer.onSave();
            return true;
        } else if (itemId == android.R.id.home) {
            mVideoTrimmer.onCancel();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that its window is not leaked with the
        // destroyed activity.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        super.onDestroy();
        // Clearing the flag first stops any later getResult call from calling scanFile on a
        // disconnected connection.
        mIsMediaScannerConnected = false;
        mMediaScannerConn.disconnect();
    }

    @Override
    public void cancelAction() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }

        // The view is released and the activity finishes without calling setResult, so the caller
        // receives the default RESULT_CANCELED.
        mVideoTrimmer.destroy();

        finish();
    }

    @Override
    public void getResult(Uri uri) {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        // When connected, the scan's onScanCompleted later calls onTrimFinish with the path and
        // content URI that the scanner reports. When not connected, the file path and the original
        // URI are used directly.
        if (mIsMediaScannerConnected) {
            mMediaScannerConn.scanFile(uri.getPath(), "video/mp4");
        } else {
            onTrimFinish(uri.getPath(), uri);
        }
    }

    @Override
    public void onError(final String message) {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }

        // Toasts need a looper thread, and posting to the UI thread lets this callback be called
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(Toast.makeText(VideoTrimmerActivity.this, message, Toast.LENGTH_SHORT));
            }
        });
    }

    @Override
    public void onTrimStarted() {
        // Showing a dialog on an activity that is finishing can fail with a bad window token, so
        // the call is skipped in that case.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onVideoPrepared() {
    }

    // Loads the annotation-generated ad loader proxy by reflection; returns null when it is not present.
    public static GeneratedAdLoaderProxy getAnnotationAdLoaderProxy() {
        GeneratedAdLoaderProxy generatedAdLoaderProxy = null;
        try {
            // The class is loaded by a fixed name and created through its no-argument constructor.
            // A missing class is only logged when WARN logging is enabled, and the method then
            // returns null. Failures to create or access the class are rethrown as
            // IllegalStateException.
            Class<?> clazz = Class.forName("com.fenvaro.video.trimmer.GeneratedAdLoaderProxyImpl");
            generatedAdLoaderProxy = (GeneratedAdLoaderProxy) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Failed to find GeneratedAdLoaderProxyImpl."
                        + " You should include an annotationProcessor compile dependency on com.fenvaro.video.trimmer:compiler"
                        + " in your application and a @AdLoader annotated AdLoader implementation"
                        + " will be silently ignored");
            }
        } catch (InstantiationException e) {
            throwIncorrectAdLoaderProxy(e);
        } catch (IllegalAccessException e) {
            throwIncorrectAdLoaderProxy(e);
        }
        return generatedAdLoaderProxy;
    }

    /**
     * This method always throws, so the callers' catch blocks never fall through to the return.
     */
    public static void throwIncorrectAdLoaderProxy(Exception cause) {
        throw new IllegalStateException(
                "GeneratedAdLoaderProxyImpl is implemented incorrectly."
                        + " If you've manually implemented this class,"
                        + " remove your implementation. The Annotation processor will generate a correct implementation.", cause);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested after the default back handling has run.
        super.onBackPressed();
        // Show the interstitial ad.
        if (mAdLoader != null) {
            mAdLoader.showInterstitialAd();
        }
    }

    /**
     * onScanCompleted arrives through the connection's callback rather than from the trimmer,
     * which is one reason onTrimFinish posts its toast through runOnUiThread.
     */
    public MediaScannerConnection.MediaScannerConnectionClient mMediaScannerClient = new MediaScannerConnection.MediaScannerConnectionClient() {

        @Override
        public void onMediaScannerConnected() {
            mIsMediaScannerConnected = true;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            onTrimFinish(path, uri);
        }
    };

    /**
     * The toast shows the saved path. The result intent carries the URI as data with the type
     * video/mp4, and setDataAndType is used because setting the data alone would clear the type.
     * The activity then returns RESULT_OK and finishes.
     */
    private void onTrimFinish(final String path, Uri uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(Toast.makeText(VideoTrimmerActivity.this, getString(R.string.video_saved_at, path), Toast.LENGTH_SHORT));
            }
        });

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "video/mp4");
        setResult(RESULT_OK, intent);
        finish();
    }

}
