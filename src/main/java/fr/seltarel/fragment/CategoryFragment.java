package fr.seltarel.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.activity.BaseActivity;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.adapters.HeadersAdapter;
import fr.seltarel.config.Backend;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.download.CategoryContentCallback;
import fr.seltarel.download.Downloader;
import fr.seltarel.download.HeadersCallback;
import fr.seltarel.download.VideoCallback;
import fr.seltarel.helpers.CategoryUtils;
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
import fr.seltarel.model.ContentList;
import fr.seltarel.model.Diaporama;
import fr.seltarel.model.VideoLight;
import fr.seltarel.model.VideoList;

import java.util.List;

import net.ldmobile.adit.AditView;
import net.ldmobile.adit.AditViewListener;

@SuppressWarnings("deprecation")
public class CategoryFragment extends BaseFragment implements AditViewListener {
	
	/** Argument for category */
	public static final String ARGUMENT_CATEGORY = "ARGUMENT_CATEGORY";

	public static final String TYPE_VIDEO = "video";

	private Category category;
	
	private HeadersAdapter adapter;
	
	private boolean loading;

	private boolean stopLoading;
	
	private CapptainAgent capptainAgent;

	private AQuery aQuery;

	/**
	 * Indexed by category id minus one, so category ids 1 to 12 select topBanner_1 to
	 * topBanner_12. Any other id throws ArrayIndexOutOfBoundsException in onCreateView and
	 * didFailToReceiveAd.
	 */
	private int[] bannerIds = new int[] {R.id.topBanner_1, R.id.topBanner_2, R.id.topBanner_3, R.id.topBanner_4, R.id.topBanner_5,
			R.id.topBanner_6, R.id.topBanner_7, R.id.topBanner_8, R.id.topBanner_9, R.id.topBanner_10, R.id.topBanner_11, R.id.topBanner_12};

	@Override
	protected String getHeaderTitle() {
		return getActivity().getString(R.string.home_fragment_title);
	}
	
