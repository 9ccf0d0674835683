/*
 * Shows a two-column grid of home-screen widget styles built from the WidgetConfig arrays. When
 * one is picked, it asks the launcher to pin the matching widget provider with a RemoteViews
 * preview. onCreate reads theme colors from the launching intent before inflating the layout, then
 * sizes the grid and fills the adapter, so getData must run before initViews and setupAdapter.
 * When pinning is unavailable, unsupported or throws, a dialog with a paged guide is shown
 * instead, with arrow, radio and page listeners built from the same views. Analytics pause and
 * resume are reported with the activity lifecycle.
 */
package com.fenvaro.musicwidgetlib.widget;

import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musicwidgetlib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.DescriptionPagerAdapter;
import unnamed.DisplayUtil;
import unnamed.Logger;
import unnamed.NextClickListener;
import unnamed.PageChangeListener;
import unnamed.PrevClickListener;
import unnamed.StatusBarUtil;
import unnamed.WidgetAdapter;
import unnamed.WidgetConfig;
import unnamed.WidgetHelper;
import unnamed.WidgetItem;

public class WidgetActivity extends AppCompatActivity  implements WidgetAdapter.WidgetSelectListener, View.OnClickListener{

    /**
     * Static, so once any launch arrives with the shortcut action it stays true for the rest of
     * the process; nothing here sets it back to false.
     */
    public static boolean fromShortcut = false;



    public GridView gridView;

    /**
     * Parallel to titles: entry i of each forms one grid item, so titles needs at least as many
     * entries as iconResIds or setupAdapter fails with an index error.
     */
    public int[] iconResIds;
    public String[] titles;

    public WidgetAdapter adapter;

    public LinearLayout bottomLayout;
    public Toolbar toolbar;
    /**
     * Pixel sizes computed in initViews; itemWidth is handed to the adapter, so initViews must run
     * before setupAdapter.
     */
    public int screenWidth, itemWidth, spacing;

    /**
     * Colors taken from intent extras in getData, falling back to the blue theme color resources
     * when an extra is absent.
     */
    public int primaryColor, pageColor;

    public final String TAG = WidgetActivity.class.getSimpleName();

    /**
     * Selection type codes handled by onWidgetSelected; being final and set from constants, they
     * can serve as switch case labels.
     */
    public final int typeGrid4x4 = 0, typeList4x4 = 1, type2x2Transparent = 2, type4x1Transparent = 3, type4x1White = 4;

