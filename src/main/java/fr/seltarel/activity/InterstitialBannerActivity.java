/*
 * Shows a full-screen ad: onCreate binds the AditView banner, registers this activity for its
 * callbacks and requests an ad.
 */
package fr.seltarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import fr.seltarel.R;

import net.ldmobile.adit.AditView;
import net.ldmobile.adit.AditViewFullBannerListener;
import net.ldmobile.adit.AditViewListener;

public class InterstitialBannerActivity extends Activity implements AditViewFullBannerListener, AditViewListener {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, InterstitialBannerActivity.class);
        // NO_HISTORY keeps this screen out of the back stack once it is left, and NO_USER_ACTION
        // stops the launch from calling onUserLeaveHint on BaseActivity, which would otherwise arm
        // another interstitial.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_layout);
        final AditView interstitialBanner = (AditView) findViewById(R.id.interstitialBanner);
        interstitialBanner.setAditViewListener(this);
        interstitialBanner.setAditViewFullBannerListener(this);
        interstitialBanner.showAd();
    }

    @Override
    public void requestDidStart(AditView view) {
    }

    @Override
    public void didReceiveAd(AditView view) {

    }
    @Override
    public void didFailToReceiveAd(AditView view) {
        // With no ad, the screen closes at once.
        Log.i("Digital Advert", "Error while getting advertising");
        finish();
    }

    @Override
    public void didDisplayAd(AditView view) {
    }

    @Override
    public void fullBannerReadyToBeHidden() {
        // The activity closes when the banner reports it can be hidden, or when no ad is received.
        finish();
    }
}