	/**
	 * Create bundle arguments with category object
	 * @param category the category
	 * @return the bundle
	 */
	public static Bundle createArguments(Category category) {
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARGUMENT_CATEGORY, category);
		return arguments;
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity)getActivity()).fixPortraitOrientation();
	}

    @Override
    public void onResume() {
        super.onResume();

        // Set current content in adapter & refresh list
        adapter.setContentLights(ContentProviderHelper.retrieveHeaders(getActivity(), category.getId()));
        adapter.notifyDataSetChanged();
        ((BaseActivity)getActivity()).showTabs();
        ((BaseActivity)getActivity()).showHeader();
        // A content screen may have disabled the header's right button (its "next")
        getHeaderRightImageButton().setEnabled(true);
        
        // If bottom banner is visible, hide it
    	if (((BaseActivity)getActivity()).linearLayoutScroll.getVisibility() == View.VISIBLE){
    		TempUtils.changeBottomViewVisibilityWithAnimation(((BaseActivity)getActivity()).linearLayoutScroll, 
    				(ViewGroup) ((BaseActivity)getActivity()).linearLayoutScroll.getParent());	
    	}
    }

	/**
	 * Get the category displayed in this fragment
	 * @return a Category object
	 */
	private Category getCategory() {
		// Requires arguments built by createArguments; without a Category under ARGUMENT_CATEGORY
		// this returns null and callers fail on getId().
		return (Category) getArguments().get(ARGUMENT_CATEGORY);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Get agent
		this.capptainAgent = CapptainAgent.getInstance(getActivity());
		
		// Instantiate view
		View view = inflater.inflate(R.layout.fragment_category, container, false);

		// Instantiate banner
		AditView topbanner = ((AditView) view.findViewById(bannerIds[getCategory().getId() - 1]));
		topbanner.setVisibility(View.VISIBLE);
		topbanner.setAditViewListener(this);
		topbanner.showAd();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Get current category from arguments
		category = getCategory();
		
		// Mark item as selected in drawer menu
		MainActivity mainActivity = ((MainActivity)getActivity());
		mainActivity.markMenuItem(category.getId());
		
		// Get content from database
		List<ContentLight> contentLights = ContentProviderHelper.retrieveHeaders(getActivity().getApplicationContext(), category.getId());

		// Set adapter for listview
		adapter = new HeadersAdapter(contentLights);
		final PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.list);
		list.getLoadingLayoutProxy().setRefreshingLabel(getActivity().getString(R.string.refresh_label));
		list.setAdapter(adapter);
		
		// Get footer and add it to the list
		final View footer = View.inflate(getActivity(), R.layout.footer_category_articles, null);
		list.getRefreshableView().addFooterView(footer);
		
		// Manage pull list event
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			    @Override
			    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			    	reloadContent(adapter, list, footer);
			    }
		});
		
		// Check first load if we come back to this screen
		changeFooterStatus(adapter, list, footer);

		// Set on scroll listener as last item visible will trigger additional content
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// stopLoading is set by an empty page in loadAdditionalContent. A single scroll
				// event then hides the footer and resets the flag; changeFooterStatus decides when
				// the footer shows again.
				if (!stopLoading) {
					// The last row is on screen when the first visible index plus the visible
					// count reaches the total, e.g. 8 + 4 == 12. The total includes the added
					// footer row.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						loadAdditionalContent(footer, list);
					}
				}
				else {
					footer.setVisibility(View.GONE);
					stopLoading = false;
				}
			}
		});// Get clicked content
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item positions run one ahead of the adapter index, so position 1 maps to the
				// first content item at index 0. The footer row after the last item opens nothing.
				if (position > adapter.getContentLights().size()) {
					return;
				}
				final ContentLight contentLight = adapter.getContentLights().get(position - 1);
				XitiTagger.log(contentLight.getTitle(), getCategory().getId());
				if (TextUtils.equals(TYPE_VIDEO, contentLight.getType())) {
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						TempUtils.startVideo(getActivity(), (VideoLight) contentLight, category.getName());
					}
					else {
						DialogUtils.showNoConnectionDialog(getActivity());
					}
				} else {
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						// Retrieve content from database
						Article article = ContentProviderHelper.retrieveArticle(getActivity(), contentLight.getId());
						Diaporama diaporama = ContentProviderHelper.retrieveDiaporama(getActivity(), contentLight.getId());
						if (article == null && diaporama == null) {
							DialogUtils.showNoConnectionDialog(getActivity());
						}
						else if (article == null) {
							FragmentUtils.startNewFragment(getActivity(), (ContentFragment)Fragment.instantiate(getActivity(), ContentFragment.class.getName()),
									ContentFragment.createArguments(diaporama, contentLight, category), BaseActivity.ARTICLE_TAG);
						}
						else {
							FragmentUtils.startNewFragment(getActivity(), (ContentFragment)Fragment.instantiate(getActivity(), ContentFragment.class.getName()),
									ContentFragment.createArguments(article, contentLight, category), BaseActivity.ARTICLE_TAG);
						}
					}
					else {
						// The dialog cannot be dismissed by the user. It closes only when the
						// download callback runs.
						final ProgressDialog pd = new ProgressDialog(getActivity());
						pd.setTitle(R.string.app_name);
						pd.setMessage(getResources().getString(R.string.standard_loading));
						pd.show();
						pd.setCancelable(false);
						
						// The job name must match the endJob call in the callback so the pair is
						// recorded as one job.
						capptainAgent.startJob("ContentChargement", null);
						
						// Download content
						aQuery = Downloader.downloadContentById(getActivity().getApplicationContext(), new CategoryContentCallback() {
									@Override
									public void callbackCall(Content content) {
				                        pd.cancel();
				                        capptainAgent.endJob("ContentChargement");
										if (content instanceof Article) {
											FragmentUtils.startNewFragment(getActivity(), (ContentFragment)Fragment.instantiate(getActivity(), ContentFragment.class.getName()),
													ContentFragment.createArguments((Article) content, contentLight, category), BaseActivity.ARTICLE_TAG);
										}
										else {
											FragmentUtils.startNewFragment(getActivity(), (ContentFragment)Fragment.instantiate(getActivity(), ContentFragment.class.getName()),
													ContentFragment.createArguments(contentLight, category), BaseActivity.ARTICLE_TAG);
										}
										// Update content asynchronously
										new SetContent().execute(content);
								}}, contentLight.getId(), contentLight.getCatId());
					}
				}
			}
		});
		((BaseActivity)getActivity()).setHeaderLogo(ViewHelper.getHeader(getActivity(), category));
	}
	@Override
	public void onDestroy() {
		// Cancels the pending content download so its callback does not open a fragment after this
		// one is destroyed.
		if (aQuery != null) {
			aQuery.ajaxCancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Reload whole content of current displayed category
	 * @param adapter adapter to update after download
	 * @param pullToRefreshListView list needed to complete the refresh
	 * @param footer footer to hide or show
	 */
	private void reloadContent(final HeadersAdapter adapter, final PullToRefreshListView pullToRefreshListView, final View footer) {
		// loading keeps pull-to-refresh and paging from running at the same time. It is cleared
		// only inside the download callbacks.
		if (!loading) {
			loading = true;
			// Category 5 is served by the video download and storage calls instead of the header
			// ones.
			if (category.getId() == Backend.VIDEOS_ID) {
				Downloader.downloadVideos(getActivity(), new VideoCallback() {
					@Override
					public void callbackCall(VideoList content) {
						
						// Update display after saving new content to database
						ContentProviderHelper.setVideos(getActivity(), content, true);
						adapter.setContentLights(ContentProviderHelper.retrieveVideos(getActivity()));
						adapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
						
						// Unlock loading and check if footer is visible or not
						loading = false;
						changeFooterStatus(adapter, pullToRefreshListView, footer);
					}
				});
			}
			else {
				Downloader.downloadHeaders(getActivity(), new HeadersCallback() {
					@Override
					public void callbackCall(ContentList content, boolean firstDownload) {
						
						// Update display after saving new content to database
						ContentProviderHelper.setHeaders(getActivity(), content, category.getId(), true);
						adapter.setContentLights(ContentProviderHelper.retrieveHeaders(getActivity(), category.getId()));
						adapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
						
						// Unlock loading and check if footer is visible or not
						loading = false;
						changeFooterStatus(adapter, pullToRefreshListView, footer);
					}
				}, category.getId());
			}
		}
	}
	
	/**
	 * Load additional content of current displayed category
	 * @param footer footer to hide or show
	 * @param listView list displaying the content
	 */
	private void loadAdditionalContent(final View footer, final PullToRefreshListView listView) {
		// A hidden footer means changeFooterStatus found every item loaded, so no further page is
		// requested.
		if (!loading && (footer.getVisibility() == View.VISIBLE)) {
			
			// Get last loaded item in list
			List<ContentLight> contentLights = adapter.getContentLights();
			// With no items there is no last id to page from.
			if (contentLights.size() > 0) {
				loading = true;
					
				ContentLight contentLight = contentLights.get(contentLights.size() - 1);

				if (category.getId() == Backend.VIDEOS_ID) {
					Downloader.downloadNextVideo(getActivity(), new VideoCallback() {
						@Override
						public void callbackCall(VideoList content) {
							
							// Update display after saving new content to database
							ContentProviderHelper.setVideos(getActivity(), content, false);
	adapter.setContentLights(ContentProviderHelper.retrieveVideos(getActivity()));
	adapter.notifyDataSetChanged();
	
	// Unlock loading and check if footer is visible or not
	loading = false;
	changeFooterStatus(adapter, listView, footer);
	}}, contentLight.getId());
				}
				else {
					// Download content and actualize display
					Downloader.downloadNextContent(getActivity(), new HeadersCallback() { 
							@Override
						public void callbackCall(ContentList content, boolean firstDownload) {
								// An empty page tells the scroll listener to hide the footer on
								// its next event. The video path never sets this flag.
								if (content.getContents().size() == 0) {
								stopLoading = true;
								}
								else {
									stopLoading = false;
								}
								
								// Update display after saving new content to database
								ContentProviderHelper.setHeaders(getActivity(), content, category.getId(), false);
								adapter.setContentLights(ContentProviderHelper.retrieveHeaders(getActivity(), category.getId()));
								adapter.notifyDataSetChanged();
		
								// Unlock loading and check if footer is visible or not
								loading = false;
							changeFooterStatus(adapter, listView, footer);
						}}, category.getId(), contentLight.getId());
				}
			}
		}
	}
	
	/**
	 * Change footer visibility depending on number if content count by type of category in server vs items loaded in list
	 * @param adapter adapter holding the loaded items
	 * @param listView list displaying the content
	 * @param footer footer to hide or show
	 */
	private void changeFooterStatus(final HeadersAdapter adapter, final PullToRefreshListView listView, final View footer) {
		// Check content count by type
		if (CategoryUtils.getCategoryTotalCount(getActivity(), category.getId()) == adapter.getCount()) {
			footer.setVisibility(View.GONE);
		}
		else {
			footer.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public int getHeaderLeftImageButtonResource() {
		return R.drawable.header_menu;
	}
	
	@Override
	public void onHeaderLeftImageButtonClick() {
		XitiTagger.log("menu", getCategory().getId());
		 ((MainActivity)getActivity()).showMenu();
	}
	
	@Override
	public int getHeaderRightImageButtonResource() {
		// Only category 11 shows the settings button; every other category returns 0.
		if (category.getId() == Backend.HOME_ID) {
	        return R.drawable.header_settings;
		}
		else {
			return 0;
		}
	}
	
	@Override
	public void onHeaderRightImageButtonClick() {
		FragmentUtils.startNewFragment(getActivity(), (BaseFragment)Fragment.instantiate(getActivity(), SettingsFragment.class.getName()),
				null, BaseActivity.SETTINGS_TAG);
	}
	
    private class SetContent extends AsyncTask<Content, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Content... args) {
    		// Only Article and Diaporama content is stored. Any other Content subtype is skipped.
    		if (args[0] instanceof Article)
    			ContentProviderHelper.setArticle(getActivity().getApplicationContext(), args[0]);
    		else if (args[0] instanceof Diaporama)
    			ContentProviderHelper.setDiaporama(getActivity().getApplicationContext(), args[0]);
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
        }
        
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

	@Override
	public void didDisplayAd(AditView aditView) {
	}

	@Override
	public void didFailToReceiveAd(AditView aditView) {
		// Uses the same id-minus-one index as onCreateView to tell the top banner apart from any
		// other banner.
		Log.i("Digital Advert", (aditView.getId() == bannerIds[getCategory().getId() - 1]) ? "Error getting top banner advertising" :  "Error getting bottom banner advertising");
	}

	@Override
	public void didReceiveAd(AditView aditView) {
	}

	@Override
	public void requestDidStart(AditView aditView) {
	}
}
