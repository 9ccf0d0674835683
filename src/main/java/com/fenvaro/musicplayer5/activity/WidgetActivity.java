/*
 * Widget picker that lists the widget types in a RecyclerView. When one is tapped, it asks
 * WidgetHelper to add that widget class, with views built by that widget's singleton. The
 * toolbar's back button closes the screen.
 */
package com.fenvaro.musicplayer5.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.adapter.WidgetAdapter;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;
import com.fenvaro.musicplayer5.widget.Widget2x2;
import com.fenvaro.musicplayer5.widget.Widget3x3;
import com.fenvaro.musicplayer5.widget.Widget4x1;
import com.fenvaro.musicplayer5.widget.Widget4x3List;
import com.fenvaro.musicplayer5.widget.WidgetHelper;

import app.ui.base2.BaseActivity;

/**
 * 小部件列表界面
 */
public class WidgetActivity extends BaseActivity {

    private SearchToolbar toolbar;
    private RecyclerView widgetList;
    private WidgetAdapter widgetAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    protected void initViews() {
        toolbar = (SearchToolbar) findViewById(R.id.toolbar);
        widgetList = (RecyclerView) findViewById(R.id.rv_widget);
        // No layout manager is set in this code, so the RecyclerView needs one from its layout for
        // items to show.
        widgetAdapter = new WidgetAdapter();
        widgetList.setAdapter(widgetAdapter);
        bindListeners();
    }

    private void bindListeners() {
        toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        widgetAdapter.setOnItemClickListener(new WidgetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index order must match the adapter's item order: 0 is 3x3, 1 is 4x3 list, 2 is
                // 2x2 and 3 is 4x1. Any other index does nothing.
                if (index == 0) {
                    // createViews builds the widget views with this activity as context before the
                    // add request is made.
                    WidgetHelper.addWidget(WidgetActivity.this, Widget3x3.class,
                            Widget3x3.getInstance().createViews(WidgetActivity.this));
                } else if (index == 1) {
                    WidgetHelper.addWidget(WidgetActivity.this, Widget4x3List.class,
                            Widget4x3List.getInstance().createViews(WidgetActivity.this));
                } else if (index == 2) {
                    WidgetHelper.addWidget(WidgetActivity.this, Widget2x2.class,
                            Widget2x2.getInstance().createViews(WidgetActivity.this));
                } else if (index == 3) {
                    WidgetHelper.addWidget(WidgetActivity.this, Widget4x1.class,
                            Widget4x1.getInstance().createViews(WidgetActivity.this));
                }
            }
        });
    }

    @Override
    public void onViewClicked(View v, int id) {

    }
}
