package fr.seltarel.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.activity.BaseActivity;
import fr.seltarel.adapters.DiaporamasPagerAdapter;
import fr.seltarel.helpers.TempUtils;
import fr.seltarel.helpers.XitiTagger;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.Diaporama;
import fr.seltarel.model.XitiPage;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows a diaporama's items in a ViewPager. Each image's info is shown in the activity's shared
 * scroll panel.
 */
public class DiaporamaFragment extends Fragment {

	// arguments
	public static final String	ARGUMENT_DIAPORAMA			= "ARGUMENT_DIAPORAMA";
	/**
	 * These keys differ from ContentFragment's, so bundles built by one class cannot be read by
	 * the other.
	 */
	public static final String	ARGUMENT_CATEGORY_NAME		= "ARGUMENT_CATEGORY_NAME";

	/**
	 * 
	 * @param item
	 *            Le ContentLight de ce Diaporama
	 * @param categoryName
	 *            Le nom de la catégorie
	 * @return
	 */
	public static Fragment newInstance(ContentLight item, String categoryName) {
		final Fragment f = new DiaporamaFragment();

		// Ajoute les arguments
		final Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_DIAPORAMA, item);
		args.putString(ARGUMENT_CATEGORY_NAME, categoryName);
		f.setArguments(args);

		return f;
	}

	/**
	 * Retourne les arguments pour afficher un diaporama
	 * 
	 * @param diaporamaHeader
	 * @param categoryName
	 * @return
	 */
	public static Bundle createArguments(Diaporama diaporamaHeader, String categoryName) {
		Bundle args = new Bundle();

		args.putSerializable(ARGUMENT_DIAPORAMA, diaporamaHeader);
		args.putString(ARGUMENT_CATEGORY_NAME, categoryName);

		return args;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Masque les bouttons de navigation
		((BaseActivity) getActivity()).hideTabsWithAnimation();

		CapptainAgent capptain = CapptainAgent.getInstance(getActivity());
		Bundle attributes = new Bundle();
		attributes.putString("rubrique", getCategoryName());
		// Needs a Diaporama argument. getId and getTitle are read without a null check.
		attributes.putInt("diaporama_id", getDiaporama().getId());
		attributes.putString("diaporama_nom", getDiaporama().getTitle());
		capptain.startActivity(getActivity(), "Diaporama", attributes);

		// If an image tap left the info panel hidden, it is shown again on resume.
		if (scrollViewLinear.getVisibility() == View.GONE) {
			TempUtils.changeBottomViewVisibilityWithAnimation(scrollViewLinear, parent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Affiche les bouttons de navigation
		((BaseActivity) getActivity()).showTabsWithAnimation();

		CapptainAgent capptain = CapptainAgent.getInstance(getActivity());
		capptain.endActivity();

		capptainAgent.endJob("Diaporama/" + lastPosition);

		((BaseActivity) getActivity()).showHeaderWithAnimation();
	}

	/**
	 * Le ScrollView permettant de scroller dans les information de l'images
	 */
	private ScrollView				scrollView;
	private LinearLayout			scrollViewLinear;

	// Parent du panneau d'informations de l'image
	private ViewGroup				parent;

	private CapptainAgent			capptainAgent;
	/**
	 * One-based number of the last selected page, used in the job name. It is 0 until a page is
	 * selected.
	 */
	private int						lastPosition;

	/**
	 * Retourne le Diaporama des arguments
	 * 
	 * @return
	 */
	private Diaporama getDiaporama() {
		return (Diaporama) getArguments().getSerializable(ARGUMENT_DIAPORAMA);
	}

	private String getCategoryName() {
		return getArguments().getString(ARGUMENT_CATEGORY_NAME);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// récupère la vue
		View view = inflater.inflate(R.layout.fragment_diaporama, container, false);

		// Set here because both the page listener and onPause use it. onCreateView always runs
		// before either.
		capptainAgent = CapptainAgent.getInstance(getActivity());

		// Show the diaporama
		showDiaporama(getDiaporama(), view);

		return view;
	}

	/**
	 * Show the diaporama
	 * 
	 * @param diaporama
	 * @param view
	 */
	private void showDiaporama(final Diaporama diaporama, final View view) {
		// Requires a non-null diaporama with at least one item, because item 0 fills the info
		// panel before any page is selected.
		Log.d("DiaporamaFragment", "id : " + diaporama.getId() + "-" + diaporama.getCatId());
		// Supprime le padding du panneau de contenu
		((BaseActivity) getActivity()).contentPanel.setPadding(0, 0, 0, 0);

		// Affichage du viewpager au niveau de l'XML
		ViewPager pager = (ViewPager) view.findViewById(R.id.page_navigation);
		scrollView = ((BaseActivity) getActivity()).scrollView;
		scrollViewLinear = ((BaseActivity) getActivity()).linearLayoutScroll;
		scrollView.scrollTo(0, 0);
		// The parent is kept so TempUtils can hide and restore scrollViewLinear inside it.
		parent = (ViewGroup) scrollViewLinear.getParent();

		// affiche les informations sur l'image
		((BaseActivity) getActivity()).fillScrollView(diaporama, diaporama.getDiaporamaItems().get(0), 0, diaporama.getDiaporamaItems().size());

		// change le path de l'image lors du switch de donnee sur le viewpager
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each new image starts with its info scrolled to the top.
				scrollView.scrollTo(0, 0);

				// The previous page's job is closed before the next one opens. Names are
				// one-based: position 2 starts "Diaporama/3".
				capptainAgent.endJob("Diaporama/" + lastPosition);
				capptainAgent.startJob("Diaporama/" + (position + 1), null);

				// affiche les informations sur l'image
				((BaseActivity) getActivity()).fillScrollView(diaporama, diaporama.getDiaporamaItems().get(position), position, diaporama.getDiaporamaItems().size());

				// xiti log
				XitiTagger.log(XitiPage.EN_IMAGES_PAGE, "article_suivant");

				// Stored one-based so that the next endJob, here or in onPause, matches the name
				// just started.
				lastPosition = position + 1;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// création du viewpager avec le path des datas
		DiaporamasPagerAdapter adapter = new DiaporamasPagerAdapter(getActivity(), diaporama.getDiaporamaItems(), new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View tappedView, float x, float y) {
				// A tap toggles both the header and the bottom info panel together.
				onImageClick();
			}
		});

		// set viewpager adapter
		pager.setAdapter(adapter);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Au clique sur l'image, cache ou affiche certaine zone (header et partie
	 * inférieur)
	 */
	public void onImageClick() {
		// Update the header layout
		TempUtils.changeBottomViewVisibilityWithAnimation(scrollViewLinear, parent);
		((BaseActivity) getActivity()).changeHeaderVisibilityWithAnimation();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onConfigurationChanged(android.content
	 * .res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
