/*
 * Checks what happens when a list item is opened. Articles and diaporamas are downloaded behind a
 * progress dialog, shown in the ContentFragment and stored. Videos start VideoActivity. The
 * header's next and previous buttons move through the list neighbours, and Back returns to the
 * list. An answer that arrives after leaving touches no screen. Offline, only stored content
 * opens; anything else shows the no-content dialog. A shadowed ConnectivityManager switches
 * between online and offline.
 */
package fr.seltarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.activity.VideoActivity;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.stub.Host;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

    /**
     * Message of the dialog expected when an item cannot be shown, for example offline and not
     * stored.
     */
    private static final String NO_CONTENT = "Actuellement il n'y a pas de contenu disponible";

    private final Context context = RuntimeEnvironment.getApplication();

    static Fragment shown(MainActivity main) {
        // Idles first, so pending fragment transactions are committed.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The article or diaporama fragment the shown ContentFragment holds, or null. */
    static Fragment child(MainActivity main) {
        Fragment shown = shown(main);
        return shown instanceof ContentFragment ? shown.getChildFragmentManager().findFragmentById(R.id.content) : null;
    }

    /** Taps the list row of the given adapter index. */
    static void open(MainActivity main, int index) {
        ListView list = CategoryFragmentTest.list(main).getRefreshableView();
        // Adapter position index + 1 skips the header row. A row view built by the adapter is
        // passed as the clicked view, with index as the id.
        list.performItemClick(list.getAdapter().getView(index + 1, null, list), index + 1, index);
    }

    /** Waits until the contents saved off the UI thread (AsyncTask's serial executor) are stored. */
    static void awaitSaved() throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs in order, so this marker runs after every save queued before
        // it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Host.runUntil(done::get);
    }

    private static String noContentShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was made or the latest one is dismissed.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** Sets the active network (null: offline) and returns the one before. */
    private NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        // Null clears the active network, which is what the app reads as offline.
        shadowOf(manager).setActiveNetworkInfo(network);
        return before;
    }

    @Test
    public void openingAnItemDownloadsShowsAndStoresItOrStartsTheVideo() throws Exception {
        final MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());
        open(main, 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        // A ProgressDialog shows while the article downloads and closes once the article is on
        // screen.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        Host.runUntil(() -> child(main) instanceof ArticleFragment);
        assertFalse(loading.isShowing());
        awaitSaved();
        // The three pages of article 113 are stored.
        assertEquals(3, ContentProviderHelper.retrieveArticle(context, 113).getPages().size());

        // The left header button leaves the item for the list.
        main.getHeaderLeftImageButton().performClick();
        open(main, 1);
        Host.runUntil(() -> child(main) instanceof DiaporamaFragment);
        awaitSaved();

        main.getHeaderLeftImageButton().performClick();
        shown(main);
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        open(main, 0);
        Intent video = Host.nextStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // On the video tab, opening a row starts VideoActivity with the video's URL instead of
        // showing a fragment.
        assertTrue(video.getStringExtra(VideoActivity.ARGUMENT_VIDEO_URL).endsWith("/video-501.mp4"));
    }

    @Test
    public void headerButtonsFollowTheListNeighboursAndBackReturnsToTheList() throws Exception {
        final MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());
        open(main, 0);
        Host.runUntil(() -> child(main) instanceof ArticleFragment);
        // On the first item, "next" (right) is enabled and "previous" (right2) is disabled.
        assertTrue(main.getHeaderRightImageButton().isEnabled());
        assertFalse(main.getHeaderRight2ImageButton().isEnabled());

        // Next: the second item of the list, a diaporama shown under its category's header.
        main.getHeaderRightImageButton().performClick();
        Host.runUntil(() -> child(main) instanceof DiaporamaFragment);
        assertTrue(main.getHeaderRightImageButton().isEnabled());
        assertTrue(main.getHeaderRight2ImageButton().isEnabled());
        // The diaporama is shown under its own category's header text.
        assertEquals("En images", ((TextView) ((ViewGroup) main.findViewById(R.id.header_logo)).getChildAt(0)).getText().toString());

        main.getHeaderRight2ImageButton().performClick();
        Host.runUntil(() -> child(main) instanceof ArticleFragment);
        assertFalse(main.getHeaderRight2ImageButton().isEnabled());
        // Opened a second time, the article's page is on screen at its measured height.
        View pager = child(main).getView().findViewById(R.id.content);
        // On a second opening the pager's laid-out height equals the height it was set to, and the
        // height is above zero.
        assertEquals(pager.getLayoutParams().height, pager.getHeight());
        assertTrue(pager.getHeight() > 0);
        awaitSaved();

        // With the header hidden, Back shows it first; then it pops to the list.
        main.hideHeader();
        // While the header is hidden, the first Back only shows it and stays on the content.
        main.getHeaderLeftImageButton().performClick();
        assertEquals(View.VISIBLE, main.headerPanel.getVisibility());
        assertTrue(shown(main) instanceof ContentFragment);
        main.getHeaderLeftImageButton().performClick();
        assertTrue(shown(main) instanceof CategoryFragment);

        // Back while the next item downloads: its answer, once in, touches no screen (the
        // download library reports what its callback throws).
        open(main, 0);
        Host.runUntil(() -> child(main) instanceof ArticleFragment);
        // Counts finished content loads before "next", so the wait below ends when that download's
        // answer has arrived.
        final long answers = loadsEnded();
        main.getHeaderRightImageButton().performClick();
        main.getHeaderLeftImageButton().performClick();
        Host.runUntil(() -> loadsEnded() > answers);
        assertTrue(shown(main) instanceof CategoryFragment);
        // No log under the download library's tag: the late callback threw nothing.
        assertTrue(ShadowLog.getLogsForTag("AQuery").isEmpty());
    }

    private static long loadsEnded() {
        // Counts log entries marking the end of a content load.
        return ShadowLog.getLogsForTag("CapptainAgent").stream().filter(log -> log.msg.equals("endJob ContentChargement")).count();
    }

    @Test
    public void offlineShowsOnlyStoredContentElseTheNoContentDialog() throws Exception {
        final MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());
        open(main, 0);
        Host.runUntil(() -> child(main) instanceof ArticleFragment);
        awaitSaved();
        main.getHeaderLeftImageButton().performClick();
        // The active network is kept so it can be restored later.
        NetworkInfo online = setNetwork(null);

        // The stored article opens at once; its next item (a diaporama) is not stored.
        open(main, 0);
        // A stored article is shown at once with no wait for a download.
        assertTrue(child(main) instanceof ArticleFragment);
        main.getHeaderRightImageButton().performClick();
        assertEquals(NO_CONTENT, noContentShown());
        // When the next item cannot be shown, both neighbour buttons are disabled.
        assertFalse(main.getHeaderRightImageButton().isEnabled());
        assertFalse(main.getHeaderRight2ImageButton().isEnabled());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // An article never opened, and any video, give the dialog and leave the list as it was.
        main.getHeaderLeftImageButton().performClick();
        assertTrue(shown(main) instanceof CategoryFragment && main.getHeaderRightImageButton().isEnabled());
        // Item 2 was never opened, so nothing is stored for it.
        open(main, 2);
        assertEquals(NO_CONTENT, noContentShown());
        assertTrue(shown(main) instanceof CategoryFragment);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A diaporama opened online is stored, and then opens offline from the list.
        setNetwork(online);
        open(main, 1);
        Host.runUntil(() -> child(main) instanceof DiaporamaFragment);
        awaitSaved();
        main.getHeaderLeftImageButton().performClick();
        setNetwork(null);
        open(main, 1);
        assertTrue(child(main) instanceof DiaporamaFragment);
        // Back online, "previous" leaves that diaporama for the article before it.
        setNetwork(online);
        // Back online, "previous" moves from the diaporama (item 1) to the article before it (item
        // 0).
        main.getHeaderRight2ImageButton().performClick();
        Host.runUntil(() -> child(main) instanceof ArticleFragment);
        setNetwork(null);
        main.getHeaderLeftImageButton().performClick();
        shown(main);
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        open(main, 0);
        assertEquals(NO_CONTENT, noContentShown());
        // Offline, a video row shows the dialog and starts no activity.
        assertNull(Host.nextStarted());
    }
}
