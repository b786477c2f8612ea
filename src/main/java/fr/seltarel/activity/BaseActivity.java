/*
 * Base screen with a bottom bar of tab indicators, a header with three image buttons and a logo
 * slot, and a content area (realtabcontent) that holds the selected tab's fragment. Subclasses
 * supply the tabs through getTabs. onCreate builds one indicator per tab, and a tap goes through
 * setCurrentTabByTag to onTabChanged, which logs statistics, clears the back stack and puts a
 * fresh fragment into realtabcontent. A showInterstitial flag is set when the user leaves while no
 * activity started for result is pending; onResume then opens InterstitialBannerActivity, and both
 * the flag and the pending request code survive instance state saving. Other public methods let
 * fragments show, hide and animate the header and tab bar, and fill the slideshow caption views.
 */
package fr.seltarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.config.Backend;
import fr.seltarel.download.Downloader;
import fr.seltarel.fragment.BaseFragment;
import fr.seltarel.helpers.TempUtils;
import fr.seltarel.helpers.XitiTagger;
import fr.seltarel.model.Category;
import fr.seltarel.model.Diaporama;
import fr.seltarel.model.DiaporamaItem;
import fr.seltarel.model.XitiPage;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseActivity extends SlidingFragmentActivity implements
        TabHost.OnTabChangeListener {

    public static final String DIAPORAMA_TAG = "ARTICLE_TAG";
    public static final String ARTICLE_TAG = "ARTICLE_TAG";
    public static final String ARTICLE_PAGINE_TAG = "ARTICLE_PAGINE_TAG";
    /**
     * statisticLog compares the name of a single back stack entry with SETTINGS_TAG or ARTICLE_TAG
     * to pick the page it reports on a tab switch.
     */
    public static final String SETTINGS_TAG = "SETTINGS_TAG";
    /**
     * Bundle key under which onSaveInstanceState stores the current tab tag; onCreate reads it
     * back.
     */
    protected static final String TAG_TAB = "CurrentPlanetTab";
    public View headerPanel;
    public View contentPanel;
    public ScrollView scrollView;
    public LinearLayout linearLayoutScroll;
    private TextView count, title, text, copyright;
    private LinearLayout tabsLayout;
    /**
     * Maps each tab tag to its TabInfo and is filled by initTabs; if a tag repeats, only the last
     * TabInfo is kept, and onTabChanged looks tabs up here.
     */
    private HashMap<String, TabInfo> tabInfoMap = new HashMap<String, TabInfo>();
    private ImageButton headerRight2ImageButton;
    private ImageButton headerRightImageButton;
    private ImageButton headerLeftImageButton;
    /**
     * Tag passed to the latest onTabChanged call, saved in the instance state.
     */
    private String currentTab;
    /**
     * TabInfo of the previously shown tab; statisticLog reads it before onTabChanged overwrites
     * it, and it is null until the first tab is shown.
     */
    private TabInfo lastTab;
    private int counter = 0;
    /**
     * Set by onUserLeaveHint or by an incoming intent extra; onResume consumes it to open the
     * interstitial.
     */
    private boolean showInterstitial = false;

    protected static final String EXTRA_SHOW_INTERSTITIAL = "show_interstitial";
    private static final String EXTRA_REQUEST_CODE = "request_code";

    /**
     * Request code of an activity started for result and not yet answered; null means none is
     * pending, which is the only case where onUserLeaveHint arms the interstitial.
     */
    private Integer requestCode = null;

    private FrameLayout logo;

    /**
     * Called once from onCreate; it must return a non-null container holding at least one tab, or
     * initTabs throws.
     */
    protected abstract TabContainer getTabs();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        logo = (FrameLayout) findViewById(R.id.header_logo);

        this.headerLeftImageButton = (ImageButton) findViewById(R.id.header_button_left);
        this.headerRightImageButton = (ImageButton) findViewById(R.id.header_button_right);
        this.headerRight2ImageButton = (ImageButton) findViewById(R.id.header_button_right_2);

        this.headerPanel = findViewById(R.id.header);
        this.contentPanel = findViewById(R.id.realtabcontent);

        linearLayoutScroll = (LinearLayout) findViewById(R.id.scroll_linear_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        count = (TextView) findViewById(R.id.count);
        title = (TextView) findViewById(R.id.title);
        text = (TextView) findViewById(R.id.text);
        copyright = (TextView) findViewById(R.id.copyright);

        // Runs after every view is found, because initTabs selects the first tab and that needs
        // tabsLayout.
        initTabs();

        // initTabs has already shown the first tab, so on recreation the saved tab is selected and
        // its fragment replaces that one. With a single tab the bar is GONE, so this call changes
        // nothing.
        if (savedInstanceState != null)
            setCurrentTabByTag(savedInstanceState.getString(TAG_TAB));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag and the pending request code written by onSaveInstanceState, so a due
        // interstitial or an awaited result is not lost when the activity is recreated.
        showInterstitial = savedInstanceState.getBoolean(EXTRA_SHOW_INTERSTITIAL,
                false);
        if (savedInstanceState.containsKey(EXTRA_REQUEST_CODE)) {
            requestCode = savedInstanceState.getInt(EXTRA_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Downloader.loadAndSaveAllHeaders is called before the interstitial starts. Clearing the
        // flag limits this to one interstitial for each time the flag is armed.
        if (showInterstitial) {
            Downloader.loadAndSaveAllHeaders(this);
            startActivity(InterstitialBannerActivity.newIntent(this));
            showInterstitial = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to a running instance can set the flag. With no extras the current
        // value is kept, while extras that lack the key reset it to false.
        Bundle extras = intent.getExtras();
        if (extras != null)
            showInterstitial = extras.getBoolean(EXTRA_SHOW_INTERSTITIAL,
                    false);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Negative codes mean no result is expected, so only codes of 0 or more mark a result as
        // pending; a code of -1 leaves requestCode as it was.
        if (requestCode >= 0) {
            this.requestCode = requestCode;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
            Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Same rule as the two-argument overload.
        if (requestCode >= 0) {
            this.requestCode = requestCode;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its code, clears the pending request, so the next onUserLeaveHint
        // can arm the interstitial again.
        this.requestCode = null;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving for an activity started for result does not count as leaving the app; otherwise
        // the interstitial is armed for the next onResume.
        if (this.requestCode == null) {
            showInterstitial = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TAG_TAB, currentTab);
        outState.putBoolean(EXTRA_SHOW_INTERSTITIAL, showInterstitial);
        // The int is written only when a request is pending, which matches the containsKey check
        // in onRestoreInstanceState.
        if (this.requestCode != null) {
            outState.putInt(EXTRA_REQUEST_CODE, this.requestCode);
        }
    }

    /**
     * Points the three header buttons at the given fragment: images come from its resource
     * getters, and each click calls its matching handler. The listeners hold this fragment, so the
     * method must be called again whenever another fragment takes over the header.
     */
    public final void initHeaderImageButtons(final BaseFragment currentFragment) {

        headerLeftImageButton
                .setImageResource(currentFragment.getHeaderLeftImageButtonResource());
        headerLeftImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentFragment.onHeaderLeftImageButtonClick();
            }
        });

        headerRightImageButton
                .setImageResource(currentFragment
                        .getHeaderRightImageButtonResource());
        headerRightImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentFragment.onHeaderRightImageButtonClick();
            }
        });

        headerRight2ImageButton.setImageResource(currentFragment
                .getHeaderRight2ImageButtonResource());
        headerRight2ImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentFragment.onHeaderRight2ImageButtonClick();
            }
        });
    }

    public final void setHeaderLogo(View headerLogo) {
        // A null logo keeps the one currently shown; otherwise the logo frame's children are
        // replaced by the given view.
        if (headerLogo != null) {
            logo.removeAllViews();
            logo.addView(headerLogo);
        }
    }

    private void initTabs() {
        // Checks the container, then for each Tab in list order adds an indicator and records a
        // TabInfo under its tag, so the first tab added is the first one shown.
        TabContainer tabContainer = getTabs();

        if (tabContainer == null)
            throw new NullPointerException("TabContainer must be not null");

        if (tabContainer.tabList.size() == 0)
            throw new IllegalStateException(
                    "TabContainer must contain no less than 1 Tab element");

        tabsLayout = (LinearLayout) findViewById(R.id.tabs);

        for (Tab tab : tabContainer.tabList) {
            TabInfo tabInfo = new TabInfo(tab.TAG, tab.baseFragmentClass,
                    tab.args);
            addTab(tabInfo, tab.iconDrawable);
            tabInfoMap.put(tabInfo.tag, tabInfo);
        }

        setCurrentTabByTag(tabContainer.tabList.get(0).TAG);

        // With a single tab the tab bar is hidden, once that tab is selected.
        if (tabContainer.tabList.size() == 1)
            setFooterVisibility(View.GONE);
    }

    private void addTab(final TabInfo tabInfo, final Drawable iconDrawable) {
        final String tabTag = tabInfo.tag;

        // Detach a fragment restored for this tag before re-adding the tab
        FragmentManager fragmentManager = getSupportFragmentManager();

        // executePendingTransactions applies the detach at once, before onTabChanged later fills
        // realtabcontent with a new instance under the same tag.
        tabInfo.fragment = (BaseFragment) fragmentManager.findFragmentByTag(tabTag);
        if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.detach(tabInfo.fragment);
            ft.commit();
            fragmentManager.executePendingTransactions();
        }

        final FrameLayout tabIndicator = (FrameLayout) getLayoutInflater()
                .inflate(R.layout.item_tabbar, null, false);
        // A width of 0 with weight 1 shares the bar equally; with four tabs, each indicator takes
        // a quarter of the width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        tabIndicator.setLayoutParams(layoutParams);
        ImageView tabImage = (ImageView) tabIndicator
                .findViewById(R.id.nav_tab_image);

        tabInfo.view = tabIndicator;

        // The listener captures the tag, so a tap goes through setCurrentTabByTag like any other
        // selection.
        tabIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTabByTag(tabTag);
            }
        });

        tabImage.setImageDrawable(iconDrawable);
        // setCurrentTabByTag reads this TabInfo back to match indicators by tag.
        tabIndicator.setTag(tabInfo);
        tabsLayout.addView(tabIndicator);
    }

    /**
     * Reports the switch away from lastTab before the back stack is cleared. With an empty stack,
     * it logs the new tab name (spaces become underscores, e.g. "My Tab" becomes "My_Tab") with
     * the previous tab's category id, then passes the new tab's category id to
     * capptainStatisticLog. Both tabs' args must hold a Category under ARGUMENT_CATEGORY. With
     * exactly one entry, it logs the settings or article page against the new tab name. Deeper
     * stacks, and the first tab ever shown, log nothing.
     */
    private void statisticLog(TabInfo tabInfo) {
        XitiPage lastTabPage;
        String newTabName = tabInfo.tag;
        int backStackEntryCount = getSupportFragmentManager()
                .getBackStackEntryCount();
        Category lastTabCategory;

        if (lastTab != null) {
            if (backStackEntryCount == 0) {
                lastTabCategory = (Category) lastTab.args
                        .get("ARGUMENT_CATEGORY");
                XitiTagger.log(newTabName.replace(" ", "_"), lastTabCategory.getId());

                int newTabId = ((Category) tabInfo.args
                                .get("ARGUMENT_CATEGORY"))
                                .getId();
                capptainStatisticLog(tabInfo.tag, newTabId);
            } else if (backStackEntryCount == 1) {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                String tagName = fragmentManager.getBackStackEntryAt(
                        backStackEntryCount - 1).getName();

                if (TextUtils.equals(tagName, SETTINGS_TAG)) {
                    lastTabPage = XitiPage.SETTINGS_PAGE;
                    XitiTagger.log(lastTabPage, newTabName.replace(" ", "_"));
                } else if (TextUtils.equals(tagName, ARTICLE_TAG)) {
                    lastTabPage = XitiPage.ARTICLE_PAGE;
                    XitiTagger.log(lastTabPage, newTabName.replace(" ", "_"));
                }
            }
        }
    }

    /**
     * Maps a category id to a Capptain activity name; the event category also passes the tab tag
     * as "type". Ids that match none of the Backend constants log nothing.
     */
    private void capptainStatisticLog(String tabTag, int idCategorie) {
        switch (idCategorie) {

        case Backend.EVENT_ID: // Events
            Bundle bundle = new Bundle();
            bundle.putString("type", tabTag);
            CapptainAgent.getInstance(this).startActivity(this, "Ev\u00e8nementiel",
                    bundle);
            break;
        case Backend.VIDEOS_ID: // Videos
            CapptainAgent.getInstance(this).startActivity(this, "Vid\u00e9os",
                    null);
            break;
        case Backend.LES_PLUS_LUS_ID: // Most read
            CapptainAgent.getInstance(this).startActivity(this, "Les plus lus",
                    null);
            break;
        case Backend.HOME_ID: // Home
            CapptainAgent.getInstance(this).startActivity(this, "Home", null);
            break;
        case Backend.IMAGES_ID: // Images
            CapptainAgent.getInstance(this).startActivity(this, "En images",
                null);
            break;

        }
    }

    @Override
    public void onTabChanged(String tabId) {
        currentTab = tabId;

        TabInfo tabInfo = tabInfoMap.get(tabId);
        // Logging runs first because statisticLog needs the back stack depth and lastTab as they
        // were before this switch.
        statisticLog(tabInfo);

        // Clears the whole back stack, so any tab switch, even to the same tab, drops the pages
        // opened inside the old one.
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An unknown tag still clears the stack and commits an empty transaction, and lastTab
        // becomes null.
        if (tabInfo != null) {
            // A new fragment is built from the class and args on every switch and tagged with the
            // tab tag, so addTab can find it after recreation.
            tabInfo.fragment = (BaseFragment) Fragment.instantiate(this,
                    tabInfo.cls.getName(), tabInfo.args);
            ft.replace(R.id.realtabcontent, tabInfo.fragment, tabInfo.tag);
        }
        lastTab = tabInfo;
        ft.commit();
        // Runs the pop and the replace now, so the new fragment is in place when this method
        // returns.
        fm.executePendingTransactions();
    }

    public void changeTabsVisibilityWithAnimation() {
        TempUtils.changeBottomViewVisibilityWithAnimation(tabsLayout);
    }

    /**
     * Finds the view by the same id as tabsLayout, so it acts on the same tab bar.
     */
    void setFooterVisibility(int visibility) {
       findViewById(R.id.tabs).setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.realtabcontent);
        // The back key is handled by the fragment in realtabcontent, which must be a BaseFragment;
        // with none there the activity's normal back behaviour applies.
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        } else {
            defaultOnBackPressed();
        }
    }

    /**
     * Lets a fragment fall back to the activity's normal back handling, skipping the onBackPressed
     * override that forwards to the fragment.
     */
    public final void defaultOnBackPressed() {
        super.onBackPressed();
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token; the tab bar is one, and it is set in
        // onCreate.
        imm.hideSoftInputFromWindow(tabsLayout.getApplicationWindowToken(), 0);
    }

    /**
     * Builds the tab list: addTab returns the container so calls can be chained, and the call
     * order sets the indicator order.
     */
    public final class TabContainer {

        private ArrayList<Tab> tabList;

        public TabContainer() {
            tabList = new ArrayList<Tab>();
        }

        public TabContainer addTab(String TAG,
                Class<? extends BaseFragment> baseFragmentClass,
                Bundle args, Drawable iconDrawable) {
            tabList.add(new Tab(TAG, baseFragmentClass, args, iconDrawable));
            return this;
        }
    }

    private final class Tab {
        private String TAG;
        private Class<? extends BaseFragment> baseFragmentClass;
        private Bundle args;
        private Drawable iconDrawable;

        public Tab(String TAG, Class<? extends BaseFragment> baseFragmentClass,
                Bundle args, Drawable iconDrawable) {
            this.TAG = TAG;
            this.baseFragmentClass = baseFragmentClass;
            this.args = args;
            this.iconDrawable = iconDrawable;
        }
    }

    /**
     * Holds one tab's fixed tag, fragment class and args, plus the fragment it currently shows and
     * its indicator view.
     */
    private class TabInfo {
        private final String tag;
        private final Class cls;
        private final Bundle args;
        private BaseFragment fragment;
        private View view;

        private TabInfo(String tag, Class clazz, Bundle args) {
            this.tag = tag;
            this.cls = clazz;
            this.args = args;
        }
    }

    private class DummyTabFactory implements TabHost.TabContentFactory {

        @Override
        public View createTabContent(String tag) {
            View v = new View(BaseActivity.this);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Swaps the content fragment with no tag and no back stack entry, so back does not return to
     * the previous fragment; the commit is not executed before this method returns.
     */
    public void replaceFragment(BaseFragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment);
        ft.commit();
    }

    public void setCurrentTabByTag(String tag) {
        // While the tab bar is not VISIBLE this changes nothing and loads no fragment. With a
        // single tab the bar is GONE, but only after initTabs has selected that tab.
        if (tabsLayout.getVisibility() == View.VISIBLE) {
            int count = tabsLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = tabsLayout.getChildAt(i);
                TabInfo info = (TabInfo) v.getTag();

                // Every indicator is visited: a match is selected and triggers onTabChanged, and
                // the others are deselected, so selecting the current tab again rebuilds its
                // fragment.
                if (TextUtils.equals(info.tag, tag)) {
                    v.setSelected(true);
                    onTabChanged(tag);

                } else {
                    v.setSelected(false);
                }
            }
        }
    }

    /**
     * viewId is compared with the child position, not with a view id, so 2 selects the third
     * indicator. Only the selected look changes; no fragment is loaded.
     */
    public void setCurrentTabLabelSelected(int viewId) {
        int count = tabsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tabsLayout.getChildAt(i);

            if (i == viewId) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }

    public ImageButton getHeaderRight2ImageButton() {
        return headerRight2ImageButton;
    }

    public ImageButton getHeaderRightImageButton() {
        return headerRightImageButton;
    }

    public ImageButton getHeaderLeftImageButton() {
        return headerLeftImageButton;
    }

    public void hideTabsWithAnimation() {
        // The bar is made VISIBLE before TempUtils.changeBottomViewVisibilityWithAnimation gets
        // it, so the toggle starts from the visible state.
        tabsLayout.setVisibility(View.VISIBLE);
        changeTabsVisibilityWithAnimation();
    }

    public void showTabsWithAnimation() {
        // The bar is set GONE first; the listener makes it VISIBLE when the TempUtils animation
        // starts.
        tabsLayout.setVisibility(View.GONE);
        TempUtils.setAnimation(tabsLayout, 0, 0, 0, 0,
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        tabsLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
    }

    public void showTabs() {
        tabsLayout.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        headerPanel.setVisibility(View.GONE);
        // Removing the top padding lets the content use the space the header took.
        contentPanel.setPadding(0, 0, 0, 0);
    }

    public void showHeader() {
        headerPanel.setVisibility(View.VISIBLE);
        // The top padding equals header_height, so the content starts below the header.
        contentPanel.setPadding(0, (int) getResources().getDimension(
                R.dimen.header_height), 0, 0);
    }

    public void showHeaderWithAnimation() {
        headerPanel.setVisibility(View.VISIBLE);
        TempUtils.setAnimation(headerPanel, 0, 0, 0, 0, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                headerPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    public void changeHeaderVisibilityWithAnimation() {
        TempUtils.changeTopViewVisibilityWithAnimation(headerPanel);
    }
    
    public void changePanelsVisibility() {
        // Only the header's visibility picks the direction: when it is visible, both header and
        // tab bar are hidden; otherwise both are shown.
        if (headerPanel.getVisibility() == View.VISIBLE) {
            hideTabsWithAnimation();
            hideHeader();
        } else {
            showTabsWithAnimation();
            showHeader();
        }
    }

    public void slideToBottom(View view) {
        // Moves the view down by its own height over 500 ms, and fillAfter keeps it at the end
        // position; the visibility is set to GONE right after the animation starts.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public void slideToTop(View view) {
        // Same as slideToBottom but upward, by minus the view's height.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
                -view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public void slideFromBottom(View view) {
        // Starts one view height below and ends in place; a 120 px view starts 120 px lower.
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    public void slideFromTop(View view) {
        // Starts one view height above and ends in place.
        TranslateAnimation animate = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }


    public void fillScrollView(Diaporama diaporama, DiaporamaItem item, int position, int size) {
        count.setText(String.format("%d / %d", (position + 1), size));
        title.setText(Html.fromHtml(item.getTitle()));
        if (TextUtils.isEmpty(item.getCopyright()))
            text.setText(Html.fromHtml(item.getText() + "<br/>" + diaporama.getCopyright()));
        else
            text.setText(Html.fromHtml(item.getText() + "<br/>" + item.getCopyright()));
    }
}