    /**
     * Filled by setupAdapter, which only appends, so a second call would add duplicate items.
     */
    public List<WidgetItem> items = new ArrayList<WidgetItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        setContentView(R.layout.activity_widget_picker);
        initViews();
        setupAdapter();
        WidgetHelper.init(this);
    }



    /**
     * Builds one WidgetItem per icon and registers this activity as the selection listener so taps
     * reach onWidgetSelected.
     */
    public final void setupAdapter() {
        for (int i = 0; i < iconResIds.length; i++) {
            WidgetItem item = new WidgetItem();
            item.setIconResId(iconResIds[i]);
            item.setTitle(titles[i]);
            items.add(item);
        }
        adapter = new WidgetAdapter(this, items, itemWidth);
        gridView.setAdapter(adapter);
        adapter.setWidgetSelectListener(this);
    }

    public final void initViews() {
        gridView = findViewById(R.id.gridView);
        bottomLayout = findViewById(R.id.bottomLayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.home_widget);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setBackgroundColor(primaryColor);
        bottomLayout.setBackgroundColor(pageColor);

        screenWidth = DisplayUtil.getScreenWidth(this);
        // Example: a 1080 px wide screen at density 3 gives spacing 30 px and itemWidth (1080 -
        // 90) / 2 = 495 px.
        spacing = DisplayUtil.dp2px(this, 10);
        // two columns with spacing on both sides and in between
        itemWidth = (screenWidth - spacing * 3) / 2;
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);

    }

    /**
     * Only the shortcut action sets fromShortcut, while the two colors come from extras with theme
     * defaults. The status bar is tinted here, before the layout is inflated. The config arrays
     * are assigned by reference, so they are the same arrays WidgetConfig holds.
     */
    public final void getData() {
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (action != null && action.equals("com.ralvoza.equalizerplayer.MusicService.add_widget")) {
                fromShortcut = true;
                Logger.log("测试--", WidgetActivity.class.getSimpleName() + "#从桌面快捷键打开#");
            }
            primaryColor = getIntent().getIntExtra("primaryColor", getResources().getColor(R.color.theme_blue_primary_color));
            pageColor = getIntent().getIntExtra("pageColor", getResources().getColor(R.color.theme_blue_page_color));
            Logger.log("测试--", "WidgetActivity#getData#primaryColor=" + primaryColor);

            StatusBarUtil.setColor(WidgetActivity.this, primaryColor, true);

        }

        iconResIds = WidgetConfig.iconResIds;
        titles = WidgetConfig.titles;
        descriptionResIds = WidgetConfig.descriptionResIds;
        pageLayoutIds = WidgetConfig.pageLayoutIds;



    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    // On Android O and later the launcher is asked to pin the widget; otherwise a help dialog is shown
    @Override
    public void onWidgetSelected(int type, int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only the five known type codes map to a provider class and its preview views; any
            // other value does nothing, not even the fallback dialog, and pos is not used.
            switch (type) {
                case typeGrid4x4:
                    createWidget(Widget4x4Grid.class, Widget4x4Grid.getInstance().createViews(this, ""));
                    break;
                case typeList4x4:
                    createWidget(Widget4x4List.class, Widget4x4List.getInstance().createViews(this, ""));
                    break;
                case type2x2Transparent:
                    createWidget(Widget2x2Transparent.class, Widget2x2Transparent.getInstance().createRemoteViews(this, ""));
                    break;
                case type4x1Transparent:
                    createWidget(Widget4x1Transparent.class, Widget4x1Transparent.getInstance().createViews(this, ""));
                    break;
                case type4x1White:
                    createWidget(Widget4x1White.class, Widget4x1White.getInstance().createViews(this, ""));
                    break;
            }
        } else {
            showWidgetAddDialog();
        }
    }

    /**
     * Asks the launcher to pin the provider cls, passing views as the preview for the
     * confirmation; the PendingIntent opens a main activity class looked up by name once the user
     * confirms. Each path that cannot make the request, including a missing class or any thrown
     * error, ends in showWidgetAddDialog.
     */
    public final void createWidget(Class cls, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName componentName = new ComponentName(this, cls);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Pinning needs both launcher support and DisplayUtil not reporting the device as
            // unsupported.
            if (appWidgetManager.isRequestPinAppWidgetSupported() && !DisplayUtil.isUnsupported()) {
                try {
                    Class mClass = Class.forName("com.ralvoza.equalizerplayer.MainActivity");
                    // FLAG_IMMUTABLE declares the intent fixed, which newer Android releases
                    // require to be stated; FLAG_UPDATE_CURRENT refreshes the extras of a matching
                    // existing intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, mClass), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, views);
                    appWidgetManager.requestPinAppWidget(componentName, bundle, pendingIntent);
                } catch (Throwable e) {
                    Logger.log(TAG, "异常createWidget###" + e.getMessage());
                    showWidgetAddDialog();
                }
            } else {
                showWidgetAddDialog();
            }
        } else {
            showWidgetAddDialog();
        }
    }

    public int[] descriptionResIds;
    public int[] pageLayoutIds;

    /**
     * Builds a centered, half-dimmed dialog holding a ViewPager of guide pages from pageLayoutIds,
     * reset to the first page each time.
     */
    public final void showWidgetAddDialog() {
        Logger.log(TAG, "#showWidgetAddDialog# 展示添加Widget对话框!");
        int[] ids = new int[4];
        final TextView description;
        final RadioGroup radiogroup;
        final ImageView prev, next;
        final ViewPager viewPager;
        ZoomImageView zoomImageView;
        Dialog mDialog = new Dialog(this, R.style.Dialog);

        // show is called before the content view is set; a failure is only logged and setup
        // continues on the window.
        try{
            mDialog.show();
        }catch(Throwable e){
            Logger.log("","异常##"+e.getMessage());
        }


        Window dialogWindow = mDialog.getWindow();
        mDialog.setCanceledOnTouchOutside(true);
        dialogWindow.setContentView(R.layout.dialog_widget_add);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        // Four radio button ids, passed together with the radio group to each listener below.
        ids[0] = R.id.widget_one;
        ids[1] = R.id.widget_two;
        ids[2] = R.id.widget_three;
        ids[3] = R.id.widget_four;
        description = mDialog.findViewById(R.id.description);
        radiogroup = mDialog.findViewById(R.id.radiogroup);
        prev = mDialog.findViewById(R.id.widget_prev);
        next = mDialog.findViewById(R.id.widget_next);

        viewPager = mDialog.findViewById(R.id.viewPager);
        zoomImageView = mDialog.findViewById(R.id.widget_help_img);

        viewPager.setAdapter(new DescriptionPagerAdapter(this, pageLayoutIds));


        viewPager.setCurrentItem(0);

        // Starts on the first page: descriptionResIds needs at least one entry, and prev shows its
        // disabled image since there is no earlier page.
        pageIndex = 0;
        description.setText(getString(descriptionResIds[0]));
        radiogroup.check(R.id.widget_one);

        prev.setImageResource(R.drawable.center_command_prev_disable);


        // The page listener and both arrow listeners receive the same description, radio group,
        // ids and arrow views.
        viewPager.setOnPageChangeListener(new PageChangeListener(this, description, radiogroup, ids, prev, next));

        prev.setOnClickListener(new PrevClickListener(this, prev, viewPager, next, radiogroup, ids, description));
        next.setOnClickListener(new NextClickListener(this, next, viewPager, prev, radiogroup, ids, description));

    }

    /**
     * Current guide page; reset to 0 each time the dialog is built.
     */
    public int pageIndex = 0;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the activity; the item is still passed on to the
            // superclass.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause and resume is reported to the analytics agent so sessions follow visibility.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
