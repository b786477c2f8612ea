/*
 * Robolectric tests of how pushes reach MainActivity: URLs of the forms article-N-N, rubrique-N
 * and diaporama-N-N, and URLs whose path holds /video/ followed by a video URL. push launches
 * MessageReceivedActivity with the URL as intent data, checks that it finished, and returns the
 * intent it started. Each test hands that intent to MainActivity, as a launching or a new intent.
 */
package fr.seltarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.database.ContentDescriptor;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.fragment.ContentFragment;
import fr.seltarel.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageReceivedActivityTest {

    /** Opens the push URL as the system would, and returns the intent it routes to. */
    static Intent push(String url) throws Exception {
        Activity receiver = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MessageReceivedActivity.class).setData(Uri.parse(url)));
        // Known forms finish the receiver; an unknown one does not, as the last test checks.
        assertTrue(receiver.isFinishing());
        return Host.nextStarted();
    }

    static Fragment shown(MainActivity main) {
        // Null when realtabcontent holds no fragment, which is why callers test it with
        // instanceof.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    @Test
    public void articlePushOpensTheArticleInTheRunningMainScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, FirstLaunch.run()).setup();
        MainActivity main = controller.get();
        // Delivered to the running activity through newIntent rather than by starting a new one.
        controller.newIntent(push("article-113-3"));

        // The article appears asynchronously, so the fragment swap is awaited.
        Host.runUntil(() -> shown(main) instanceof ContentFragment);
        assertEquals(113, ((ContentFragment) shown(main)).getArticle().getId());
        assertEquals("Médecine", ((ContentFragment) shown(main)).getCategoryName());
        TextView header = (TextView) ((ViewGroup) main.findViewById(R.id.header_logo)).getChildAt(0);
        assertEquals("Médecine", header.getText().toString());
        // The article is stored in the provider too, which may finish after it is shown.
        Host.runUntil(() -> ContentProviderHelper.retrieveArticle(main, 113) != null);
    }

    @Test
    public void eachPushFormRoutesToItsContent() throws Exception {
        // Only the stored data and preferences of the first launch are used, not its intent.
        FirstLaunch.run();
        // Rubric, the main screen not running: it opens on that category.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push("rubrique-3")).setup();
        MainActivity main = controller.get();
        assertEquals(3, MainActivityTest.shownCategoryId(main));

        // Diaporama, opened from outside the app: its content, and no interstitial.
        controller.userLeaving().pause().stop();
        controller.newIntent(push("diaporama-123-12"));
        controller.restart().start().resume();
        assertNull(Host.nextStarted());
        Host.runUntil(() -> shown(main) instanceof ContentFragment);
        assertEquals(123, ((ContentFragment) shown(main)).getDiaporama().getId());
        // Polls until the diaporama row is stored; try-with-resources closes the cursor on each
        // poll.
        Host.runUntil(() -> {
            try (Cursor stored = main.getContentResolver().query(ContentDescriptor.Diaporamas.TABLE_URI, null, "_id = 123", null, null)) {
                return stored.getCount() == 1;
            }
        });

        // Video: the video category, and the video played.
        String url = ContentProviderHelper.retrieveVideo(main, 501).getUrl();
        // The stored URL of video 501 follows /video/, and the routed intent carries it back
        // unchanged in ARGUMENT_VIDEO_URL.
        controller.newIntent(push("http://push.example/video/" + url));
        assertEquals(url, Host.nextStarted().getStringExtra(VideoActivity.ARGUMENT_VIDEO_URL));
        // The video push also shows category 5 in MainActivity.
        assertEquals(5, MainActivityTest.shownCategoryId(main));

        // Offline, a content link only tells there is no content.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, a message dialog appears instead of the content.
        controller.newIntent(push("article-107-1"));
        assertEquals("Actuellement il n'y a pas de contenu disponible", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A URL of no known form leaves the receiver open.
        Activity receiver = Host.launch(new Intent(main, MessageReceivedActivity.class).setData(Uri.parse("unknown-1")));
        // Not finishing and nothing started: receivePush ignored the URL.
        assertFalse(receiver.isFinishing());
        assertNull(Host.nextStarted());
    }
}
