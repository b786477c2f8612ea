// Stand-in for the Videoplaza ad SDK's tracker: logs each tracking event.
package se.videoplaza.kit.tracker;

import android.util.Log;

import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.LinearCreative;

/**
 * Sends no tracking requests, unlike the SDK, and never calls the info listener.
 */
public class Tracker {

    public interface OnInfoListener {
        void onInfo(String warningType, String detailedMessage);
    }

    private OnInfoListener onInfoListener;

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void track(Ad ad, String event) {
        Log.i("Tracker", "track ad " + (ad == null ? null : ad.getCampaignId()) + ": " + event);
    }

    public void track(LinearCreative creative, String event) {
        Log.i("Tracker", "track creative " + creative + ": " + event);
    }
}
