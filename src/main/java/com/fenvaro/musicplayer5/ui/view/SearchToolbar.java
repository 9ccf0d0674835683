/*
 * A toolbar that inflates R.layout.search_toolbar and switches between a tool layout, holding a
 * back button, title, subtitle and up to three menu icons, and a search layout with an edit field
 * and close button. Construction applies styled attributes to texts, colors, sizes and icons, then
 * bindListeners forwards clicks and search text to a single OnToolbarListener. enterSearch and
 * exitSearch swap the two layouts, clear the field and show or hide the soft keyboard, with the
 * searching flag recording which mode is shown; a back key press while searching leaves search
 * mode instead of propagating. It also hosts gift badge and gift switch views, and the switching
 * stops when the toolbar is detached.
 */
package com.fenvaro.musicplayer5.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.StyleableIds;

import lib.common.ui.utils.DisplayUtils;
import lib.common.ui.utils.KeyboardUtils;

import net.fenvaro.android.xmlparser.GiftHelper;
import net.fenvaro.android.xmlparser.utils.GiftUtils;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

public class SearchToolbar extends FrameLayout {
    private ImageView backButton;
    private ImageView closeButton;
    private ImageView menu1Button;
    private ImageView menu2Button;
    private ImageView menu3Button;

    private TextView titleView;
    private TextView subtitleView;
    private EditText searchEditText;
    private LinearLayout searchLayout;
    /**
     * True between enterSearch and exitSearch; read by dispatchKeyEvent and toggleSearch.
     */
    private boolean searching;
    private LinearLayout toolLayout;
    private OnToolbarListener toolbarListener;
    private GiftBadgeActionView giftBadgeView;
    private GiftSwitchView giftSwitchView;

