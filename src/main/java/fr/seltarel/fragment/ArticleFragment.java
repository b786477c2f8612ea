/*
 * Shows one article taken from the fragment arguments: its title, authors, a body paged sideways,
 * related articles, share and text-size controls, and a top ad banner picked by category.
 * onCreateView inflates the layout and starts the banner. onViewCreated then builds the related
 * list and calls showArticle, which connects the pager, ArticlePageAdapter and the page
 * navigation. currentPage is the shared 1-based page number: the page listener updates it and
 * every analytics name is built from it, so resume, pause, share and zoom events report the page
 * being read. Taps on the content toggle the host's header and tabs and set the content panel's
 * top padding to match.
 */
package fr.seltarel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.activity.BaseActivity;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.adapters.ArticlePageAdapter;
import fr.seltarel.enums.FragmentAnimation;
import fr.seltarel.helpers.ScaleHelper;
import fr.seltarel.helpers.SocialUtils;
import fr.seltarel.helpers.TempUtils;
import fr.seltarel.helpers.ViewHelper;
import fr.seltarel.helpers.XitiTagger;
import fr.seltarel.model.Article;
import fr.seltarel.model.ArticlePage;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.XitiPage;

import java.util.List;

import net.ldmobile.adit.AditView;
import net.ldmobile.adit.AditViewListener;

public class ArticleFragment extends Fragment implements AditViewListener {

    public static final String ARGUMENT_ARTICLE = "ARGUMENT_ARTICLE";
    public static final String ARGUMENT_CATEGORY_NAME = "ARGUMENT_CATEGORY_NAME";

    /**
     * The pager and adapter are set up in showArticle; onConfigurationChanged checks adapter for
     * null because it can run before that.
     */
    private ViewPager pager;
    private ArticlePageAdapter adapter;
    /**
     * Set in onCreateView, which runs before onResume and onPause use it to start and end the
     * per-page job.
     */
    private CapptainAgent capptainAgent;

    @Override
    public void onResume() {
        super.onResume();
        int pages = getArticle().getPages().size();
        Bundle params = new Bundle();

        Article a = getArticle();
        params.putString("rubrique", getCategoryName()) ;
        params.putInt("article_id", a.getId());
        params.putString("article_nom", a.getTitle());

        // A multi-page article is reported under the paginated name and also opens a job for the
        // page now shown. Because currentPage is a field, a resume after a pause reopens the job
        // for the same page, for example "Article paginé/3".
        if (pages > 1) {
            CapptainAgent.getInstance(getActivity()).startActivity(getActivity(), "Article pagin\u00e9", params);
            capptainAgent.startJob("Article pagin\u00e9/" + currentPage, null);
        }
        else {
            CapptainAgent.getInstance(getActivity()).startActivity(getActivity(), "Article", params);
        }
    }

    /**
     * Ends the analytics activity and the current page's job, then brings the host's header and
     * tabs back. Either may have been hidden by a tap on the content, so leaving the article
     * always restores them.
     */
    @Override
    public void onPause(){
        super.onPause();

        CapptainAgent.getInstance(getActivity()).endActivity();
        capptainAgent.endJob("Article pagin\u00e9/" + currentPage);

        ((BaseActivity) getActivity()).showHeaderWithAnimation();
        ((BaseActivity) getActivity()).showTabsWithAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        capptainAgent = CapptainAgent.getInstance(getActivity());

        View contentView = inflater.inflate(R.layout.fragment_acrticle, container, false);


        // getCatId() is used as a 1-based index into bannerIds, so category 3 picks topBanner_3.
        // Any value outside 1 to 12 throws. If the layout has no view with the chosen id, no ad is
        // requested.
        final AditView topbanner = (AditView) contentView.findViewById(bannerIds[getArticle().getCatId() - 1]);
        if (topbanner != null) {
            topbanner.setVisibility(View.VISIBLE);

            topbanner.setAditViewListener(this);

            topbanner.showAd();
        }


        return contentView;
    }

    /**
     * A 1-based page number, where the pager uses 0-based indexes: selecting index 2 sets it to 3.
     */
    private int currentPage = 1;

