// Stand-in for the Videoplaza ad SDK's ad requestor: there is no ad server, so every request completes with no ads.
package se.videoplaza.kit.adrequestor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import se.videoplaza.kit.model.Ad;

/**
 * Never contacts the host or calls the info listener, where the Videoplaza SDK requests ads from
 * that host.
 */
public class AdRequestor {

    public interface OnInfoListener {
        void onInfo(String warningType, String detailedMessage);
    }

    public interface AdRequestListener {
        void onComplete(List<Ad> ads);
    }

    private final String host;
    private OnInfoListener onInfoListener;

    public AdRequestor(String host) {
        this.host = host;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void requestAds(ContentMetadata metadata, RequestSettings settings, final AdRequestListener listener) {
        Log.i("AdRequestor", "requestAds host=" + host + " category=" + metadata.category
                + " insertionPoints=" + settings.insertionPointTypes + ": no ad server, no ads");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new ArrayList<Ad>());
            }
        });
    }
}
