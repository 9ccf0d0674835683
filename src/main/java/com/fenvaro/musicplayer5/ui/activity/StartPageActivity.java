/*
 * Start screen with no pages that opens MainActivity, passing along the action of its own launch
 * intent.
 */
package com.fenvaro.musicplayer5.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.activity.BaseStartActivity;

public class StartPageActivity extends BaseStartActivity {

    @Override
    protected void onNextPage() {
        Intent intent = new Intent(this, getTargetClass());
        if (getIntent() != null) {
            String action = getIntent().getAction();
            // Only a non-empty action is copied, so a plain launch reaches MainActivity with no
            // action.
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
        }
        startActivity(intent);
        // Zero animations make the switch instant.
        overridePendingTransition(0, 0);
    }

    @Override
    protected List<CharSequence> getPages() {
        return new ArrayList<CharSequence>();
    }

    @Override
    protected Class getTargetClass() {
        return MainActivity.class;
    }
}
