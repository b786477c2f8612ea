/*
 * Robolectric helpers that drive SplashScreenActivity through a first launch. Host.server() is
 * called, the splash is set up, its push question is answered with the negative button, and the
 * helper waits for the splash to finish and every download to be stored. It then returns the
 * intent the splash started. The waits read only the fr.seltarel.preference file and the content
 * provider.
 */
package fr.seltarel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import fr.seltarel.activity.SplashScreenActivity;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.model.Category;
import fr.seltarel.stub.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: the app's own first launch against the web service stand-in.
 */
public final class FirstLaunch {

    private FirstLaunch() {
    }

    /** Waits until the splash screen asks the push question, and returns that dialog. */
    public static AlertDialog awaitPushQuestion() throws Exception {
        // ProgressDialog is itself an AlertDialog, so without this test the loading dialog would
        // end the wait.
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Waits until every answer of the splash screen's downloads is stored: the videos, and the
     * headers of each category, the home one twice (awaited, then in the background), each save
     * moving that category's stored minimum index down by the size of its batch.
     */
    public static void awaitDownloads() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final SharedPreferences preferences = context.getSharedPreferences("fr.seltarel.preference", 0);
        // An empty category list would pass this loop, so the video check below must also hold.
        Host.runUntil(() -> {
            for (Category category : ContentProviderHelper.retrieveCategories(context)) {
                if (!preferences.contains("headers.min." + category.getId())) {
                    return false;
                }
            }
            // Category 11 is saved twice, so with 20 headers stored its minimum must reach -40;
            // after only the first save it is -20 and the wait goes on.
            return preferences.contains("headers.min.video")
                    && preferences.getInt("headers.min.11", 0) == -2 * ContentProviderHelper.retrieveHeaders(context, 11).size();
        });
    }

    /** Runs a whole first launch, answers the push question, and returns the intent of MainActivity. */
    public static Intent run() throws Exception {
        Host.server();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Only a button answers the question; back leaves it showing, as SplashScreenActivityTest
        // checks.
        awaitPushQuestion().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The splash finishes before its background downloads end, hence the separate wait.
        Host.runUntil(splash::isFinishing);
        awaitDownloads();
        // The splash's started intent, which callers hand to MainActivity.
        return Host.nextStarted();
    }
}
