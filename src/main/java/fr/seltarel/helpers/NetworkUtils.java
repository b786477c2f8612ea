/*
 * Static connectivity check; the private constructor throws, so even reflection cannot create an
 * instance.
 */
package fr.seltarel.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which the tests use
        // to force offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
