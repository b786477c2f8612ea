// Stand-in for the Adit ad SDK: callbacks of an ad request.
package net.ldmobile.adit;

public interface AditViewListener {

    void requestDidStart(AditView view);

    void didReceiveAd(AditView view);

    void didFailToReceiveAd(AditView view);

    void didDisplayAd(AditView view);
}
