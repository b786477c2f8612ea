/*
 * Robolectric tests of MainActivity's tab bar and sliding menu after a first launch: which
 * category fragment fills realtabcontent, the menu's order and selection, and the header's title
 * and colour. shownCategoryId idles the main looper first, so fragment transactions posted by taps
 * have been applied. It then reads the category from the fragment's ARGUMENT_CATEGORY argument.
 */
package fr.seltarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.database.ContentDescriptor;
import fr.seltarel.model.Category;
import fr.seltarel.stub.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static int shownCategoryId(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        // Throws NullPointerException if no fragment is shown or the argument is missing.
        return ((Category) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)
                .getArguments().get("ARGUMENT_CATEGORY")).getId();
    }

    @Test
    public void mainScreenShowsTabsAndSortedMenuAndOpensCategories() throws Exception {
        MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());

        // Tab bar: the tab-bar categories in tab_bar_pos order, the first one opened.
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.tabs);
        // Four of the eight stored categories are in the tab bar.
        assertEquals(4, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals(11, shownCategoryId(main));

        // Menu: home first, then by id, with images, videos and most read moved last.
        LinearLayout items = (LinearLayout) main.getSlidingMenu().findViewById(R.id.items);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < items.getChildCount(); i++) {
            ids.add(((Category) items.getChildAt(i).getTag()).getId());
        }
        assertEquals(Arrays.asList(11, 1, 2, 3, 4, 12, 5, 10), ids);

        // A menu tap opens the category, marks it, selects its tab and closes the menu.
        main.showMenu();
        // Index 5 holds category 12, which is also the second tab, so tab 1 becomes selected.
        items.getChildAt(5).performClick();
        assertEquals(12, shownCategoryId(main));
        assertTrue(items.getChildAt(5).isSelected());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals(View.GONE, main.getSlidingMenu().getVisibility());
        TextView header = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.header_logo)).getChildAt(0);
        assertEquals("En images", header.getText().toString());
        // getCurrentTextColor includes alpha, so the expected RGB value is ORed with 0xff000000,
        // which makes it fully opaque.
        assertEquals(9323693 | 0xff000000, header.getCurrentTextColor());

        // A tab tap reopens that tab at its root.
        tabs.getChildAt(2).performClick();
        // Tab 2 holds category 5; the tap shows that category, replacing the one opened from the
        // menu.
        assertEquals(5, shownCategoryId(main));
        assertTrue(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void aSingleTabIsOpened() throws Exception {
        Intent intent = FirstLaunch.run();
        // A tab_bar_pos of 0 takes a category out of the tab bar; every category except 11 gets
        // it.
        ContentValues notInBar = new ContentValues();
        notInBar.put("tab_bar_pos", 0);
        // Changed after the first launch but before MainActivity starts, so the tabs are built
        // from the updated rows.
        RuntimeEnvironment.getApplication().getContentResolver().update(ContentDescriptor.Categories.TABLE_URI, notInBar, "_id != 11", null);
        MainActivity main = (MainActivity) Host.launch(intent);
        // With one tab left, category 11 is still the one opened.
        assertEquals(11, shownCategoryId(main));
    }
}