    public SearchToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SearchToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Letting the toolbar take focus, including in touch mode, puts it in the path of key
        // events so dispatchKeyEvent can see BACK.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Views must be looked up before bindListeners attaches handlers to them.
        initViews(context, attrs);
        bindListeners();
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.search_toolbar, this);
        toolLayout = findViewById(R.id.tool_layout);
        searchLayout = findViewById(R.id.search_layout);
        backButton = findViewById(R.id.iv_back);
        menu1Button = findViewById(R.id.iv_menu1);
        menu2Button = findViewById(R.id.iv_menu2);
        menu3Button = findViewById(R.id.iv_menu3);
        closeButton = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        searchEditText = findViewById(R.id.et_search);
        giftBadgeView = findViewById(R.id.gift_badge_view);
        giftSwitchView = findViewById(R.id.gift_switch_view);
        if (attrs != null) {
            // Attributes are read by index from StyleableIds.secondaryAttrs; with no attrs the
            // inflated layout's own texts, colors and icons stay unchanged.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.secondaryAttrs);
            String title = typedArray.getString(7);
            int titleColor = typedArray.getResourceId(8, R.color.white);
            String subtitle = typedArray.getString(4);
            int subTitleColor = typedArray.getResourceId(5, R.color.white);
            float textSize = typedArray.getDimension(9, DisplayUtils.spToPx(context, 20));
            float subSize = typedArray.getDimension(6, DisplayUtils.spToPx(context, 14));

            int backIcon = typedArray.getResourceId(0, 0);
            int menu1Icon = typedArray.getResourceId(1, 0);
            int menu2Icon = typedArray.getResourceId(2, 0);
            int menu3Icon = typedArray.getResourceId(3, 0);

            // Every value is copied out above, so recycling here leaves nothing that still reads
            // from the array.
            typedArray.recycle();


            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            titleView.setTextColor(context.getResources().getColor(titleColor));
            // Sizes are read as pixel dimensions and converted back to sp because
            // TextView.setTextSize(float) expects sp.
            titleView.setTextSize(DisplayUtils.pxToSp(context, textSize));

            // The search field shares the title color so both modes use the same text color.
            searchEditText.setTextColor(context.getResources().getColor(titleColor));

            // An empty or missing subtitle hides the subtitle view entirely.
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(VISIBLE);
            } else {
                subtitleView.setVisibility(GONE);
            }
            subtitleView.setTextColor(context.getResources().getColor(subTitleColor));
            subtitleView.setTextSize(DisplayUtils.pxToSp(context, subSize));

            // An icon id of 0 means the attribute was absent, and the button is hidden; the same
            // rule holds for the three menu buttons below.
            if (backIcon != 0) {
                backButton.setImageResource(backIcon);
                backButton.setVisibility(VISIBLE);
            } else {
                backButton.setVisibility(GONE);
            }

            if (menu1Icon != 0) {
                menu1Button.setImageResource(menu1Icon);
                menu1Button.setVisibility(VISIBLE);
            } else {
                menu1Button.setVisibility(GONE);
            }

            if (menu2Icon != 0) {
                menu2Button.setImageResource(menu2Icon);
                menu2Button.setVisibility(VISIBLE);
            } else {
                menu2Button.setVisibility(GONE);
            }

            if (menu3Icon != 0) {
                menu3Button.setImageResource(menu3Icon);
                menu3Button.setVisibility(VISIBLE);
            } else {
                menu3Button.setVisibility(GONE);
            }


        }


    }

    private void bindListeners() {
        // Click handlers do nothing while no listener is set, and menu clicks pass the clicked
        // view along.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarListener != null) {
                    toolbarListener.onBackClick();
                }
            }
        });

        menu1Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarListener != null) {
                    toolbarListener.onMenu1Click(v);
                }
            }
        });


        menu2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarListener != null) {
                    toolbarListener.onMenu2Click(v);
                }
            }
        });


        menu3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarListener != null) {
                    toolbarListener.onMenu3Click(v);
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearch();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is reported with searchIME false, including the clears done by
                // enterSearch and exitSearch.
                if (toolbarListener != null) {
                    toolbarListener.onSearchTextChanged(false, s.toString());
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action reports with searchIME true; returning false lets the
                // editor run its default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (toolbarListener != null)
                        toolbarListener.onSearchTextChanged(true, v.getText().toString());
                }
                return false;
            }
        });
    }

    public void exitSearch() {
        searching = false;
        KeyboardUtils.hideSoftInput(searchEditText);
        toolLayout.setVisibility(VISIBLE);
        searchLayout.setVisibility(GONE);
        // Clearing the field already sends an empty string through afterTextChanged, so together
        // with the report below the listener hears "" twice.
        searchEditText.setText("");
        if (toolbarListener != null) {
            toolbarListener.onSearchTextChanged(false, "");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of BACK is consumed while searching; other keys, and BACK outside
        // search mode, go to the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isSearching()) {
                exitSearch();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * The point must be in window coordinates to match getLocationInWindow. Rect.contains excludes
     * the right and bottom edges: a toolbar at (0, 50) sized 1080x168 spans y 50 to 217, so y 218
     * counts as outside.
     */
    public boolean isOutsideToolbar(float x, float y) {
        int[] location = new int[]{0, 0};
        getLocationInWindow(location);
        int topLeftX = location[0];
        int topLeftY = location[1];
        int bottomRightX = getWidth() + topLeftX;
        int bottomRightY = getHeight() + topLeftY;
        Rect rect = new Rect(topLeftX, topLeftY, bottomRightX, bottomRightY);
        return !rect.contains((int) x, (int) y);
    }

    /**
     * Clearing the text here also reports an empty query to the listener through the text watcher.
     */
    public void enterSearch() {
        searching = true;
        toolLayout.setVisibility(GONE);
        searchLayout.setVisibility(VISIBLE);
        KeyboardUtils.showSoftInput(searchEditText);
        searchEditText.setText("");
    }

    public void toggleSearch() {
        if (isSearching()) {
            exitSearch();
        } else {
            enterSearch();
        }
    }

    public String getSearch() {
        return searchEditText.getText().toString();
    }

    public void stopGiftSwitch() {
        // Switching is stopped only when the switch view is visible.
        if (giftSwitchView.getVisibility() == View.VISIBLE) {
            giftSwitchView.stopSwitching();
        }
    }


    public void resetGiftBadge() {
        giftBadgeView.resetBadge();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the gift switching whenever the toolbar leaves the window.
        stopGiftSwitch();
    }

    /**
     * Setting an icon also makes the button visible, which undoes a GONE set from missing
     * attributes; the menu setters below do the same.
     */
    public void setBackBtn(int resid) {
        backButton.setImageResource(resid);
        backButton.setVisibility(VISIBLE);
    }

    public void setGiftBadgeViewVisibility(int visibility) {
        giftBadgeView.setVisibility(visibility);
    }

    public void setMenuBtn1(int resid) {
        menu1Button.setImageResource(resid);
        menu1Button.setVisibility(VISIBLE);
    }

    public void setMenuBtn1Visibility(int visibility) {
        menu1Button.setVisibility(visibility);
    }

    public void setMenuBtn2(int resid) {
        menu2Button.setImageResource(resid);
        menu2Button.setVisibility(VISIBLE);
    }

    public void setMenuBtn2Visibility(int visibility) {
        menu2Button.setVisibility(visibility);
    }

    public void setMenuBtn3(int resid) {
        menu3Button.setImageResource(resid);
        menu3Button.setVisibility(VISIBLE);
    }

    public void setMenuBtn3Visibility(int visibility) {
        menu3Button.setVisibility(visibility);
    }

    public void setOnToolbarListener(OnToolbarListener listener) {
        this.toolbarListener = listener;
    }

    public void setSubtitle(String subtitle) {
        // The subtitle is shown even when the given text is empty.
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setupToolbarGift(Activity activity) {
        // The switch view is shown and set up only when GiftUtils reports gifts enabled for the
        // activity; otherwise it is hidden.
        if (GiftUtils.isGiftEnabled(activity)) {
            giftSwitchView.setVisibility(View.VISIBLE);
            GiftHelper.setupGiftSwitchView(activity, giftSwitchView);
        } else {
            giftSwitchView.setVisibility(View.GONE);
        }
    }

    /**
     * Every callback except onBackClick has an empty default body, so subclasses override only
     * what they need.
     */
    public static abstract class OnToolbarListener {

        public void onSearchTextChanged(boolean searchIME, String s) {
        }

        public void onMenu1Click(View view) {

        }

        public void onMenu2Click(View view) {

        }

        public void onMenu3Click(View view) {

        }

        public abstract void onBackClick();
    }

}
