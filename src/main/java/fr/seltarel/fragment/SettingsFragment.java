/*
 * Shows a settings screen where four WebViews load bundled HTML pages and a checkbox switches push
 * notifications on or off. The checkbox starts from a boolean kept in shared preferences, and each
 * change stores the new value, reports it through CapptainUtils.sendAppInfo, then commits.
 * onResume and onPause open and close a Capptain activity named "Réglages", and the left header
 * button logs to Xiti before opening the main menu.
 */
package fr.seltarel.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.activity.BaseActivity;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.config.SharedPreferenceUris;
import fr.seltarel.helpers.CapptainUtils;
import fr.seltarel.helpers.XitiTagger;
import fr.seltarel.model.XitiPage;

public class SettingsFragment extends BaseFragment {

	private final static String	ASSET		= "file:///android_asset/";
	private final static String	ABOUT		= "settings/about.html";
	private final static String	NOTIFICATION		= "settings/notification.html";
	private final static String	IMPRINT		= "settings/mentions_legales.html";
	private final static String	BASEMENT	= "settings/basement.html";

	@Override
	public void onResume() {
		super.onResume();

		CapptainAgent capptain = CapptainAgent.getInstance(getActivity());
		capptain.startActivity(getActivity(), "Réglages", null);

		// Définit le header
		TextView text = (TextView) View.inflate(getActivity(), R.layout.header_text, null);
		text.setText(R.string.settings_fragment_title);
		((BaseActivity) getActivity()).setHeaderLogo(text);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Closes the Capptain activity opened in onResume.
		CapptainAgent capptain = CapptainAgent.getInstance(getActivity());
		capptain.endActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.fragment_settings, container, false);

		// set view notification
		WebView notification = (WebView) view.findViewById(R.id.notification);
		notification.loadUrl(ASSET + NOTIFICATION);

		// set view about
		WebView about = (WebView) view.findViewById(R.id.about);
		about.loadUrl(ASSET + ABOUT);

		// set view imprint
		WebView imprint = (WebView) view.findViewById(R.id.imprint);
		imprint.loadUrl(ASSET + IMPRINT);

		// set view basement
		WebView basement = (WebView) view.findViewById(R.id.basement);
		basement.loadUrl(ASSET + BASEMENT);
		
		// Notifications count as on until the user unchecks them. The file and key must match
		// setNotification.
		boolean isNotified = getActivity().getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(SharedPreferenceUris.PREFERENCE_PUSH_NOTIFICATION, true);
		// Logs the stored state each time the view is built, for example
		// "réglages_notification_true" when the box was never unchecked.
		XitiTagger.log(XitiPage.SETTINGS_PAGE, "réglages_notification_"+isNotified);
		
		// set checkbox notification
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_button);
		
		// The stored value is set before the listener is attached, so this initial check does not
		// call setNotification.
		checkbox.setChecked(isNotified);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				setNotification(checked);
			}
		});

		return view;
	}

	/**
	 * The value is staged in the editor, reported to Capptain, and only then written to the
	 * preferences by commit.
	 */
	private void setNotification(boolean isNotified) {

		SharedPreferences settings = getActivity().getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SharedPreferenceUris.PREFERENCE_PUSH_NOTIFICATION, isNotified);

		CapptainUtils.sendAppInfo(getActivity().getApplicationContext(), isNotified);
		
		editor.commit();

	}

	@Override
	protected String getHeaderTitle() {
		return getString(R.string.settings_fragment_title);
	}

	@Override
	public void onHeaderLeftImageButtonClick() {
		// XITI
		XitiTagger.log(XitiPage.SETTINGS_PAGE, "menu");

		((MainActivity) getActivity()).showMenu();
	}

	@Override
	public int getHeaderLeftImageButtonResource() {
		return R.drawable.header_menu;
	}
}
