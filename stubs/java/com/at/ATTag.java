// Stand-in for the Xiti (AT Internet) analytics SDK: logs the set-up and each tagged page.
package com.at;

import android.content.Context;
import android.util.Log;

public class ATTag {

    private static final String TAG = "ATTag";
    private static String site;

    public static void init(Context context, String subDomain, String siteId) {
        site = subDomain + "/" + siteId;
        Log.i(TAG, "init " + site);
    }

    public static void tagPage(ATParams params) {
        Log.i(TAG, "tagPage " + params.page + " (site " + site + ")");
    }
}
