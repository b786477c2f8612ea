package fr.seltarel.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fr.seltarel.FirstLaunch;
import fr.seltarel.R;
import fr.seltarel.activity.MainActivity;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.social.twitter.widget.TwitterPostView;
import fr.seltarel.stub.Host;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialUtilsTest {

    private static final String TITLE = "Allergies de printemps : le guide complet";

    private MainActivity main;
    private String url;

    /** Opens article 113, the first item of the home list, as a reader would. */
    private void openArticle() throws Exception {
        main = (MainActivity) Host.launch(FirstLaunch.run());
        url = "http://" + Host.server().getHost() + "/article-113.html";
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Waits for both the stored article and its fragment; sharing needs the article data and
        // the share button.
        Host.runUntil(() -> ContentProviderHelper.retrieveArticle(main, 113) != null && article() != null);
    }

    private Fragment article() {
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // The article is a child fragment, inside the fragment held by realtabcontent; this
        // returns null until it has been added.
        return content.getChildFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps the article's share button, then the network at this index in the list it shows. */
    private void share(int network) {
        article().getView().findViewById(R.id.share).performClick();
        // The latest alert dialog is the network chooser the share button opened; idling runs
        // whatever the chosen entry posts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(network);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String message) {
        // Uses startsWith because the ATTag stub appends " (site …)" to each tagPage message.
        // ShadowLog keeps all earlier logs, so a match may come from any point in the test.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(message));
    }

    private TwitterPostView tweet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TwitterPostView post = (TwitterPostView) dialog.findViewById(R.id.twitter);
        // Pressing post sends the tweet; the dialog closes once the answer arrives.
        post.findViewById(R.id.twitter_widget_post_tweet).performClick();
        return post;
    }

    @Test
    public void articleSharesOnEveryNetworkAndLogsEachShare() throws Exception {
        openArticle();

        share(0);
        AlertDialog facebook = ShadowAlertDialog.getLatestAlertDialog();
        // Facebook first asks for confirmation; its positive button starts the browser intent read
        // below.
        facebook.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        // getQueryParameter decodes the u parameter, so it is compared with the plain article url.
        assertEquals(url, intent.getData().getQueryParameter("u"));
        assertTrue(logged("ATTag", "tagPage /article_paginé/partager"));
        assertTrue(logged("ATTag", "tagPage /partage/facebook"));
        assertTrue(logged("CapptainAgent", "sendSessionEvent Article paginé/1/Partage {article_id=113, article_nom=" + TITLE
                + ", rubrique=À la une, type=Facebook}"));

        share(1);
        // Taken before tweet() runs, so runUntil watches this dialog and not one opened later.
        Dialog twitterDialog = ShadowDialog.getLatestDialog();
        TwitterPostView post = tweet();
        assertEquals(TITLE + " " + url, post.getMessage());
        Host.runUntil(() -> !twitterDialog.isShowing());
        assertEquals(TITLE + " " + url, Host.server().getStatuses().get(Host.server().getStatuses().size() - 1));
        assertEquals(main.getString(R.string.posted_message_tw), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("ATTag", "tagPage /partage/twitter"));

        share(2);
        // No Google+ package is installed here, so the stub's check fails and its error dialog,
        // titled "Google+", is shown instead of a share.
        assertEquals("Google+", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(logged("ATTag", "tagPage /partage/google+"));

        share(3);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" / " + TITLE));
        Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertTrue(body.toString().contains(TITLE));
        // The mail body is rich text; its first URLSpan must point at the article.
        assertEquals(url, body.getSpans(0, body.length(), URLSpan.class)[0].getURL());
        assertTrue(logged("ATTag", "tagPage /partage/mail"));

        share(4);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // For the copy entry, the event's type is the share_copy string rather than a network
        // name.
        assertTrue(logged("CapptainAgent", "sendSessionEvent Article paginé/1/Partage {article_id=113, article_nom=" + TITLE
                + ", rubrique=À la une, type=" + main.getString(R.string.share_copy) + "}"));
    }

    @Test
    public void tweetNotPostedWhenStandInRefusesAndGooglePlusSharesWhenInstalled() throws Exception {
        openArticle();

        // twitter4j keeps its first configuration, so the stand-in is made unreachable instead:
        // its statuses requests go through a proxy on a closed local port.
        final int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The port comes from a socket bound to port 0 and closed at once, so nothing listens
            // on it afterwards.
            closed = socket.getLocalPort();
        }
        final ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only paths under /1.1/, the prefix Host gives twitter4j's restBaseURL, go to the
                // closed port; the article pages and other requests keep the default route.
                return uri.getPath().startsWith("/1.1/") ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)))
                        : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        int posted = Host.server().getStatuses().size();
        try {
            share(1);
            Dialog twitterDialog = ShadowDialog.getLatestDialog();
            tweet();
            Host.runUntil(() -> !twitterDialog.isShowing());
        } finally {
            // Restored in finally so that a failed wait does not leave the JVM-wide proxy broken
            // for later tests.
            ProxySelector.setDefault(direct);
        }
        assertEquals(posted, Host.server().getStatuses().size());
        assertEquals(main.getString(R.string.not_posted_message_tw), ShadowToast.getTextOfLatestToast());

        PackageInfo plus = new PackageInfo();
        plus.packageName = "com.google.android.apps.plus";
        // With this package present, the stub's checkGooglePlusApp returns SUCCESS, so share(2)
        // starts the Google+ intent instead of showing the error dialog.
        shadowOf(main.getPackageManager()).installPackage(plus);
        share(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.google.android.apps.plus", intent.getPackage());
        // The stub's PlusShare builder puts the content url into EXTRA_TEXT as a string.
        assertEquals(url, intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
