/*
 * Follows a reader from the first launch into a diaporama and checks what its pager and info panel
 * show. The test opens the "En images" tab, clicks a list item and waits on the main looper until
 * a DiaporamaFragment is the shown content. It then reads the page_navigation pager and the
 * activity's info panel, turns to another slide, and taps the image twice. The helpers info and
 * tap are shared by those checks, and the view lookups come from ArticleFragmentTest.
 */
package fr.seltarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.stub.Host;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class DiaporamaFragmentTest {

    private static String info(MainActivity main) {
        View panel = main.linearLayoutScroll;
        // Joins the count, title and text views of the panel with "|", so one assertEquals covers
        // all three, e.g. "1 / 4|title|caption".
        return ArticleFragmentTest.text(panel, R.id.count) + "|" + ArticleFragmentTest.text(panel, R.id.title) + "|"
                + ArticleFragmentTest.text(panel, R.id.text);
    }

    /** A finger tap on the slide, confirmed as a single tap once the double-tap delay is over. */
    private static void tap(View slide) {
        // Both events use the same down time, and the coordinates 20,20 fall inside the slide; the
        // up comes 50 ms after the down, so the gesture reads as a tap, not a long press.
        long now = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // Moving the looper clock on by a second runs the delayed single-tap confirmation queued
        // on the main looper; without it the panels would not toggle before the asserts read them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void diaporamaFromImagesTabShowsSlidesInfoAndTogglesPanels() throws Exception {
        final MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(1).performClick(); // "En images"
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
        list.performItemClick(null, 1, 0); // diaporama 123
        // The diaporama's content arrives through network answers delivered on the main looper, so
        // the test polls until the fragment is shown rather than asserting at once.
        Host.runUntil(() -> ArticleFragmentTest.shownContent(main) instanceof DiaporamaFragment);
        ViewPager pager = (ViewPager) ArticleFragmentTest.shownContent(main).getView().findViewById(R.id.page_navigation);
        // Four slides; the panel counts from 1, so pager position 0 shows "1 / 4".
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("1 / 4|La cr\u00e8me, toutes les deux heures|Appliquer g\u00e9n\u00e9reusement et renouveler apr\u00e8s chaque baignade.\n\u00a9 Photo : Atelier Lumen", info(main));
        // The tab bar is hidden while the diaporama is shown.
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());

        // Position 2 is the third slide, hence "3 / 4" below; idling lets the page change reach
        // the info panel before it is read.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 / 4|Des lunettes filtrantes|Les yeux aussi craignent les ultraviolets, surtout pr\u00e8s de l'eau.\n\u00a9 Photo : Atelier Lumen", info(main));

        // A tap on the image hides the info panel and the header; a second tap brings them back.
        PhotoView slide = (PhotoView) pager.getChildAt(0);
        // The first tap hides both the info panel and the header.
        tap(slide);
        assertEquals(View.GONE, main.linearLayoutScroll.getVisibility());
        assertEquals(View.GONE, main.headerPanel.getVisibility());
        // A second tap on the same view restores both panels to VISIBLE.
        tap(slide);
        assertEquals(View.VISIBLE, main.linearLayoutScroll.getVisibility());
        assertEquals(View.VISIBLE, main.headerPanel.getVisibility());
        ArticleFragmentTest.awaitSaves();
    }
}
