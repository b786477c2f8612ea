/*
 * Shares an Article through Twitter, Facebook, email, Google+ or the clipboard. Every entry point
 * except the clipboard first logs a share event to XitiTagger. Twitter takes two steps:
 * postTwitter shows a dialog prefilled with the title and sharing URL, and its tweet button runs
 * twitterExecute. twitterExecute posts the tweet, reports the outcome with toasts on the UI thread
 * and closes the dialog from its listener. Facebook goes through a tagged dialog fragment, while
 * email and Google+ hand off to other apps through intents.
 */
package fr.seltarel.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusShare;

import fr.seltarel.R;
import fr.seltarel.fragment.FacebookShareDialogFragment;
import fr.seltarel.model.Article;
import fr.seltarel.model.XitiPage;
import fr.seltarel.social.SocialException;
import fr.seltarel.social.helper.Request;
import fr.seltarel.social.helper.RequestListener;
import fr.seltarel.social.twitter.Twitter;
import fr.seltarel.social.twitter.TwitterEngine;
import fr.seltarel.social.twitter.TwitterSession;
import fr.seltarel.social.twitter.widget.TwitterPostView;

public class SocialUtils {

    private static final String FACEBOOK_SHARE_TAG = "facebook_share";

    public static void postTwitter(final Activity activity, Article article) {
        XitiTagger.log(XitiPage.SHARE_PAGE, "twitter");
        final Twitter twitter = new Twitter(R.array.twitter);
        twitter.create(activity);

        final Dialog twitterDialog = new Dialog(activity, R.style.FullHeightDialog);

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflaterAndroid.inflate(R.layout.twitter_dialog, null);

        final TwitterPostView twitterPostView = (TwitterPostView) v.findViewById(R.id.twitter);

        // Tweet text is the title, a space, then the sharing URL, e.g. title "Foo" and URL U give
        // "Foo U".
        String message = String.format("%s %s", article.getTitle(), article.getSharingUrl());

        twitterPostView.setMessage(message);

        twitterPostView.setOnTweetClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message is read from the view when the button is tapped, so any edits the
                // user made are what gets posted.
                twitterExecute(activity, twitter, twitterPostView, twitterDialog);
            }
        });

        twitterDialog.setContentView(v);
        twitterDialog.show();
    }


    private static void twitterExecute(final Activity activity, final Twitter twitter, final TwitterPostView twitterPostView, final Dialog twitterDialog) {
        twitter.execute(new Request<TwitterSession, TwitterEngine>() {
            @Override
            public void run(TwitterEngine engine, TwitterSession session) throws Exception {
                // Only SocialException is caught here. Each toast goes through runOnUiThread, so
                // it is shown on the main thread whatever thread run is called on.
                try {
                    engine.statusesUpdate(session, twitterPostView.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity.getApplicationContext(), R.string.posted_message_tw, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final SocialException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity.getApplicationContext(), R.string.not_posted_message_tw, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new RequestListener.Default<TwitterSession, TwitterEngine>() {
            @Override
            public void onPostExecute(final TwitterEngine engine, final TwitterSession session) {
                // Closing the dialog is left to the listener's post-execute callback rather than
                // done inside run.
                twitterDialog.cancel();
            }
        });
    }

    public static void postFacebook(final Activity activity, Article article) {
        XitiTagger.log(XitiPage.SHARE_PAGE, "facebook");

        // The cast needs a FragmentActivity; any other Activity throws ClassCastException.
        final FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();

        Fragment fragment = fm.findFragmentByTag(FACEBOOK_SHARE_TAG);
        // Removes a share dialog left from an earlier call and runs the removal at once, so show
        // does not add a second fragment under the same tag.
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
            fm.executePendingTransactions();
        }
        final FacebookShareDialogFragment facebookShareDialogFragment = FacebookShareDialogFragment.newInstance(article);
        facebookShareDialogFragment.show(fm, FACEBOOK_SHARE_TAG);
    }


    public static void sendEmail(Context context, Article article) {
        XitiTagger.log(XitiPage.SHARE_PAGE, "mail");
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets this intent be started from a non-activity Context, such as the
        // application context.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("Planet / %s", article.getTitle()));
        // The body is HTML turned into styled text. It holds an intro string, the title, a link to
        // the sharing URL labelled with the chapo, and a closing line that links to the site.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                "<p>" + context.getString(R.string.email_message) + "</p>"
                        + "<p>" + article.getTitle() + "</p>"
                        + "<p><a href=\"" + article.getSharingUrl() + "\">" + article.getChapo() + "</a></p>"
                        + "<p>" + context.getString(R.string.email_message_bottom) + "<a href=\"http://www.seltarel.fr\"> planet.fr</a></p>"));
        context.startActivity(emailIntent);
    }

    public static void postGooglePlus(final Activity activity, Article article) {
        XitiTagger.log(XitiPage.SHARE_PAGE, "google+");

        int checkGooglePlusApp = GooglePlusUtil.checkGooglePlusApp(activity);
        // If the Google+ app is missing or unusable, its error dialog is shown instead of sharing.
        // Request code 0 is used for both that dialog and startActivityForResult.
        if (checkGooglePlusApp != ConnectionResult.SUCCESS) {
            GooglePlusUtil.getErrorDialog(checkGooglePlusApp, activity, 0).show();
        } else {
            Intent shareIntent = new PlusShare.Builder(activity)
                    .setType("text/plain")
                    .setContentUrl(Uri.parse(article.getSharingUrl()))
                    .getIntent();

            activity.startActivityForResult(shareIntent, 0);
        }
    }

    public static void saveToClipboard(final Context context, Article article) {
        // From Honeycomb on, the content ClipboardManager takes a plain-text clip labelled "URI".
        // Older versions only have the text ClipboardManager, which takes the string directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("URI", article.getSharingUrl());
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(article.getSharingUrl());
        }
    }
}
