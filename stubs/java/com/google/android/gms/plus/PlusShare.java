// Stand-in for Google Play services' Google+ sharing: builds a share intent aimed at the Google+ app.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {

        private String type;
        private Uri contentUrl;

        /**
         * Ignores the activity, which Play services' builder reads to mark the intent with the
         * calling app.
         */
        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            if (contentUrl != null) {
                intent.putExtra(Intent.EXTRA_TEXT, contentUrl.toString());
            }
            intent.setPackage(GooglePlusUtil.GOOGLE_PLUS_PACKAGE);
            return intent;
        }
    }
}
