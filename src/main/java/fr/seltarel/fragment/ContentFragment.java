package fr.seltarel.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.activity.BaseActivity;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.controllers.CategoryController;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.download.CategoryContentCallback;
import fr.seltarel.download.Downloader;
import fr.seltarel.enums.FragmentAnimation;
import fr.seltarel.helpers.DialogUtils;
import fr.seltarel.helpers.NetworkUtils;
import fr.seltarel.helpers.ViewHelper;
import fr.seltarel.helpers.XitiTagger;
import fr.seltarel.model.Article;
import fr.seltarel.model.Category;
import fr.seltarel.model.Content;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.Diaporama;
import fr.seltarel.model.XitiPage;

/**
 * Shows one article or diaporama in a child fragment. The header's right button goes to the next
 * item and the second right button goes to the previous one, both following the links of
 * currentContentLight.
 */
public class ContentFragment extends BaseFragment {

	public static final String		CONTENT_TYPE_ARTICLE			= "article";
	public static final String		CONTENT_TYPE_DIAPORAMA			= "diaporama";

	public static final String		ARGUMENT_ARTICLE_LIGHT_HEADER	= "ARTICLE_LIGHT_HEADER";
	public static final String		ARGUMENT_ARTICLE_HEADER			= "ARTICLE_HEADER";
	public static final String		ARGUMENT_DIAPORAMA_HEADER		= "DIAPORAMA_HEADER";

	// categorie des diaporamas
	public static final int			CATEGORY_DIAPORAMA_ID			= 12;

	public static final String		ARGUMENT_CATEGORY_NAME			= "CATEGORY_NAME";

	/**
	 * Le content courant
	 */
	private Content					currentContent;

	/**
	 * Le contentLight courant
	 */
	private ContentLight			currentContentLight;

	/**
	 * Context de l'application
	 */
	private Context					context;

	/**
	 * Set in onViewCreated. loadContent uses it, so loadContent must not run before the view
	 * exists.
	 */
	private CapptainAgent			capptainAgent;

	/**
	 * Constructeur
	 */
	public ContentFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is kept for SetContent, so the background save does not rely on
		// the activity.
		super.onCreateView(inflater, container, savedInstanceState);

		// récupère la vue
		View view = inflater.inflate(R.layout.fragment_content, container, false);

		// recupère le contexte
		context = getActivity().getApplicationContext();

