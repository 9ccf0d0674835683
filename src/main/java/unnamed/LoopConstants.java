/*
 * Fragment that fetches the hot-rank list on a background executor and shows it in an
 * auto-scrolling pager with one indicator per item. onCreateView wires the pager and starts the
 * first load. onStart registers a connectivity receiver and resumes scrolling, onStop undoes both,
 * and onDestroyView cancels a pending load. BannerTask's result goes through onPostExecute into
 * showBanner. The fragment is also handed to the pager as its click listener, and it is the
 * network listener, which retries the load only while no adapter is set.
 */
package unnamed;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.sub.HotRank;
import fenvaro.base.youtubeplayer.utils.MusicApi;
import fenvaro.base.youtubeplayer.utils.NetworkReceiver;
import fenvaro.youtube.music.R;
import fenvaro.youtube.music.widget.AutoViewPager;

import java.util.List;

/**
 * The online music home: a looping banner of the hot videos, loaded again when the network
 * comes back. realCount is the number of videos in the banner.
 */
public class LoopConstants extends Fragment implements BannerClickListener, NetworkReceiver.NetworkStateListener {

    /**
     * Static, so every instance shares it; waitForLayout plays nothing while it is 0 or below.
     */
    public static int realCount;

    public AutoViewPager bannerPager;
    public NetworkReceiver networkReceiver;
    /**
     * Kept so that loadBanner can refuse a second load while one is running and onDestroyView can
     * cancel it.
     */
    public BannerTask bannerTask;

    public static LoopConstants newInstance() {
        return new LoopConstants();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loop, container, false);
        bannerPager = view.findViewById(R.id.banner_pager);
        bannerPager.setIndicators((LinearLayout) view.findViewById(R.id.banner_indicators),
                view.findViewById(R.id.banner_indicator_thumb),
                (RelativeLayout) view.findViewById(R.id.banner_indicator_bar), this);
        loadBanner();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        networkReceiver = new NetworkReceiver(this);
        requireContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // A new receiver is made on every start to pair with the unregister in onStop, and
        // scrolling resumes here because onStop stops it.
        bannerPager.scheduleNextPage();
    }

    @Override
    public void onStop() {
        super.onStop();
        requireContext().unregisterReceiver(networkReceiver);
        bannerPager.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so showBanner never
        // runs against a view that is gone.
        if (bannerTask != null) bannerTask.cancel(true);
    }

    public final void loadBanner() {
        // Only a RUNNING task blocks a new load; a pending or finished task is replaced, so a
        // finished earlier attempt never stops a retry.
        if (bannerTask != null && bannerTask.getStatus() == AsyncTask.Status.RUNNING) return;
        bannerTask = new BannerTask();
        // Runs on the executor ExecutorHelper returns for this key rather than on AsyncTask's
        // default queue.
        bannerTask.executeOnExecutor(ExecutorHelper.getExecutor("LoopConstants"));
    }

    public final void showBanner(List<BaseData> list) {
        bannerPager.setAdapter(new BannerAdapter(list));
        // With more than one item the pager starts mid-way through the adapter's repeated range so
        // it can scroll both ways; for 5 items the start is 5 * LOOPS / 2, which would be page 250
        // were LOOPS 100. A single item starts at 0.
        bannerPager.setCurrentItem(list.size() > 1 ? list.size() * BannerAdapter.LOOPS / 2 : 0, false);
        LinearLayout indicators = AutoViewPager.getIndicatorContainer(bannerPager);
        // Old indicators are cleared first so that a reload does not add a second set.
        indicators.removeAllViews();
        for (int i = 0; i < list.size(); i++) bannerPager.addIndicator(i);
        // This is AutoViewPager's own waitForLayout, not the banner-click method of the same name
        // below.
        bannerPager.waitForLayout();
        bannerPager.startAutoScroll();
    }

    /** A tapped banner plays its video. */
    @Override
    public void waitForLayout() {
        // getCurrentRealItem is used as an index into the adapter's banner list, not as the looped
        // page number.
        BannerAdapter adapter = (BannerAdapter) bannerPager.getAdapter();
        if (adapter != null && realCount > 0) {
            PlaybackState.play(requireContext(), adapter.getBannerData().get(bannerPager.getCurrentRealItem()));
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Reloads only when no banner is set yet, so getting the network back does not reset a
        // banner already on screen.
        if (bannerPager.getAdapter() == null) loadBanner();
    }

    @Override
    public void onNetworkUnavailable() {
        ActivityNavigator.showToast(requireContext(), R.string.network_unavailable);
    }

    public final class BannerTask extends AsyncTask<Void, Void, HotRank> {

        @Override
        protected HotRank doInBackground(Void... voids) {
            // Runs off the main thread; onPostExecute checks the result before anything uses it.
            return MusicApi.get("hotrank", HotRank.class);
        }

        @Override
        protected void onPostExecute(HotRank result) {
            // A missing part, a head code other than SUCCESS_CODE or an empty list leaves the
            // pager without an adapter, which lets onNetworkAvailable retry later.
            if (isCancelled() || result == null || result.head == null || result.head.Code != DetailIntents.SUCCESS_CODE
                    || result.data == null || result.data.isEmpty()) return;
            showBanner(result.data);
        }
    }
}
