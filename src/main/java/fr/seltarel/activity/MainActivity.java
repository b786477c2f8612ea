/*
 * Hosts the main screen: a sliding side menu of categories, a tab bar of categories, and content
 * opened from an incoming intent. onCreate builds the menu first, filling categoryOnMenuItemMap,
 * then reads the intent, so a rubric id can be matched to its menu item. onNewIntent repeats the
 * intent step for a running instance. A ContentLight extra either downloads and shows an article
 * or diaporama, or starts a video, after switching to the matching category. A rubric extra opens
 * that category as a menu click would. Each path that opens a category swaps in a CategoryFragment
 * and selects a tab from the category's tab bar position, and downloaded articles and diaporamas
 * are stored by a background task.
 */
package fr.seltarel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.config.Backend;
import fr.seltarel.controllers.DrawableManager;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.download.CategoryContentCallback;
import fr.seltarel.download.Downloader;
import fr.seltarel.fragment.CategoryFragment;
import fr.seltarel.fragment.ContentFragment;
import fr.seltarel.helpers.DialogUtils;
import fr.seltarel.helpers.FragmentUtils;
import fr.seltarel.helpers.NetworkUtils;
import fr.seltarel.helpers.TempUtils;
import fr.seltarel.helpers.ViewHelper;
import fr.seltarel.helpers.XitiTagger;
import fr.seltarel.model.Article;
import fr.seltarel.model.Category;
import fr.seltarel.model.Content;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.Diaporama;
import fr.seltarel.model.VideoLight;
import fr.seltarel.model.XitiPage;
import fr.seltarel.views.ColoredStripeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity{

    /**
     * Holds the request from the last content download so onDestroy can cancel it; each new
     * content intent overwrites it.
     */
    private AQuery aQuery;
    /**
     * Menu item currently shown as selected, swapped by markMenuItem; null until the first
     * selection.
     */
    private View selectedMenuItem;
    private CapptainAgent capptainAgent;
    /**
     * Maps a category id to its menu item view. It is filled once in initMenu and read by
     * markMenuItem(int) and when a rubric is opened.
     */
    private Map<Integer, View> categoryOnMenuItemMap = new HashMap<Integer, View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        capptainAgent = CapptainAgent.getInstance(this);
        // Must run before createActivityContent, because the rubric path looks up its menu view in
        // categoryOnMenuItemMap, which initMenu fills.
        initMenu();

        // Create content
        createActivityContent(getIntent());
        Log.d("MainActivity", "onCreate");
    }

    /**
     * A ContentLight extra wins over a rubric extra, and with neither nothing happens. Only the
     * ContentLight path checks the network. Types are matched by substring, so a type containing
     * none of "article", "diaporama" or "video" is ignored.
     */
    private void createActivityContent(Intent i) {
        final ContentLight contentLight = getContentLight(i);
        String rubric = getRubric(i);
        if (contentLight != null) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (contentLight.getType().contains("article") || contentLight.getType().contains("diaporama")) {
                    // Progress de chargement
                    final ProgressDialog pd = new ProgressDialog(this);
                    pd.setTitle(R.string.app_name);
                    pd.setMessage(getResources().getString(R.string.standard_loading));
                    pd.show();
                    // The dialog blocks the screen until the download callback cancels it.
                    pd.setCancelable(false);

                    // Chargement
                    final Category category = ContentProviderHelper.retrieveCategory(this, contentLight.getCatId());

                    capptainAgent.startJob("ContentChargement", null);
                    aQuery = Downloader.downloadContentById(getApplicationContext(), new CategoryContentCallback() {
                        @Override
                        public void callbackCall(final Content content) {
                            pd.cancel();
                            capptainAgent.endJob("ContentChargement");
                            // Persists the content on a background thread; the UI steps below do
                            // not wait for it.
                            new SetContent().execute(content);

                            // Ouverture de la catégorie
                            int tabPos = category.getTabBarPos();
                            replaceFragment((CategoryFragment) Fragment.instantiate(MainActivity.this, CategoryFragment.class.getName(), CategoryFragment.createArguments(category)));
                            // Tab positions are 1-based with 0 treated like 1: tabPos 3 selects
                            // index 2, while 0 and 1 both select index 0.
                            if (tabPos == 0) {
                                tabPos += 1;
                            }
                            setCurrentTabLabelSelected(tabPos - 1);
                            // Only Article and Diaporama open a ContentFragment, pushed over the
                            // category fragment under ARTICLE_TAG; any other Content leaves just
                            // the category shown.
                            if (content instanceof Article) {
                                FragmentUtils.startNewFragment(MainActivity.this, (ContentFragment) Fragment.instantiate(MainActivity.this, ContentFragment.class.getName()),  ContentFragment.createArguments((Article) content,new ContentLight(content),category), ARTICLE_TAG);
                            }
                            if (content instanceof Diaporama) {
                                FragmentUtils.startNewFragment(MainActivity.this, (ContentFragment) Fragment.instantiate(MainActivity.this, ContentFragment.class.getName()),  ContentFragment.createArguments((Diaporama) content,new ContentLight(content),category), ARTICLE_TAG);
                            }

                            // Header
                            setHeaderLogo(ViewHelper.getHeader(MainActivity.this, category));
                        }
                    }, contentLight.getId(), contentLight.getCatId());
                } else if (contentLight.getType().contains("video")) {
                    // Ouverture de la catégorie
                    Category category = ContentProviderHelper.retrieveCategory(this, Backend.VIDEOS_ID);
                    int tabPos = category.getTabBarPos();
                    replaceFragment((CategoryFragment) Fragment.instantiate(this, CategoryFragment.class.getName(), CategoryFragment.createArguments(category)));
                    if (tabPos == 0) {
                        tabPos += 1;
                    }
                    setCurrentTabLabelSelected(tabPos - 1);
                    TempUtils.startVideo(this, (VideoLight) contentLight, "Video");
                }
            } else {
                DialogUtils.showNoConnectionDialog(MainActivity.this);
            }
        } else if (rubric != null) {
            // The rubric string must parse as an integer, or Integer.valueOf throws
            // NumberFormatException.
            Category c = ContentProviderHelper.retrieveCategory(this, Integer.valueOf(rubric));
            View item = categoryOnMenuItemMap.get(c.getId());
            openCategory(c, item);

        }

    }



    /**
     * Shared by menu clicks and rubric intents: highlights the item, logs the page for Xiti with
     * spaces turned to underscores ("Sport Auto" becomes "Sport_Auto"), reports "Home/<name>" to
     * Capptain, swaps in the category fragment and selects its tab (same 0-or-1 rule as above).
     * showContent then brings the content above the sliding menu.
     */
    private void openCategory(final Category c, View item) {
        // Selection menu
        markMenuItem(item);

        // Xiti
        XitiTagger.log(XitiPage.MENU_PAGE, c.getName().replace(" ", "_"));

        // Capptain
        CapptainAgent.getInstance(this).startActivity(this, String.format("Home/%s", c.getName()), null);
        int tabPos = c.getTabBarPos();
        replaceFragment((CategoryFragment) Fragment.instantiate(this, CategoryFragment.class.getName(), CategoryFragment.createArguments(c)));
        if (tabPos == 0) {
            tabPos += 1;
        }
        setCurrentTabLabelSelected(tabPos - 1);
        showContent();

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending content download so its callback does not run against a destroyed
        // activity.
        if (aQuery != null) {
            aQuery.ajaxCancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the earlier intent here, so the new one is passed in directly.
        super.onNewIntent(intent);
        Log.d("MainActivity", "newIntent");
        createActivityContent(intent);


    }

    /**
     * The ContentLight goes in as a Serializable extra, read back by getContentLight.
     */
    public static Intent createNewMainActivity(Context context, ContentLight contentLight, boolean showInterstitial) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("contentLight", contentLight);
        intent.putExtra("show_interstitial", showInterstitial);
        return intent;
    }

    /**
     * The category id travels as a string under "rubrique" and is parsed in createActivityContent.
     */
    public static Intent createNewMainActivity(Context context, String rubric, boolean showInterstitial) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("rubrique", rubric);
        intent.putExtra("show_interstitial", showInterstitial);
        return intent;
    }

    /**
     * Defaults showInterstitial to false.
     */
    public static Intent createNewMainActivity(Context context, ContentLight contentLight) {
        return createNewMainActivity(context, contentLight, false);
    }

    public static Intent createNewMainActivity(Context context, String rubric) {
        return createNewMainActivity(context, rubric, false);
    }

    /**
     * Returns null when the intent has no extras or no "rubrique" key.
     */
    private String getRubric(Intent i){
        String toReturn = null;
        if(i.getExtras() != null && i.getExtras().containsKey("rubrique")){
            toReturn = i.getExtras().getString("rubrique");
        }
        return toReturn;
    }

    /**
     * Returns null when absent, so createActivityContent falls through to the rubric check.
     */
    private ContentLight getContentLight(Intent i) {
        ContentLight contentLight = null;
        if(i.getExtras() != null && i.getExtras().containsKey("contentLight")){
            contentLight = (ContentLight)i.getExtras().getSerializable("contentLight");
        }
        return contentLight;
    }

    private void initMenu(){
        setBehindContentView(R.layout.view_sliding_menu);

        // Sliding menu setup
        SlidingMenu sm = getSlidingMenu();
        // Offset and width take the same dimension.
        sm.setBehindOffset((int) getResources().getDimension(R.dimen.menu_width));
        sm.setBehindWidth((int) getResources().getDimension(R.dimen.menu_width));
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setShadowWidth(10);

        // Add items to menu
        final LinearLayout items = (LinearLayout) sm.findViewById(R.id.items);
        List<Category> categories = ContentProviderHelper.retrieveCategories(getApplicationContext());
        // Sorting runs before insertion, so the images, videos and LES_PLUS_LUS categories land
        // after the other non-home items.
        this.sortCategories(categories);
        for (final Category c : categories) {
            final View item = createMenuItem(c);
            // With a duplicate category id, the view added last wins.
            this.categoryOnMenuItemMap.put(c.getId(), item);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.menu_item_height));
            // Home categories are inserted at index 0, so several of them end up reversed: H1 then
            // H2 gives H2 above H1, both above the rest.
            if (c.isHomeCat() != 0) {
                items.addView(item, 0, params);
            } else {
                items.addView(item, params);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category comes from the tag createMenuItem set on the view.
                    final Category c = (Category) v.getTag();
                    openCategory(c, item);
                }
            });
        }
    }

    /**
     * No-op when the view is already selected; otherwise deselects the previous one, if any.
     */
    private void markMenuItem(View newView) {
        if (newView != selectedMenuItem) {
            if (selectedMenuItem != null) {
                selectedMenuItem.setSelected(false);
            }
            newView.setSelected(true);
            selectedMenuItem = newView;
        }
    }

    /**
     * For callers that know only a category id; the id must be present in categoryOnMenuItemMap.
     */
    public void markMenuItem(int categoryId) {
        View view = this.categoryOnMenuItemMap.get(categoryId);
        markMenuItem(view);
    }

    /**
     * Inflates one menu row: upper-cased name, the category stored as tag, and either a colored
     * stripe or an icon.
     */
    private View createMenuItem(Category c) {
        View item = View.inflate(getApplicationContext(), R.layout.item_sliding_menu, null);
        AQuery aq = new AQuery(item);
        String name = c.getName();
        aq.id(R.id.name).text(name != null ? name.toUpperCase() : null);
        item.setTag(c);
        Drawable drawable = DrawableManager.getMenuDrawable(this, c);
        ImageView v = (ImageView) item.findViewById(R.id.icon);
        ColoredStripeView stripe = (ColoredStripeView) item.findViewById(R.id.stripe);
        // A non-zero color wins: the OR forces the alpha byte to opaque, so 0x336699 becomes
        // 0xFF336699, and the icon is hidden. With color 0 the icon shows and the stripe hides
        // only when the drawable is a BitmapDrawable; otherwise both stay as inflated.
        if(c.getColor() != 0) {
            stripe.setColor(c.getColor() | 0xff000000);
            v.setVisibility(View.GONE);
        } else {
            if (drawable instanceof BitmapDrawable) {
                v.setImageDrawable(drawable);
                stripe.setVisibility(View.GONE);
            }
        }
        return item;
    }

    /**
     * Moves the images, videos and LES_PLUS_LUS categories to the end in that order, keeping the
     * others in place: [A, Videos, B, Images] becomes [A, B, Images, Videos].
     */
    private void sortCategories(List<Category> categories) {

        Category catVideo = null;
        Category catPlus = null;
        Category catImages = null;

        for (Category c: categories) {

            if (c.getId() == Backend.VIDEOS_ID) { //Vidéos
                catVideo = c;
            } else if (c.getId() == Backend.LES_PLUS_LUS_ID) { //Les +
                catPlus = c;
            } else if (c.getId() == Backend.IMAGES_ID) { //Images
                catImages = c;
            }

        }

        // List.remove(null) removes nothing unless the list holds a null element.
        categories.remove(catImages);
        categories.remove(catVideo);
        categories.remove(catPlus);

        // Only move the categories that were actually found
        if (catImages != null) {
            categories.add(catImages);
        }
        if (catVideo != null) {
            categories.add(catVideo);
        }
        if (catPlus != null) {
            categories.add(catPlus);
        }

    }

    @Override
    protected TabContainer getTabs() {
        TabContainer tabs = new TabContainer();
        List<Category> categories = ContentProviderHelper.retrieveTabBarCategories(this);
        for (Category c : categories) {
            tabs.addTab(c.getName(), CategoryFragment.class, CategoryFragment.createArguments(c), DrawableManager.getTabBarDrawable(this, c));
        }
        return tabs;
    }

    @Override
    public void onTabChanged(String tag) {
        super.onTabChanged(tag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Writes downloaded content to the content provider off the UI thread; only Article and
     * Diaporama are stored, other types are skipped.
     */
    private class SetContent extends AsyncTask<Content, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Content ... content) {
            // Only the first argument is read.
            if (content[0] instanceof Article) {
                ContentProviderHelper.setArticle(getApplicationContext(), content[0]);
            } else if (content[0] instanceof Diaporama) {
                ContentProviderHelper.setDiaporama(getApplicationContext(), content[0]);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void ... values) {

        }

        @Override
        protected void onPostExecute(Void result) {

        }



    }

    /**
     * Locks the screen to portrait until disableOrientationFix is called.
     */
    public void fixPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void disableOrientationFix() {
        // SENSOR lets rotation follow the device sensor again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

}