    /**
     * Builds the arguments this fragment needs. getArticle and getCategoryName read them back with
     * the same keys, and without them they fail on null arguments. The article is stored as a
     * Serializable.
     */
    public static Bundle createArguments(Article article, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_ARTICLE, article);
        bundle.putString(ARGUMENT_CATEGORY_NAME, categoryName);
        return bundle;
    }

    private Article getArticle() {
        return (Article) getArguments().getSerializable(ARGUMENT_ARTICLE);
    }

    private String getCategoryName() {
        return getArguments().getString(ARGUMENT_CATEGORY_NAME);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Article article = getArticle();
        Log.d("ArticleFragment", "id : " + article.getId() + "-" + article.getCatId());

        Button share = (Button) view.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                share(article);
            }
        });

        LinearLayout elements = (LinearLayout) view.findViewById(R.id.elements);
        List<ContentLight> relatedList = article.getRelated();

        View articleScroller = view.findViewById(R.id.scroll);

        // The "see also" section only appears when there is at least one related item. Dividers go
        // between items, not after the last, so 3 items get dividers after index 0 and 1.
        if (relatedList != null && !relatedList.isEmpty()) {
            view.findViewById(R.id.see_also).setVisibility(View.VISIBLE);

            int size = relatedList.size();
            for (int i = 0; i < size; i++) {
                final ContentLight related = relatedList.get(i);
                View relatedArticleView = View.inflate(getActivity(), R.layout.item_article_list, null);
                ViewHelper.customizeHeaderView(relatedArticleView, related);
                elements.addView(relatedArticleView);

                if (i != size - 1) {
                    elements.addView(View.inflate(getActivity(), R.layout.item_article_divider, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }

                // Opening a related article requires the parent fragment to be a ContentFragment;
                // this fragment does not load it itself.
                relatedArticleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xitiLog("a_lire_aussi");
                        ((ContentFragment) getParentFragment()).loadContent(related, FragmentAnimation.LEFT_TRANSACTION);
                    }
                });
            }
        }

        // Same toggle listener the adapter receives, so a tap on the related list or on a page
        // hides or shows the header and tabs.
        elements.setOnClickListener(onClickListener);

        showArticle(article);

    }

    private void share(final Article article) {
        // The order of these labels must match the switch cases 0 to 4 below. The chosen label is
        // also sent as the share type.
        final String[] mName = {getString(R.string.share_facebook), getString(R.string.share_twitter), getString(R.string.share_google), getString(R.string.share_mail), getString(R.string.share_copy)};

        // Creating the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.share_title);
        builder.setNegativeButton(R.string.standard_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setItems(mName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        logShare(article, mName[0]);
                        SocialUtils.postFacebook(getActivity(), article);
                        break;
                    case 1:
                        logShare(article, mName[1]);
                        SocialUtils.postTwitter(getActivity(), article);
                        break;
                    case 2:
                        logShare(article, mName[2]);
                        SocialUtils.postGooglePlus(getActivity(), article);
                        break;
                    case 3:
                        logShare(article, mName[3]);
                        SocialUtils.sendEmail(getActivity(), article);
                        break;
                    case 4:
                        logShare(article, mName[4]);
                        SocialUtils.saveToClipboard(getActivity(), article);
                        break;

                    default:
                        break;
                }

            }
        });
        builder.setCancelable(true);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * For a paginated article the event name includes the page, so sharing on page 2 sends
     * "Article paginé/2/Partage".
     */
    private void logShare(Article article, String type) {
        xitiLog("partager");
        int pages = getArticle().getPages().size();
        Bundle params = new Bundle();
        params.putString("rubrique", getCategoryName()) ;
        params.putInt("article_id", article.getId());
        params.putString("article_nom", article.getTitle());
        params.putString("type", type);

        if (pages > 1) {
            CapptainAgent.getInstance(getActivity()).sendSessionEvent(String.format("Article pagin\u00e9/%d/Partage", currentPage), params);
        }
        else {
            CapptainAgent.getInstance(getActivity()).sendSessionEvent("Article/Partage", params);
        }
    }

    /**
     * Called from onViewCreated, so getView() returns the freshly inflated view. The content panel
     * is first given the header's height as top padding so the article starts below the header.
     */
    private void showArticle(final Article article) {
        View contentPanel = ((BaseActivity) getActivity()).contentPanel;
        contentPanel.setPadding(0, (int) getActivity().getResources().getDimension(R.dimen.header_height), 0, 0);

        View view = getView();
        final Handler handler = new Handler();

        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll);

        final TextView title = ((TextView) view.findViewById(R.id.title));
        title.setText(article.getTitle());
        final ScaleHelper scaleHelper = ScaleHelper.getScaleHelper(getActivity());
        title.setTextSize(scaleHelper.getTitleSize());

        final TextView authors = (TextView) view.findViewById(R.id.authors);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "arial-italic.ttf");
        authors.setTypeface(tf);
        authors.setText(TempUtils.constructSubTitle(getActivity(), article));
        authors.setTextSize(scaleHelper.getAuthorsSize());

        pager = (ViewPager) view.findViewById(R.id.content);

        final View pageNavigationContainer = view.findViewById(R.id.page_navigation);
        final View previousPageButton = pageNavigationContainer.findViewById(R.id.preivous_page);
        final View nextPageButton = pageNavigationContainer.findViewById(R.id.next_page);
        final TextView pageCounter = (TextView) pageNavigationContainer.findViewById(R.id.page_counter);
        // The previous and next buttons move the pager by one page. updatePager disables each
        // button at its end of the article.
        previousPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });


        // A click on the pager hides the header and tabs. This needs the host to be a
        // MainActivity.
        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MainActivity activity = (MainActivity) getActivity();
                activity.hideHeader();
                activity.hideTabsWithAnimation();
            }
        });

        // The navigation starts on index 0, so the counter reads 1/n and the previous button is
        // disabled.
        updatePager(pageNavigationContainer, previousPageButton, nextPageButton, pageCounter, article, 0);

        // The adapter gets the usable text width so it can measure each page's height. It reports
        // those heights through the measure listener below.
        int pagerWidth = calcPagerWidth();

        adapter = new ArticlePageAdapter(article, pagerWidth, onClickListener);
        adapter.setTextSize(ScaleHelper.getScaleHelper(getActivity()).getContentSize());
        pager.setAdapter(adapter);

        //when a page change : scroll to top, update the nub, and change the height
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // While the user swipes between pages, the vertical scroll view must not take over the
            // touch.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //while scrolling pages : give handle to pager
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(final int nextSelectedIndex) {
                // This must run before currentPage is updated below, because the job being ended
                // is named after the previous page.
                capptainAgent.endJob("Article pagin\u00e9/" + currentPage);
                capptainAgent.startJob("Article pagin\u00e9/" + (nextSelectedIndex + 1), null);

                // Navigation state and pager height are updated from the newly selected index. The
                // height is the one the adapter has already measured for that page.
                updatePager(pageNavigationContainer, previousPageButton, nextPageButton, pageCounter, article, nextSelectedIndex);
                setPagerHeight(pager, adapter.getPageHeight(nextSelectedIndex));
                currentPage = nextSelectedIndex + 1;

                //delay and reset the scroll of the page
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                        //let the scroll view intercept touches again after resetting scroll
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }
                }, 500);

                //let the scroll view intercept touches again
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //when the adapter finishes measuring the pages set pager's height
        adapter.setOnMeasureCompleteListener(new ArticlePageAdapter.OnMeasureCompleteListener() {
            @Override
            public void onMeasureComplete(int position, final int height) {
                // A measured height is applied only if it belongs to the page shown now. Other
                // pages get their height through getPageHeight when they are selected. It is
                // posted because this may run while the pager itself is being measured, and a
                // layout request made then is lost.
                if (pager.getCurrentItem() == position) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPagerHeight(pager, height);
                        }
                    });
                }
            }
        });

        // Logs the zoom, with the page number for paginated articles. The shared ScaleHelper is
        // asked for a larger size, which is applied to the title, the authors and the adapter.
        // notifyDataSetChanged makes the pages redraw at the new size.
        view.findViewById(R.id.increase_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xitiLog("police_plus");
                if (article.getPages().size() > 1) {
                    CapptainAgent.getInstance(getActivity()).sendEvent("Article pagin\u00e9/" + currentPage + "/Agrandi police", null);
                }
                else {
                    CapptainAgent.getInstance(getActivity()).sendEvent("Article/Agrandi police", null);
                }
                scaleHelper.zoomIn(getActivity());
                title.setTextSize(scaleHelper.getTitleSize());
                authors.setTextSize(scaleHelper.getAuthorsSize());
                adapter.setTextSize(scaleHelper.getContentSize());
                adapter.notifyDataSetChanged();
            }
        });

        // Mirrors the increase button, but calls zoomOut and logs a reduce event.
        view.findViewById(R.id.decrease_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xitiLog("police_moins");
                if (article.getPages().size() > 1) {
                    CapptainAgent.getInstance(getActivity()).sendEvent("Article pagin\u00e9/" + currentPage + "/Reduit police", null);
                }
                else {
                    CapptainAgent.getInstance(getActivity()).sendEvent("Article/Reduit police", null);
                }
                scaleHelper.zoomOut(getActivity());
                title.setTextSize(scaleHelper.getTitleSize());
                authors.setTextSize(scaleHelper.getAuthorsSize());
                adapter.setTextSize(scaleHelper.getContentSize());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the paginated page tag for more than one page and the plain article tag for exactly
     * one. An article with no pages logs nothing.
     */
    private void xitiLog(String tag) {
        int pages = getArticle().getPages().size();
        if (pages > 1) {
            XitiTagger.log(XitiPage.ARTICLE_PAGINATE_PAGE, tag);
        }
        else if (pages == 1) {
            XitiTagger.log(XitiPage.ARTICLE_PAGE, tag);
        }
    }

    /**
     * Header visibility is read before it is toggled. If the header is visible now, it is about to
     * be hidden, so the padding goes to 0. Otherwise the padding is set back to the header height
     * to make room for the header as it reappears.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View headerPanel = ((BaseActivity) getActivity()).headerPanel;
            View contentPanel = ((BaseActivity) getActivity()).contentPanel;

            if (headerPanel.getVisibility() == View.VISIBLE) {
                contentPanel.setPadding(0, 0, 0, 0);
            }
            else {
                contentPanel.setPadding(0, (int) getActivity().getResources().getDimension(R.dimen.header_height), 0, 0);
            }
            ((BaseActivity) getActivity()).changeTabsVisibilityWithAnimation();
            ((BaseActivity) getActivity()).changeHeaderVisibilityWithAnimation();
        }
    };

    /**
     * Index 0 disables the left button. A single page hides the whole navigation and leaves the
     * right button and counter untouched. Otherwise the right button is disabled on the last index
     * and the counter is 1-based, so index 1 of 4 shows "2/4". If the page list is null, only the
     * left button is updated.
     */
    private void updatePager (View pageNavigationContainer, View leftButton, View rightButton, TextView pageNumber, Article article, int newNumber)  {
        leftButton.setEnabled(newNumber != 0);
        List<ArticlePage> pages = article.getPages();
        if (pages != null) {
            if (pages.size() == 1) {
                pageNavigationContainer.setVisibility(View.GONE);
            }
            else {
                rightButton.setEnabled(newNumber != pages.size() - 1);
                pageNumber.setText((newNumber + 1) + "/" + pages.size());
            }
        }
    }

    /**
     * Replaces the pager's layout params with new LinearLayout params: full parent width and the
     * given height in pixels.
     */
    private void setPagerHeight(View viewPager, int height) {
        //set new height
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewPager.setLayoutParams(params);
    }

    /**
     * A rotation changes the screen width, so the pages are measured again at the new width. Their
     * new heights come back through the measure listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.reMeasurePages(calcPagerWidth());
        }

    }

    /**
     * Screen width minus the content padding on both sides, so 1080 px with 16 px padding gives
     * 1048. The result is truncated to an int.
     */
    private int calcPagerWidth() {
        //calc the screen size minus the left-right margin
        return (int) (TempUtils.getScreenWidth(getActivity()) - (2 * getResources().getDimension(R.dimen.content_padding)));
    }

    /**
     * Array of banner ids associated with category
     */
    private int[] bannerIds = {R.id.topBanner_1, R.id.topBanner_2,
            R.id.topBanner_3, R.id.topBanner_4, R.id.topBanner_5,
            R.id.topBanner_6, R.id.topBanner_7, R.id.topBanner_8,
            R.id.topBanner_9, R.id.topBanner_10, R.id.topBanner_11,
            R.id.topBanner_12};

    /**
     * The ad listener callbacks other than didFailToReceiveAd do nothing.
     */
    @Override
    public void requestDidStart(AditView view) {

    }

    @Override
    public void didReceiveAd(AditView view) {

    }

    @Override
    public void didFailToReceiveAd(AditView view) {
        // A failure is logged as the top banner's when the view's id is the one chosen by this
        // article's category.
        Log.i("Digital Advert", view.getId() == bannerIds[(getArticle().getCatId() - 1)] ? "Error getting top banner advertising" : "Error getting bottom banner advertising");
    }

    @Override
    public void didDisplayAd(AditView view) {

    }
}
