package fr.seltarel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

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
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the headers of every category are stored, the background ones included. */
    public static void awaitAllHeaders() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Host.runUntil(() -> {
            for (Category category : ContentProviderHelper.retrieveCategories(context)) {
                if (ContentProviderHelper.retrieveHeaders(context, category.getId()).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Runs a whole first launch, answers the push question, and returns the intent of MainActivity. */
    public static Intent run() throws Exception {
        Host.server();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        awaitPushQuestion().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.runUntil(splash::isFinishing);
        awaitAllHeaders();
        return Host.nextStarted();
    }
}
