/*
 * Base class for the app's fragments that handles their part of the host activity's header.
 * onCreate stores the host when it is a BaseActivity. Each resume asks that host to set up its
 * header buttons from this fragment, and each pause hides the soft keyboard. Subclasses supply a
 * title and override the resource getters, which return 0, and the empty click callbacks.
 */
package fr.seltarel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import fr.seltarel.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * Null when the host is not a BaseActivity. initHeader and hideKeyboard check for this and do
     * nothing in that case.
     */
    private BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        baseActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        initHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    private void initHeader() {
        // header buttons initialization
        if (baseActivity != null) {
            baseActivity.initHeaderImageButtons(this);
        }
    }

    /**
     * Pops the top entry of the activity's support back stack.
     */
    protected final void closeFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    protected abstract String getHeaderTitle();

    public int getHeaderLeftImageButtonResource() {
        return 0;
    }

    public int getHeaderRightImageButtonResource() {
        return 0;
    }

    /**
     * Unlike the methods that use the stored field, these button getters and onBackPressed cast
     * getActivity() directly, so they need a BaseActivity host.
     */
    public View getHeaderRight2ImageButton() {
        return ((BaseActivity) getActivity()).getHeaderRight2ImageButton();
    }

    public View getHeaderLeftImageButton() {
        return ((BaseActivity) getActivity()).getHeaderLeftImageButton();
    }

    public View getHeaderRightImageButton() {
        return ((BaseActivity) getActivity()).getHeaderRightImageButton();
    }

    public int getHeaderRight2ImageButtonResource() {
        return 0;
    }

    public void onHeaderLeftImageButtonClick() {
    }

    public void onHeaderRightImageButtonClick() {
    }

    public void onHeaderRight2ImageButtonClick() {
    }

    public void onBackPressed() {
        ((BaseActivity) getActivity()).defaultOnBackPressed();
    }

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    protected final void hideKeyboard() {
        if (baseActivity != null) {
            baseActivity.hideKeyboard();
        }
    }
}
