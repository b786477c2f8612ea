package fr.seltarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import fr.seltarel.FirstLaunch;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences("fr.seltarel.preference", 0);

    private void setOnline(boolean online) {
        NetworkInfo network = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void firstLaunchOnlineStoresEverythingAsksPushThenOpensMain() throws Exception {
        Host.server();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());

        AlertDialog push = FirstLaunch.awaitPushQuestion();
        assertEquals(1, preferences.getInt("launch.count", 0));
        assertEquals(8, ContentProviderHelper.retrieveCategories(context).size());
        assertNotNull(ContentProviderHelper.getIcons(context, 11).getTabBarIconSelect());
        assertEquals(20, ContentProviderHelper.retrieveHeaders(context, 11).size());

        push.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean("push.notification", false));
        assertTrue(ShadowLog.getLogsForTag("CapptainAgent").stream().anyMatch(log -> log.msg.contains("sendAppInfo {optin=true}")));

        // The interstitial stand-in has no ad, so its banner may be hidden at once: MainActivity follows.
        Host.runUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        FirstLaunch.awaitDownloads();
        assertEquals(5, ContentProviderHelper.retrieveVideos(context).size());
    }

    @Test
    public void firstLaunchOfflineBlocksOnRetryUntilOnline() throws Exception {
        Host.server();
        setOnline(false);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Host.launch(launch);
        assertTrue(splash instanceof SplashScreenActivity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Alerte!", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).getView().performClick();
        assertTrue(dialog.isShowing());

        setOnline(true);
        shadowOf(dialog).getView().performClick();
        assertFalse(dialog.isShowing());
        FirstLaunch.awaitPushQuestion();
        FirstLaunch.awaitDownloads();
        assertNull(Host.nextStarted());
    }

    @Test
    public void laterLaunchOfflineOpensMainFromStoredData() throws Exception {
        preferences.edit().putInt("launch.count", 1).commit();
        setOnline(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
