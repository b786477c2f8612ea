// Stand-in for the Adit ad SDK's banner view: an empty ad slot; with no ad server, every request gets no ad.
package net.ldmobile.adit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * showAd never calls didReceiveAd or didDisplayAd, and the view measures zero height, where the
 * Adit SDK receives and displays ads.
 */
public class AditView extends View {

    private AditViewListener listener;
    private AditViewFullBannerListener fullBannerListener;

    public AditView(Context context) {
        super(context);
    }

    public AditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAditViewListener(AditViewListener listener) {
        this.listener = listener;
    }

    public void setAditViewFullBannerListener(AditViewFullBannerListener listener) {
        this.fullBannerListener = listener;
    }

    // Reports, on the main thread: request started, no ad received, full banner may be hidden.
    public void showAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("AditView", "showAd: no ad server, no ad");
                if (listener != null) {
                    listener.requestDidStart(AditView.this);
                    listener.didFailToReceiveAd(AditView.this);
                }
                if (fullBannerListener != null) {
                    fullBannerListener.fullBannerReadyToBeHidden();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The slot stays empty, so it takes no height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
    }
}
