// Stand-in for Google Play services' Google+ checks: looks the Google+ app up in the PackageManager.
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

public class GooglePlusUtil {

    static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

    public static int checkGooglePlusApp(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLUS_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /**
     * Ignores errorCode and requestCode, always giving one fixed OK dialog; the Play services
     * dialog follows errorCode.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google+")
                .setMessage("L'application Google+ n'est pas install\u00e9e sur cet appareil.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
