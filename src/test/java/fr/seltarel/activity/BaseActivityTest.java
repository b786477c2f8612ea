/*
 * Robolectric tests of what MainActivity does on returning to the foreground. After a user leave
 * with no result owed, it starts InterstitialBannerActivity and reloads every category's headers.
 * Completion is detected through preferences: forgetTotals removes each category.total.number
 * entry and awaitReload waits until each is written again. forgetTotals must therefore run before
 * the resume that triggers the reload.
 */
package fr.seltarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import fr.seltarel.FirstLaunch;
import fr.seltarel.database.ContentDescriptor;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.model.Category;
import fr.seltarel.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Forgets each category's stored list total, which every header download stores again (the
     * video category's too), so that awaitReload can wait for each answer of the reload.
     */
    static void forgetTotals(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fr.seltarel.preference", 0).edit();
        for (Category category : ContentProviderHelper.retrieveCategories(context)) {
            editor.remove("category.total.number." + category.getId());
        }
        // commit, not apply, so the keys are gone synchronously before the activity resumes and
        // starts rewriting them.
        editor.commit();
    }

    static void awaitReload(Context context) throws Exception {
        SharedPreferences preferences = context.getSharedPreferences("fr.seltarel.preference", 0);
        // Waits one category at a time; order does not matter, since each wait ends only once that
        // key is present.
        for (Category category : ContentProviderHelper.retrieveCategories(context)) {
            Host.runUntil(() -> preferences.contains("category.total.number." + category.getId()));
        }
    }

    @Test
    public void backFromOutsideReloadsAllHeadersAndShowsTheInterstitial() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, FirstLaunch.run()).setup();
        // userLeaving gives the leave hint that arms the interstitial, before the pause.
        controller.userLeaving().pause().stop();
        forgetTotals(controller.get());
        // The activity resumes with no stored headers.
        controller.get().getContentResolver().delete(ContentDescriptor.Headers.TABLE_URI, null, null);
        controller.restart().start().resume();

        // The interstitial is started on resume, before the reload's answers are awaited.
        Intent interstitial = Host.nextStarted();
        assertEquals(InterstitialBannerActivity.class.getName(), interstitial.getComponent().getClassName());
        awaitReload(controller.get());
        // The ad stand-in has no ad: the banner may be hidden at once.
        assertTrue(Host.launch(interstitial).isFinishing());
    }

    @Test
    public void interstitialIsArmedOnlyByALeaveWithNoResultOwed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, FirstLaunch.run()).setup();
        MainActivity main = controller.get();

        // A pause without a leave hint (e.g. the app starting an activity with NO_USER_ACTION).
        controller.pause().stop().restart().start().resume();
        // Without userLeaving, the stop and restart arm nothing, so nothing is started.
        assertNull(Host.nextStarted());

        // A leave while a launched activity owes a result: not armed.
        Intent share = new Intent(Intent.ACTION_SEND);
        // A request code of 0 or more means a result is owed; Host.nextStarted returns this same
        // intent.
        main.startActivityForResult(share, 0);
        assertEquals(share, Host.nextStarted());
        // A leave while the share result is outstanding: nothing is started on resume.
        controller.userLeaving().pause().stop().restart().start().resume();
        assertNull(Host.nextStarted());

        // Once the result is in, a leave arms it, and it survives a recreation.
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, null);
        controller.userLeaving().pause().stop();
        // Done before recreate, which both starts the interstitial and triggers the reload.
        forgetTotals(main);
        // The old instance is destroyed, yet the interstitial still starts, so the armed state
        // outlives it.
        controller.recreate();
        assertEquals(InterstitialBannerActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // main is the destroyed instance, used here only as a Context for preferences and the
        // provider.
        awaitReload(main);
    }
}
