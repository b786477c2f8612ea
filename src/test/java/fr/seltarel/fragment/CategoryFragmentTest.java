/*
 * Checks the category list screen. It covers a pull-to-refresh that downloads and stores headers
 * again, how a header row and a video row are drawn, the footer row, next-page loading when
 * scrolled to the end, and the end of paging once a list's stored total is reached. Touches are
 * built from MotionEvents and sent to the list. The Downloader log tag reveals which requests went
 * out. The static helpers are also used by ContentFragmentTest.
 */
package fr.seltarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.database.ContentDescriptor;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.model.ContentLight;
import fr.seltarel.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The list the main screen shows now. */
    static PullToRefreshListView list(MainActivity main) {
        // Idles first, so a fragment swap after a tab or menu click is complete.
        shadowOf(Looper.getMainLooper()).idle();
        return (PullToRefreshListView) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.list);
    }

    /** Rows of the list's adapter, the headers and footers left out. */
    static int rows(PullToRefreshListView list) {
        // The adapter adds three rows around the items, so an adapter count of 27 means 24 item
        // rows.
        return list.getRefreshableView().getAdapter().getCount() - 3;
    }

    /** The footer added by CategoryFragment: the last row of the list. */
    static View footer(PullToRefreshListView list) {
        ListView listView = list.getRefreshableView();
        // Builds a new footer view from the adapter, so its visibility shows the adapter's current
        // state.
        return listView.getAdapter().getView(listView.getCount() - 1, null, listView);
    }

    static void scrollToEnd(PullToRefreshListView list) {
        // Selecting the last position and idling lets the list's scroll handling ask for the next
        // page.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float y) {
        // x stays at 50 and only y changes; each event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Pulls the list down from its top as a finger would, and lets go. */
    static void pull(PullToRefreshListView list) {
        // Down at y 10, then seven moves from 40 to 640 in steps of 100, then up at 640: a
        // 630-pixel drag from the top.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        for (int y = 40; y <= 640; y += 100) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 640);
    }

    /**
     * Counts Downloader log lines that carry "startid=", the parameter of a next-page request.
     */
    private static int nextPageQueries() {
        int n = 0;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Downloader")) {
            n += log.msg.contains("startid=") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listShowsStoredHeadersPagesToTheEndAndRefreshes() throws Exception {
        MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());
        final PullToRefreshListView home = list(main);
        View fragmentView = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        assertEquals(View.VISIBLE, fragmentView.findViewById(R.id.topBanner_11).getVisibility());

        // Pull-to-refresh downloads and stores the headers again; the first row: stripe in the
        // colour of the item's category, title, chapo, no video marker.
        context.getContentResolver().delete(ContentDescriptor.Headers.TABLE_URI, "show_cat_id = ?", new String[] {"11"});
        pull(home);
        Host.runUntil(() -> !home.isRefreshing());
        // 20 headers, one page of the size the next-page request asks for.
        assertEquals(20, ContentProviderHelper.retrieveHeaders(context, 11).size());
        ContentLight first = ContentProviderHelper.retrieveHeaders(context, 11).get(0);
        // Adapter position 1 is the first header, because position 0 is a header row.
        View row = home.getRefreshableView().getAdapter().getView(1, null, home.getRefreshableView());
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.header)).getText().toString());
        assertEquals(first.getChapo(), ((TextView) row.findViewById(R.id.description)).getText().toString());
        // OR-ing 0xff000000 sets the alpha byte, because the stored colour carries no alpha while
        // the paint colour is fully opaque.
        assertEquals(12597547 | 0xff000000, ((ShapeDrawable) row.findViewById(R.id.category).getBackground()).getPaint().getColor());
        assertEquals(View.GONE, row.findViewById(R.id.video).getVisibility());

        // Scrolling to the end loads the next page after the last id; the footer hides at the stored total.
        assertEquals(View.VISIBLE, footer(home).getVisibility());
        // A tap on the footer row opens nothing.
        ListView listView = home.getRefreshableView();
        listView.performItemClick(footer(home), listView.getCount() - 1, 0);
        assertTrue(list(main) == home);
        scrollToEnd(home);
        // 24 rows: the 20 stored plus 4 from the next page.
        Host.runUntil(() -> rows(home) == 24);
        // The next page asks for category 11, 20 per page, and starts after id 111, the last id in
        // the list.
        assertTrue(ShadowLog.getLogsForTag("Downloader").stream().anyMatch(log -> log.msg.endsWith("id=11&numberpp=20&startid=111")));
        scrollToEnd(home);
        // After the second scroll the stored total is reached, so the footer is hidden.
        assertEquals(View.GONE, footer(home).getVisibility());

        // On the video tab, left empty, pull-to-refresh downloads, stores and shows the videos.
        context.getContentResolver().delete(ContentDescriptor.Videos.TABLE_URI, null, null);
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        final PullToRefreshListView videos = list(main);
        assertEquals(0, rows(videos));
        pull(videos);
        // The empty video table gives an empty list until the pull, which then shows five videos.
        Host.runUntil(() -> rows(videos) == 5);
        assertEquals(5, ContentProviderHelper.retrieveVideos(context).size());
        row = videos.getRefreshableView().getAdapter().getView(1, null, videos.getRefreshableView());
        // Video rows show the video marker and hide the category stripe.
        assertEquals(View.VISIBLE, row.findViewById(R.id.video).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.category).getVisibility());
        assertFalse(videos.isRefreshing());
    }

    /**
     * The footer must be hidden before scrolling and stay hidden after two scrolls to the end.
     */
    private static void assertEndReached(PullToRefreshListView list) {
        assertEquals(View.GONE, footer(list).getVisibility());
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(View.GONE, footer(list).getVisibility());
    }

    @Test
    public void footerStaysHiddenAndNoPageIsAskedOnceTheStoredTotalIsReached() throws Exception {
        MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());
        // Category 4 has its 4 headers stored and the video tab its 5 videos: each list's own total.
        main.showMenu();
        ((LinearLayout) main.getSlidingMenu().findViewById(R.id.items)).getChildAt(4).performClick();
        assertEndReached(list(main));
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        assertEndReached(list(main));
        // No request carried startid, so neither list asked for a next page.
        assertEquals(0, nextPageQueries());
    }
}
