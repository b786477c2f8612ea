/*
 * Robolectric tests of SplashScreenActivity: a first launch online and offline, a splash left or
 * closed mid-load, a failing server, and a later offline launch. Progress is observed through the
 * fr.seltarel.preference file, the content provider and Robolectric's dialog shadows. A
 * launch.count of 1 makes a launch a later one rather than a first. Network state is set through
 * the ConnectivityManager shadow, which NetworkUtils.isNetworkAvailable reads.
 */
package fr.seltarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import fr.seltarel.FirstLaunch;
import fr.seltarel.database.ContentDescriptor;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.download.ImageDownloadManager;
import fr.seltarel.model.Category;
import fr.seltarel.model.CategoryList;
import fr.seltarel.stub.Host;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so these preferences start empty in every
     * test.
     */
    private final SharedPreferences preferences = context.getSharedPreferences("fr.seltarel.preference", 0);

    private void setOnline(boolean online) {
        // A connected Wi-Fi network when online, null otherwise, which isNetworkAvailable reports
        // as offline.
        NetworkInfo network = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void firstLaunchOnlineStoresEverythingAsksPushThenOpensMain() throws Exception {
        Host.server();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The progress dialog is already showing when setup returns, before any download has
        // ended.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());

        AlertDialog push = FirstLaunch.awaitPushQuestion();
        // The launch is counted before the question is answered.
        assertEquals(1, preferences.getInt("launch.count", 0));
        // Eight categories, category 11's selected tab icon and its 20 headers are all stored
        // before the question appears.
        assertEquals(8, ContentProviderHelper.retrieveCategories(context).size());
        assertNotNull(ContentProviderHelper.getIcons(context, 11).getTabBarIconSelect());
        assertEquals(20, ContentProviderHelper.retrieveHeaders(context, 11).size());

        // Back leaves the question on screen: only its buttons answer it.
        push.onBackPressed();
        assertTrue(push.isShowing());
        push.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The answer runs, and asks for the interstitial, whose answer is still to come.
        while (!preferences.contains("push.notification")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(preferences.getBoolean("push.notification", false));
        assertTrue(ShadowLog.getLogsForTag("CapptainAgent").stream().anyMatch(log -> log.msg.contains("sendAppInfo {optin=true}")));

        // No interstitial ad received: MainActivity follows, once, whatever the banner says next.
        splash.didFailToReceiveAd(null);
        assertTrue(splash.isFinishing());
        // Idles the looper so any later banner callback has run; a second MainActivity start would
        // then fail the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(Host.nextStarted());
        FirstLaunch.awaitDownloads();
        // The videos are only awaited here, after the splash has finished.
        assertEquals(5, ContentProviderHelper.retrieveVideos(context).size());
    }

    @Test
    public void firstLaunchOfflineBlocksOnRetryUntilOnline() throws Exception {
        Host.server();
        setOnline(false);
        // The package's launcher intent, so the manifest resolves it to SplashScreenActivity, as
        // asserted below.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Host.launch(launch);
        assertTrue(splash instanceof SplashScreenActivity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Alerte!", shadowOf(dialog).getTitle().toString());
        // While offline, clicking the dialog's view keeps the dialog showing.
        shadowOf(dialog).getView().performClick();
        assertTrue(dialog.isShowing());

        setOnline(true);
        // Once online, the same click dismisses it and loading starts.
        shadowOf(dialog).getView().performClick();
        assertFalse(dialog.isShowing());
        FirstLaunch.awaitPushQuestion();
        FirstLaunch.awaitDownloads();
        // Nothing has started yet because the push question was never answered.
        assertNull(Host.nextStarted());
    }

    /** Runs the main looper a task at a time until the category list is stored, its downloads just issued. */
    private void runUntilCategoriesStored() throws Exception {
        // A ten-second cap makes a stuck load fail the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        while (ContentProviderHelper.retrieveCategories(context).isEmpty()) {
            assertTrue(System.currentTimeMillis() < deadline);
            // Sleeps only when the looper is idle, giving background downloads time to post;
            // otherwise runs one task, so the loop stops right after the categories are stored.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    @Test
    public void leftOrClosedWhileLoadingTheSplashStillGoesOn() throws Exception {
        Host.server();
        // Left while the icons and headers load, then back: the loading goes on.
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        runUntilCategoriesStored();
        // A full pause, stop and restart mid-load; the question still appears, so loading survives
        // the cycle.
        left.pause().stop().restart().start().resume();
        FirstLaunch.awaitPushQuestion();

        // Closed while loading, then launched again: the new splash counts only its own downloads.
        context.getContentResolver().delete(ContentDescriptor.Categories.TABLE_URI, null, null);
        preferences.edit().remove("category.timestamp").commit();
        ActivityController<SplashScreenActivity> closed = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        runUntilCategoriesStored();
        // The destroyed splash's downloads are still in flight when the next splash is set up.
        closed.pause().stop().destroy();
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.runUntil(again::isFinishing);
    }

    @Test
    public void noCategoryListOrNoIconToLoadEndsTheLoading() throws Exception {
        // The finally turns setDown off again even when an assertion fails.
        Host.server().setDown(true);
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // Ends once the latest dialog is no longer the progress dialog, meaning the message
            // dialog has replaced it.
            Host.runUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            assertEquals("Actuellement il n'y a pas de contenu disponible", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The first dialog shown, the progress dialog, has been dismissed.
            assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
            // The splash stays open behind the message.
            assertFalse(splash.isFinishing());
            // A later launch goes on with the stored data.
            preferences.edit().putInt("launch.count", 1).commit();
            SplashScreenActivity later = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            Host.runUntil(later::isFinishing);
        } finally {
            Host.server().setDown(false);
        }

        // One default Category gives ImageDownloadManager no icon to load.
        CategoryList noIcons = new CategoryList();
        noIcons.setCategories(Arrays.asList(new Category()));
        AtomicBoolean loaded = new AtomicBoolean();
        new ImageDownloadManager(noIcons).execute(context, () -> loaded.set(true));
        // The callback ran before execute returned, so with nothing to download, completion is
        // reported synchronously.
        assertTrue(loaded.get());
    }

    @Test
    public void laterLaunchOfflineOpensMainFromStoredData() throws Exception {
        // A later launch while offline.
        preferences.edit().putInt("launch.count", 1).commit();
        setOnline(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // No offline alert, unlike an offline first launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // MainActivity is started during setup, without running the looper.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
