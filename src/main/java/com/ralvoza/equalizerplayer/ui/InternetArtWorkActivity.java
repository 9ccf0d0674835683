/*
 * Searches the web for images matching a keyword from the launching intent, shows them in a
 * three-column grid and saves the one the user picks. onCreate binds the views, reads the extras
 * and then builds the grid and starts the search. The search only runs when a network is
 * available. An AsyncTask fetches the results page with jsoup, appends image URLs to the shared
 * imageUrls list and hands that list to the adapter on the main thread. Tapping an image shows the
 * progress bar and starts a download thread. saveBitmap writes the bitmap through a MediaStore
 * helper or as a PNG file, then sends message 1 so UiHandler hides the progress bar.
 */
package com.ralvoza.equalizerplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvoza.equalizerplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.ActivityResultHelper;
import unnamed.ImageDownloadRunnable;
import unnamed.ImageGridAdapter;
import unnamed.Logger;
import unnamed.MediaScanListener;
import unnamed.MediaStoreSaveCallback;
import unnamed.ThreadNamer;

public class InternetArtWorkActivity extends Activity implements View.OnClickListener,
        ImageGridAdapter.ImageClickListener {
    private final String tag = InternetArtWorkActivity.class.getSimpleName();
    private LinearLayout backLayout;
    private ProgressBar progressBar;
    private TextView browserLink;
    private TextView retryText;

    private RecyclerView resultList;
    private ImageGridAdapter adapter;

    /**
     * Filled by the parse methods on the search thread; the same list instance is given to the
     * adapter at construction and again in onPostExecute.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * A system property can override the prefix, otherwise the built-in query URL is used; the
     * URL-encoded keyword is appended directly, so the prefix must end with the query parameter.
     */
    private String searchUrlPrefix = System.getProperty("artwork.search.url", "https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=");
    private String keyword;
    private long itemId = 0;

    /**
     * Caps only the JSON parse path.
     */
    private int maxImages = 21;
    private ImageSearchTask searchTask;
    /**
     * Chooses both the user agent and the parser: true sends the desktop string and uses
     * parseJsonImages, false sends a jsoup agent and uses parseHtmlImages.
     */
    private boolean useDesktopAgent = false;
    //Desktop UA
    private String userAgent = "Mozilla/5.0 (Windows NT 5.1; en-US) AppleWebKit/535.12 (KHTML, like Gecko) Chrome/22.0.1229.79 Safari/535.12";
    private final int startMode = 1;
    private boolean marked = false;
    private UiHandler uiHandler;

    private void setupUi() {
        //show the progress bar first
        progressBar.setVisibility(View.VISIBLE);

        // set grid layout
        resultList.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter wraps imageUrls before any search runs, so the grid starts empty.
        adapter = new ImageGridAdapter(this, imageUrls);
        resultList.setAdapter(adapter);
        adapter.setImageClickListener(this);

        // The keyword is encoded onto the search URL, the same way the search request builds it.
        browserLink.setText(Html
                .fromHtml("<a href=\"" + searchUrlPrefix + Uri.encode(keyword) + "\">"
                        + getResources().getString(R.string.internet_local_error) + "</a> "));
        browserLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Created before startSearch, so it exists by the time an image is picked and saveBitmap
        // sends it a message.
        uiHandler = new UiHandler(InternetArtWorkActivity.this);

        startSearch();
    }

    /**
     * Bound to the main looper so messages sent from any thread are handled where views may be
     * changed; it holds the activity only weakly so a queued message does not keep a finished
     * activity alive.
     */
    private static class UiHandler extends Handler {

        private WeakReference activityRef;

        public UiHandler(InternetArtWorkActivity internetArtWorkActivity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference(internetArtWorkActivity);
        }

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            InternetArtWorkActivity internetArtWorkActivity = (InternetArtWorkActivity) activityRef.get();

            // The activity has been collected, so the message is dropped.
            if (internetArtWorkActivity == null) {
                return;
            }

            int siteId = msg.what;
            switch (siteId) {
                // Message 1 hides the progress bar; any other value is ignored.
                case 1:
                    internetArtWorkActivity.progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void bindViews() {
        backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(this);
        retryText = findViewById(R.id.retry_text);
        retryText.setOnClickListener(this);
        progressBar = findViewById(R.id.progress);
        browserLink = findViewById(R.id.custom_text);
        browserLink.setOnClickListener(this);
        resultList = findViewById(R.id.pick_list);
    }

    private void startSearch() {
        // When offline the retry text shows the no-network message, and tapping it calls
        // startSearch again.
        boolean connected = isNetworkAvailable(getApplication());
        if (connected) {
            retryText.setVisibility(View.GONE);
            searchTask = new ImageSearchTask();
            searchTask.execute();
        } else {
            retryText.setVisibility(View.VISIBLE);
            retryText.setText(R.string.internet_no);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                InternetArtWorkActivity.this.finish();
                break;
            case R.id.custom_text:
                try {
                    Uri uri = Uri.parse("https://www.baidu.com");
                    Intent oc = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(oc);
                } catch (Exception e) {
                    Logger.log("测试", "--异常##" + InternetArtWorkActivity.class.getSimpleName() + "#找不到浏览器#" + e.getMessage());
                }
                break;
            case R.id.retry_text:
                startSearch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_pick);

        bindViews();

        // Must run before setupUi, which builds the browser link and the search URL from keyword.
        readIntentExtras();

        setupUi();
    }

    private void readIntentExtras() {
        keyword = getIntent().getStringExtra("title");
        itemId = getIntent().getLongExtra("id", 0);
        marked = getIntent().getBooleanExtra("mark", false);
    }

    @Override
    public void onImageSelected(View view, int position, String imageUrl) {
        progressBar.setVisibility(View.VISIBLE);
        downloadImage(imageUrl);
    }

    private void parseHtmlImages(Document doc) {
        // Takes the src of every img inside elements of that class, with no maxImages limit.
        Elements medias = doc.getElementsByClass("GpQGbf").select("img");
        for (int i = 0; i < medias.size(); i++) {
            String url = medias.get(i).attr("src");
            imageUrls.add(url);
        }
    }

    private void parseJsonImages(Document doc) {
        Elements eles = doc.select("div.rg_meta.notranslate");
        if (eles != null) {
            // limit is the smaller of the match count and maxImages, e.g. 30 matches give 21
            // parsed, 5 matches give 5.
            int limit = eles.size() > maxImages ? maxImages : eles.size();
            for (int i = 0; i < limit; i++) {
                // Bad JSON or a missing "ou" key skips only that element.
                try {
                    Element ele = eles.get(i);
                    String json = ele.ownText();
                    JSONObject obj = new JSONObject(json);
                    String imageURL = obj.getString("ou");
                    imageUrls.add(imageURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ImageSearchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... arg0) {
            try {
                // You might want to change "timeout" to a larger value depending on your network speed (in millisecond).
                Document doc = Jsoup.connect(searchUrlPrefix + Uri.encode(keyword))
                        .userAgent(useDesktopAgent ? userAgent : "Mozilla/5.0 (jsoup)")
                        .timeout(15000).get();
                if (useDesktopAgent) {
                    parseJsonImages(doc);
                } else {
                    parseHtmlImages(doc);
                }
            } catch (Exception e) {
                Log.e("测试# e", e.toString());
            } catch (OutOfMemoryError error) {
                Log.e(" 测试#error!", error.toString());
            }
            // Returns the shared list itself, so onPostExecute passes the same instance back to
            // the adapter.
            return imageUrls;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            // An empty list shows the no-match message on the retry text, which restarts the
            // search when tapped.
            if (result != null && result.size() != 0) {
                adapter.setItems(result);
            } else {
                retryText.setVisibility(View.VISIBLE);
                retryText.setText(R.string.word_not_match_internet);
            }
            // The progress bar is hidden whether or not results were found.
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * 检查是否有网络连接
     *
     * @param context
     * @return 如果有网络连接返回true，否则false
     */
    public boolean isNetworkAvailable(Context context) {
        // A null context or no active network gives false; otherwise the result is the active
        // network's isAvailable().
        boolean isNetOk = false;
        if (context == null) {
        } else {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null) {
                isNetOk = network.isAvailable();
            }
        }
        return isNetOk;
    }

    public void downloadImage(String uri) {

        // Each selection starts a new thread, keeping the download off the main thread; the
        // progress bar shown in onImageSelected stays up until saveBitmap sends message 1.
        Thread goAsync = new Thread(new ImageDownloadRunnable(InternetArtWorkActivity.this,uri),"\u200bcom.ralvoza.equalizerplayer.ui.InternetArtWorkActivity");
        ThreadNamer.setThreadName(goAsync,"\u200bcom.ralvoza.equalizerplayer.ui.InternetArtWorkActivity");
        goAsync.start();


    }

    public void saveBitmap(Bitmap bmSave) {
        // On API 29 and above the helper saves through MediaStore; older versions write a file
        // under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityResultHelper.saveImage(InternetArtWorkActivity.this, bmSave, new MediaStoreSaveCallback(this));
            // Sent as soon as saveImage returns, so the bar may hide before the callback runs.
            uiHandler.sendEmptyMessage(1);
        } else {
            String rootPath = Environment.getExternalStorageDirectory()
                    .getPath() + "/musicPlay5";
            File file = new File(rootPath);
            if (!file.exists()) {
                // mkdir creates only the last path segment, so the external storage root must
                // already exist.
                file.mkdir();
            }
            // The name comes from the current time, as img_<millis>.png, so two saves in the same
            // millisecond would share a path.
            String filename = "img_" + System.currentTimeMillis() + ".png";
            String filePath = rootPath + "/" + filename;
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(filePath);
                // PNG is lossless, so the quality value 100 has no effect here.
                bmSave.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the media scanner needs the full path of the saved file
            String[] files = {filePath};
            try {
                MediaScannerConnection.scanFile(getApplication(), files,
                        null, new MediaScanListener(this, filePath));
                // The progress bar is hidden only if scanFile did not throw.
                uiHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
