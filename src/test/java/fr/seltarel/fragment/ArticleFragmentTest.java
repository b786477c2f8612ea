/*
 * Opens article 113, the first item of the home list, and checks its article screen. The checks
 * cover the title and byline with its italic font, paging with the pager height following the
 * shown page, text scaling kept in preferences, new measuring after rotation, and a tap that hides
 * and shows the header and tabs. They also cover starting VideoActivity from the video page and
 * opening a "see also" item in place. Native graphics mode makes the page height checks depend on
 * real text measurement.
 */
package fr.seltarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.activity.VideoActivity;
import fr.seltarel.adapters.ArticlePageAdapter;
import fr.seltarel.stub.Host;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// Native graphics: text size and screen width really change the measured page heights.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    /**
     * Idles the main looper first, so pending fragment transactions are committed. Returns null
     * while the tab content is not a ContentFragment, for example while the list is still shown.
     */
    static Fragment shownContent(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        return content instanceof ContentFragment ? content.getChildFragmentManager().findFragmentById(R.id.content) : null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the app's background saves (AsyncTasks) are done. */
    static void awaitSaves() throws InterruptedException {
        final boolean[] done = {false};
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every save queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        Host.runUntil(() -> done[0]);
    }

    /**
     * Finds a page view by its title rather than by child index. The title must be among the
     * pager's children, since the loop has no other way out.
     */
    private static View page(ViewPager pager, String title) {
        int i = 0;
        while (!text(pager.getChildAt(i), R.id.title).equals(title)) {
            i++;
        }
        return pager.getChildAt(i);
    }

    /**
     * One second of main-looper time lets delayed work after the click run before the header panel
     * and tabs are checked.
     */
    private static void tap(View view, int panels, MainActivity main) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(panels, main.headerPanel.getVisibility());
        assertEquals(panels, main.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void articlePagesScaleTogglePlayAndOpenSeeAlso() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, FirstLaunch.run()).setup();
        final MainActivity main = controller.get();
        ((ListView) ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView()).performItemClick(null, 1, 0);
        Host.runUntil(() -> shownContent(main) instanceof ArticleFragment); // article 113, first of the home list
        final View view = shownContent(main).getView();
        assertEquals("Allergies de printemps : le guide complet", text(view, R.id.title));
        assertEquals("01/06/2014 | Antoine Garnier | Dr H\u00e9l\u00e8ne Marchal", text(view, R.id.authors));
        assertSame(Typeface.createFromAsset(main.getAssets(), "arial-italic.ttf"), ((TextView) view.findViewById(R.id.authors)).getTypeface());

        ViewPager pager = (ViewPager) view.findViewById(R.id.content);
        ArticlePageAdapter adapter = (ArticlePageAdapter) pager.getAdapter();
        View previous = view.findViewById(R.id.preivous_page);
        View next = view.findViewById(R.id.next_page);
        // On page 1 of 3, "previous" is disabled and "next" is enabled.
        assertEquals("1/3 false true", text(view, R.id.page_counter) + " " + previous.isEnabled() + " " + next.isEnabled());
        assertEquals(adapter.getPageHeight(0), pager.getLayoutParams().height);
        // next, next, previous, next: pages 1, 2, 3, 2, then 3.
        next.performClick();
        next.performClick();
        previous.performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3 true false", text(view, R.id.page_counter) + " " + previous.isEnabled() + " " + next.isEnabled());
        // The pager height follows the shown page: it equals page 2's measured height and differs
        // from page 0's.
        int height = pager.getLayoutParams().height;
        assertEquals(adapter.getPageHeight(2), height);
        assertNotEquals(adapter.getPageHeight(0), height);

        // Bigger text makes a taller page and is stored; then back to the default scale.
        View lastPage = page(pager, "Limiter l'exposition");
        float size = ((TextView) lastPage.findViewById(R.id.content)).getTextSize();
        view.findViewById(R.id.increase_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) lastPage.findViewById(R.id.content)).getTextSize() > size);
        assertTrue(pager.getLayoutParams().height > height);
        // One step up stores a scale factor of 1.1 under the scale helper's preferences.
        assertEquals(1.1f, main.getSharedPreferences("SCALE_HELPER_PREFERENCES", 0).getFloat("PREF_SCALE_FACTOR", 0), 0.001f);
        // Going back to the default scale lets the landscape height be compared with the portrait
        // height measured before scaling.
        view.findViewById(R.id.decrease_text).performClick();

        // Rotation (MainActivity handles it itself): the wider pages are measured again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        // Wider pages wrap fewer lines, so the landscape height is below the portrait one.
        assertTrue(pager.getLayoutParams().height < height);

        // The first tap on a page hides the header panel and the tabs, and the second shows them
        // again.
        tap(lastPage, View.GONE, main);
        tap(lastPage, View.VISIBLE, main);

        View videoPage = page(pager, "Les traitements qui soulagent");
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.play).getVisibility());
        videoPage.findViewById(R.id.image).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The tap on the page image starts VideoActivity with that page's video URL, built from
        // the test server's host.
        assertEquals("http://" + Host.server().getHost() + "/files/allergies-113.mp4", video.getStringExtra(VideoActivity.ARGUMENT_VIDEO_URL));

        // "See also": 115 and 120 (with a divider between) show title and chapo, and open in place.
        ViewGroup related = (ViewGroup) view.findViewById(R.id.elements);
        assertEquals(View.VISIBLE, view.findViewById(R.id.see_also).getVisibility());
        // Three children: the two related items with a divider between them.
        assertEquals(3, related.getChildCount());
        String title = "Rhume ou allergie : comment faire la diff\u00e9rence";
        assertEquals(title, text(related.getChildAt(0), R.id.header));
        assertEquals("Nez qui coule et \u00e9ternuements peuvent avoir deux origines bien diff\u00e9rentes.", text(related.getChildAt(0), R.id.description));
        related.getChildAt(0).performClick();
        // Waits for a view other than the first article's, so the related article has replaced it
        // inside the ContentFragment.
        Host.runUntil(() -> shownContent(main) instanceof ArticleFragment && shownContent(main).getView() != view);
        assertEquals(title, text(shownContent(main).getView(), R.id.title));
        // Waits for the background saves before the test ends.
        awaitSaves();
    }
}
