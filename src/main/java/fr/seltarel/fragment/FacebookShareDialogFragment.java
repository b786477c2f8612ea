/*
 * Shows a dialog with the article's title and, on confirmation, opens the Facebook web sharer in
 * whichever app handles the URL. The article travels as a Serializable in the fragment arguments,
 * so newInstance must be used, and the dialog can be rebuilt after recreation.
 */
package fr.seltarel.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import fr.seltarel.R;
import fr.seltarel.model.Article;

/**
 * Shares an article's sharing URL on Facebook through its web sharer, without an SDK.
 */
public class FacebookShareDialogFragment extends DialogFragment {

    /**
     * Key of the serialized Article in the arguments bundle.
     */
    public static final String ARGUMENT_ARTICLE = "ARGUMENT_ARTICLE";

    private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php?u=";

    public static FacebookShareDialogFragment newInstance(Article article) {
        FacebookShareDialogFragment fragment = new FacebookShareDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_ARTICLE, article);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments rather than a field so that it survives recreation; final
        // because the click listener captures it.
        final Article article = (Article) getArguments().getSerializable(ARGUMENT_ARTICLE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share_facebook)
                .setMessage(article.getTitle())
                .setNegativeButton(R.string.standard_cancel, null)
                .setPositiveButton(R.string.share_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uri.encode escapes the sharing URL's ':', '/', '?' and '&', so the whole
                        // URL stays the single value of the u parameter.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SHARER_URL + Uri.encode(article.getSharingUrl()))));
                    }
                })
                .create();
    }
}
