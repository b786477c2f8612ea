/*
 * Replaces the fragment in the realtabcontent container with a new one, giving it its arguments
 * and a slide-in animation. A non-empty tag adds the swap to the back stack, so Back returns to
 * the previous fragment. A null or empty tag makes the swap permanent.
 */
package fr.seltarel.helpers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import fr.seltarel.R;
import fr.seltarel.fragment.BaseFragment;

public class FragmentUtils {

    public static final void startNewFragment(FragmentActivity activity, BaseFragment nextFragment, Bundle parameters, String fragmentTag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        nextFragment.setArguments(parameters);
        if (!TextUtils.isEmpty(fragmentTag)) {
            ft.addToBackStack(fragmentTag);
        }
        ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, 0, 0);
        ft.replace(R.id.realtabcontent, nextFragment);
        ft.commit();
    }

}
