// Stand-in for the SlidingMenu library's FragmentActivity: shows its menu over the content or hides it.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Shows and hides the menu at once with no slide, unlike the library's animated showMenu, and
 * showMenu does nothing until the menu exists.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    // Inflates the menu layout into the sliding menu and lays it, hidden, over the left of the content.
    public void setBehindContentView(int layoutResId) {
        SlidingMenu menu = getSlidingMenu();
        menu.removeAllViews();
        getLayoutInflater().inflate(layoutResId, menu, true);
        menu.setVisibility(View.GONE);
        if (menu.getParent() == null) {
            ViewGroup.LayoutParams params = menu.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
            }
            addContentView(menu, params);
        }
    }

    public void showMenu() {
        if (slidingMenu != null) {
            slidingMenu.setVisibility(View.VISIBLE);
            slidingMenu.bringToFront();
        }
    }

    public void showContent() {
        if (slidingMenu != null) {
            slidingMenu.setVisibility(View.GONE);
        }
    }
}