		return view;
	}

	/**
	 * Retourne l'arguments pour charger un header sans content
	 * 
	 * @param contentLight
	 * @param category
	 * @return
	 */
	public static Bundle createArguments(ContentLight contentLight, Category category) {
		// Header-only bundle. With no ARGUMENT_ARTICLE_HEADER, onViewCreated loads the content
		// itself. category must be non-null because its name is read.
		Bundle args = new Bundle();

		args.putSerializable(ARGUMENT_ARTICLE_LIGHT_HEADER, contentLight);
		args.putString(ContentFragment.ARGUMENT_CATEGORY_NAME, category.getName());

		return args;
	}

	/**
	 * Retourne l'arguments pour charger une categorie avec un header d'article
	 * 
	 * @param article
	 * @param articleLight
	 * @param category
	 */
	public static Bundle createArguments(Article article, ContentLight articleLight, Category category) {
		// With an Article present, onViewCreated shows it directly and does not load it.
		Bundle args = new Bundle();

		args.putSerializable(ARGUMENT_ARTICLE_HEADER, article);
		args.putSerializable(ARGUMENT_ARTICLE_LIGHT_HEADER, articleLight);
		args.putString(ContentFragment.ARGUMENT_CATEGORY_NAME, category.getName());

		return args;
	}

	/**
	 * Permet de creer le bundle d'argument pour l'article
	 * 
	 * @param article
	 * @param articleLight
	 * @param categoryName
	 * @return
	 */
	public static Bundle createArguments(Article article, ContentLight articleLight, String categoryName) {
		Bundle args = new Bundle();

		args.putSerializable(ARGUMENT_ARTICLE_HEADER, article);
		args.putSerializable(ARGUMENT_ARTICLE_LIGHT_HEADER, articleLight);
		args.putString(ContentFragment.ARGUMENT_CATEGORY_NAME, categoryName);

		return args;
	}

	/**
	 * Retourne l'arguments pour charger une categorie avec un header de
	 * diaporama
	 * 
	 * @param diaporamaHeader
	 * @param diaporamaLightHeader
	 * @param category
	 * @return
	 */
	public static Bundle createArguments(Diaporama diaporamaHeader, ContentLight diaporamaLightHeader, Category category) {
		Bundle args = new Bundle();

		args.putSerializable(ARGUMENT_DIAPORAMA_HEADER, diaporamaHeader);
		args.putSerializable(ARGUMENT_ARTICLE_LIGHT_HEADER, diaporamaLightHeader);
		args.putString(ContentFragment.ARGUMENT_CATEGORY_NAME, category.getName());

		return args;
	}

	/**
	 * Permet de remplir le bundle argument du diaporama
	 * 
	 * @param diaporamaHeader
	 * @param diaporamaLightHeader
	 * @param categoryName
	 * @return
	 */
	public static Bundle createArguments(Diaporama diaporamaHeader, ContentLight diaporamaLightHeader, String categoryName) {
		Bundle args = new Bundle();

		args.putSerializable(ARGUMENT_DIAPORAMA_HEADER, diaporamaHeader);
		args.putSerializable(ARGUMENT_ARTICLE_LIGHT_HEADER, diaporamaLightHeader);
		args.putString(ContentFragment.ARGUMENT_CATEGORY_NAME, categoryName);

		return args;
	}

	/**
	 * Retourne le header correspondant aux arguments
	 * 
	 * @return
	 */
	public ContentLight getContentLight() {
		// A missing key gives null. getArguments() must be non-null here and in the other getters.
		return getArguments().containsKey(ARGUMENT_ARTICLE_LIGHT_HEADER) ? (ContentLight) getArguments().getSerializable(ARGUMENT_ARTICLE_LIGHT_HEADER) : null;
	}

	/**
	 * Retourne l'article correspondant aux arguments
	 * 
	 * @return
	 */
	public Article getArticle() {
		// The instanceof test is needed because loadContent stores a ContentLight under this same
		// key. After the first load, this returns null instead of throwing on the cast.
		return getArguments().containsKey(ARGUMENT_ARTICLE_HEADER) && getArguments().getSerializable(ARGUMENT_ARTICLE_HEADER) instanceof Article ? (Article) getArguments().getSerializable(ARGUMENT_ARTICLE_HEADER) : null;
	}

	/**
	 * Retourne le diaporama correspondant aux arguments
	 * 
	 * @return
	 */
	public Diaporama getDiaporama() {
		// ARGUMENT_DIAPORAMA_HEADER is only ever written by createArguments, so the cast applies
		// to a Diaporama or to null.
		return getArguments().containsKey(ARGUMENT_DIAPORAMA_HEADER) ? (Diaporama) getArguments().getSerializable(ARGUMENT_DIAPORAMA_HEADER) : null;
	}

	/**
	 * Retourne la catégorie correspondante aux arguments
	 * 
	 * @return
	 */
	public String getCategoryName() {
		return getArguments().getString(ARGUMENT_CATEGORY_NAME);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		capptainAgent = CapptainAgent.getInstance(getActivity());

		// On charge le Content si aucun n'a été passé en paramètre
		if (getArticle() == null) {
			loadContent(getContentLight(), FragmentAnimation.NONE);
		} else {
			// currentContentLight must be set before updateNavigationButtons, which reads its next
			// and previous links.
			currentContentLight = getContentLight();
			updateNavigationButtons(getArticle());
			showContent(getArticle(), FragmentAnimation.NONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity) getActivity()).disableOrientationFix();
	}

	/**
	 * Charge un nouveau Content
	 * 
	 * @param contentLight
	 * @param animation
	 */
	public void loadContent(ContentLight contentLight, final FragmentAnimation animation) {
		// Offline, the article or diaporama is looked up once here and reused below, so the
		// database is not queried twice.
		Content contentFromDb = null;

		// Désactive les bouton next et previous une fois cliqués
		disableNavigationButtons();

		// Cherche si l'article est en base de données si pas de connexion
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			// S'il n'est pas en base de données, alors on retourne une erreur
			if ((contentFromDb = ContentProviderHelper.retrieveArticle(getActivity(), contentLight.getId())) == null
					&& (contentFromDb = ContentProviderHelper.retrieveDiaporama(getActivity(), contentLight.getId())) == null) {
				// Both buttons were disabled above. On failure only the way back is re-enabled:
				// after a failed "next" (LEFT_TRANSACTION), "previous" works when the current item
				// has one and "next" stays off. currentContentLight is left unchanged.
				if (animation == FragmentAnimation.LEFT_TRANSACTION) {
					getHeaderRightImageButton().setEnabled(false);
					getHeaderRight2ImageButton().setEnabled(currentContentLight.getPrevItem() != null);
				} else {
					getHeaderRightImageButton().setEnabled(true);
					getHeaderRight2ImageButton().setEnabled(false);
				}

				DialogUtils.showNoConnectionDialog(getActivity());
				return;
			}
		}

		// Met a jour le ContentLight
		currentContentLight = contentLight;

		// Entete de l'article
		int catId = 0;
		// Diaporamas always use category 12, articles use their own catId, and any other type
		// leaves 0.
		if (TextUtils.equals(contentLight.getType(), CONTENT_TYPE_DIAPORAMA)) {
			catId = CATEGORY_DIAPORAMA_ID;
		} else if (TextUtils.equals(contentLight.getType(), CONTENT_TYPE_ARTICLE)) {
			catId = contentLight.getCatId();
		}

		// This overwrites the Article header with a ContentLight, so getArticle() returns null
		// from here on.
		getArguments().putSerializable(ARGUMENT_ARTICLE_HEADER, currentContentLight);
		Category category = CategoryController.getCategory(getActivity(), catId);
		((BaseActivity) getActivity()).setHeaderLogo(ViewHelper.getHeader(getActivity(), category));

		// Network state is checked again because it may have dropped after the first check. In
		// that case contentFromDb is still null and is fetched now.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			if (contentFromDb == null && (contentFromDb = ContentProviderHelper.retrieveArticle(getActivity(), contentLight.getId())) == null) {
				contentFromDb = ContentProviderHelper.retrieveDiaporama(getActivity(), contentLight.getId());
			}

			if (contentFromDb != null) {
				updateNavigationButtons(contentFromDb);
				showContent(contentFromDb, animation);
			} else {
				// On désactive le boutton next
				getHeaderRightImageButton().setEnabled(false);
				getHeaderRight2ImageButton().setEnabled(true);

				DialogUtils.showNoConnectionDialog(getActivity());
			}
		} else {
			// Online, a Diaporama passed in the arguments is shown without any download when it is
			// the one asked for.
			if (getDiaporama() != null && getDiaporama().getId() == contentLight.getId()) {
				updateNavigationButtons(getDiaporama());
				showContent(getDiaporama(), animation);
			} else {
				// The job is ended only in the download callback.
				capptainAgent.startJob("ContentChargement", null);
				// Download le Content
				Downloader.downloadContentById(getActivity().getApplicationContext(),
				// Callback lors du DL du Content
						new CategoryContentCallback() {
							@Override
							public void callbackCall(Content newContent) {
								capptainAgent.endJob("ContentChargement");
								// Nothing is shown once this screen has been left
								if (!isAdded()) {
									return;
								}
								// met a jour les boutons next et previous
								updateNavigationButtons(newContent);

								showContent(newContent, animation);

								// Content is saved in the background after being shown, so
								// it can be read back later when offline.
								new SetContent().execute(newContent);
							}
						},
						// Id du Content
						currentContentLight.getId(),
						// Id de la catégorie
						catId);
			}
		}
	}

	/**
	 * Affiche un content
	 * 
	 * @param newContent
	 * @param animation
	 */
	private void showContent(Content newContent, FragmentAnimation animation) {
		// Met a jour le Content
		currentContent = newContent;

		// Nouveau fragment pour le content
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		// Anime la transition
		animation.animate(transaction);

		// Remplace les fragment par l'article ou diaporama
		if (newContent instanceof Article) {
			// Content that is neither an Article nor a Diaporama adds no fragment. The commit then
			// applies only the animation, and the previous child stays.
			transaction.replace(R.id.content, ArticleFragment.instantiate(getActivity(), ArticleFragment.class.getName(), ArticleFragment.createArguments((Article) newContent, getCategoryName())));
		} else if (newContent instanceof Diaporama) {
			transaction.replace(R.id.content, DiaporamaFragment.instantiate(getActivity(), DiaporamaFragment.class.getName(), DiaporamaFragment.createArguments((Diaporama) newContent, getCategoryName())));
		}

		// Valide la transaction
		transaction.commit();
	}

	@Override
	protected String getHeaderTitle() {
		return null;
	}

	@Override
	public int getHeaderLeftImageButtonResource() {
		return R.drawable.header_back;
	}

	/**
	 * Log xiti du retour selon le type de content
	 */
	private void xitiLog() {
		// The type comes from the ContentLight argument, or from the Article argument when there
		// is no ContentLight.
		String type = getContentLight() != null ? getContentLight().getType() : getArticle().getType();

		if (TextUtils.equals(type, CONTENT_TYPE_ARTICLE)) {
			// log l'article ou l'article paginé
			if (currentContent != null) {
				if (currentContent instanceof Article) {
					// An article with more than one page is tagged as paginated. For example, 3
					// pages gives ARTICLE_PAGINATE_PAGE.
					if (((Article) currentContent).getPages().size() > 1) {
						XitiTagger.log(XitiPage.ARTICLE_PAGINATE_PAGE, "retour");
					} else {
						XitiTagger.log(XitiPage.ARTICLE_PAGE, "retour");
					}
				}
			} else {
				XitiTagger.log(XitiPage.ARTICLE_PAGE, "retour");
			}
		} else if (TextUtils.equals(type, CONTENT_TYPE_DIAPORAMA)) {
			XitiTagger.log(XitiPage.EN_IMAGES_PAGE, "retour");
		}
	}

	@Override
	public int getHeaderRightImageButtonResource() {
		return R.drawable.header_next_article_button;
	}

	@Override
	public int getHeaderRight2ImageButtonResource() {
		return R.drawable.header_previous_article_button;
	}

	@Override
	public void onHeaderLeftImageButtonClick() {
		// While the header is hidden (full-screen view), the first press only brings back the
		// header and tabs. Only a press with the header visible logs and pops the back stack.
		if (((BaseActivity) getActivity()).headerPanel.getVisibility() == View.VISIBLE) {
			xitiLog();

			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			// On montre l'ecran de navigation
			((BaseActivity) getActivity()).showTabsWithAnimation();

			// On montre le header
			((BaseActivity) getActivity()).showHeaderWithAnimation();
		}
	}

	@Override
	public void onHeaderRightImageButtonClick() {
		if (((BaseActivity) getActivity()).headerPanel.getVisibility() == View.VISIBLE) {
			// "Next" slides with LEFT_TRANSACTION, which loadContent also uses to decide which
			// button to re-enable when it fails.
			loadContent(currentContentLight.getNextItem(), FragmentAnimation.LEFT_TRANSACTION);
		} else {
			// On montre l'ecran de navigation
			((BaseActivity) getActivity()).showTabsWithAnimation();

			// On montre le header
			((BaseActivity) getActivity()).showHeaderWithAnimation();
		}
	}

	@Override
	public void onHeaderRight2ImageButtonClick() {
		// "Previous" does nothing while the header is hidden.
		if (((BaseActivity) getActivity()).headerPanel.getVisibility() == View.VISIBLE) {
			loadContent(currentContentLight.getPrevItem(), FragmentAnimation.RIGHT_TRANSACTION);
		}
	}

	/**
	 * Désactive les boutons next et previous
	 */
	private void disableNavigationButtons() {
		getHeaderRightImageButton().setEnabled(false);
		getHeaderRight2ImageButton().setEnabled(false);
	}

	/**
	 * Met à jour les boutons next et previous
	 * 
	 * @param newContent
	 */
	private void updateNavigationButtons(Content newContent) {
		// This also updates currentContent. The buttons reflect whether currentContentLight has
		// neighbours, so it must already point at the shown item.
		currentContent = newContent;

		getHeaderRightImageButton().setEnabled(currentContentLight.getNextItem() != null);
		getHeaderRight2ImageButton().setEnabled(currentContentLight.getPrevItem() != null);
	}

	/**
	 * Sauvegarde du content dans une asynctask
	 */
	private class SetContent extends AsyncTask<Content, Void, Void> {
		/**
		 * Runs off the UI thread. Only Article and Diaporama are saved, and any other content type
		 * is ignored.
		 */
		@Override
		protected Void doInBackground(Content... params) {

			if (params[0] instanceof Article) {
				ContentProviderHelper.setArticle(context, params[0]);
			} else if (params[0] instanceof Diaporama) {
				ContentProviderHelper.setDiaporama(context, params[0]);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
