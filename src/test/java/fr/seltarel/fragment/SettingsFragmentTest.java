/*
 * Checks the settings screen reached from the header's right button. Each of its four WebViews
 * must have loaded a page from the settings assets, and that page must exist. The push checkbox
 * must write "push.notification" to the app's preferences and log one sendAppInfo message per tap.
 * A reopened screen must show the stored choice.
 */
package fr.seltarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static SettingsFragment openSettings(MainActivity main) {
        // The settings open in the realtabcontent container; idling commits the fragment
        // transaction before findFragmentById looks it up.
        main.findViewById(R.id.header_button_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static long appInfoLogs(boolean optin) {
        // Counts only messages exactly equal to "sendAppInfo {optin=…}". ShadowLog keeps every log
        // of the test, so the counts add up across taps.
        return ShadowLog.getLogsForTag("CapptainAgent").stream()
                .filter(log -> log.msg.equals("sendAppInfo {optin=" + optin + "}")).count();
    }

    @Test
    public void settingsShowPagesAndStorePushChoice() throws Exception {
        MainActivity main = (MainActivity) Host.launch(FirstLaunch.run());
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = main.getSharedPreferences("fr.seltarel.preference", 0);
        SettingsFragment settings = openSettings(main);

        // ids and pages are parallel arrays: index i pairs a WebView id with its asset name, e.g.
        // R.id.imprint with "mentions_legales".
        int[] ids = {R.id.about, R.id.notification, R.id.imprint, R.id.basement};
        String[] pages = {"about", "notification", "mentions_legales", "basement"};
        for (int i = 0; i < ids.length; i++) {
            WebView page = (WebView) settings.getView().findViewById(ids[i]);
            assertEquals("file:///android_asset/settings/" + pages[i] + ".html", shadowOf(page).getLastLoadedUrl());
            // Opening the asset throws an IOException when the file is missing, so this also
            // proves each loaded page exists.
            main.getAssets().open("settings/" + pages[i] + ".html").close();
        }

        // The first launch stored true ("OK"); showing it sends nothing, a tap stores and sends the change.
        CheckBox push = (CheckBox) settings.getView().findViewById(R.id.checkbox_button);
        assertTrue(push.isChecked());
        // No optin=false message may appear before the tap: showing the checked box alone sends
        // nothing.
        assertEquals(0, appInfoLogs(false));
        push.performClick();
        // The default true in getBoolean makes this pass only if false was actually written.
        assertFalse(preferences.getBoolean("push.notification", true));
        assertEquals(1, appInfoLogs(false));

        // Opened again, the settings show the stored choice.
        main.onBackPressed();
        // Back removes the settings; idling commits that before they are opened again.
        shadowOf(Looper.getMainLooper()).idle();
        push = (CheckBox) openSettings(main).getView().findViewById(R.id.checkbox_button);
        assertFalse(push.isChecked());
        push.performClick();
        assertTrue(preferences.getBoolean("push.notification", false));
        // The expected 2 means one optin=true message was already logged before this tap, and this
        // tap adds the second.
        assertEquals(2, appInfoLogs(true));
    }
}
