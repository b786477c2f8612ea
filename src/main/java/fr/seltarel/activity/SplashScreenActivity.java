/*
 * Runs the startup sync before MainActivity: categories, their images, home headers, per-category
 * headers and videos are downloaded into the content provider, then an interstitial ad is shown
 * and MainActivity launched. downloadCount gates moving on: the category callback adds the
 * completions it waits for, each of them calls downloadFinished, and the flow goes on at zero. The
 * stored launch count splits first launch from later ones. A first launch shows a blocking
 * progress dialog, needs a network, and ends with a push-notification consent dialog whose choice
 * is saved, while later launches skip the dialogs and may start offline with stored data. Ad
 * failure and banner close both lead to fullBannerReadyToBeHidden, which opens MainActivity once
 * and finishes the splash.
 */
package fr.seltarel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.ubikod.capptain.android.sdk.CapptainAgent;
import com.ubikod.capptain.android.sdk.activity.CapptainActivity;

import fr.seltarel.R;
import fr.seltarel.config.Backend;
import fr.seltarel.config.SharedPreferenceUris;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.download.CategoryCallback;
import fr.seltarel.download.Downloader;
import fr.seltarel.download.HeadersCallback;
import fr.seltarel.download.ImageDownloadManager;
import fr.seltarel.download.VideoCallback;
import fr.seltarel.helpers.CapptainUtils;
import fr.seltarel.helpers.DialogUtils;
import fr.seltarel.helpers.NetworkUtils;
import fr.seltarel.model.Category;
import fr.seltarel.model.CategoryList;
import fr.seltarel.model.ContentList;
import fr.seltarel.model.VideoList;

import net.ldmobile.adit.AditView;
import net.ldmobile.adit.AditViewFullBannerListener;
import net.ldmobile.adit.AditViewListener;

public class SplashScreenActivity extends CapptainActivity implements AditViewFullBannerListener, AditViewListener {

    private final static String LOG_TAG = SplashScreenActivity.class.getSimpleName();
    private AQuery aQuery;
    /**
     * Counts outstanding completions before moving on. Each instance of this activity counts its
     * own downloads.
     */
    private volatile Integer downloadCount = 0;
    private ImageDownloadManager imageDownloadManager;
    private ProgressDialog pd;
    private CapptainAgent capptainAgent;
    /**
     * Stored launch count: 0 until a first full load completes, then 1.
     */
    private int launchCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.capptainAgent = CapptainAgent.getInstance(this);
        setContentView(R.layout.activity_splash_screen);

        SharedPreferences settings = getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Resets the leave-hint-cancel flag on each start of the splash.
        editor.putBoolean(SharedPreferenceUris.PREFERENCE_LEAVE_HINT_CANCEL, false);
        editor.commit();

        // 0 means no load has finished yet. downloadFinished stores 1 after the first one that
        // completes.
        launchCount = settings.getInt(SharedPreferenceUris.PREFERENCE_LAUNCH_COUNT, 0);

        // Built on every launch but shown only when launchCount is 0.
        pd = new ProgressDialog(this);
        pd.setTitle(R.string.splash_dialog_title);
        pd.setMessage(getResources().getString(R.string.splash_loading));
        pd.setCancelable(false);

        // Three cases: offline first launch asks to retry, an online launch starts the downloads,
        // and offline later launches go straight to MainActivity with stored data.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext()) && launchCount == 0) {
            final Button okButton = (Button) getLayoutInflater().inflate(R.layout.alert_dialog_button, null);
            okButton.setText(getResources().getText(R.string.retry));

            final Dialog dialog = DialogUtils.createAlertDialog(this, "Alerte!", "Une connexion Internet est necessaire pour utiliser cette application", okButton);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // While still offline the click does nothing and the dialog stays up, since it
                    // cannot be cancelled.
                    if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        dialog.dismiss();
                        if (launchCount == 0) {
                            pd.show();
                        }
                        capptainAgent.startJob("Chargement", null);
                        downloadCategories();
                        downloadVideos();
                    }
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }else if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            if (launchCount == 0) {
                pd.show();
            }
            capptainAgent.startJob("Chargement", null);
            downloadCategories();
            downloadVideos();
        }else{
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            this.finish();
        }
    }

    private void downloadCategories() {
        // Fetches the category list; when it arrives, it fans out the other downloads.
        Downloader.downloadCategoryList(getApplicationContext(),new CategoryCallback() {
            @Override
            public void callbackCall(CategoryList categoryList) {
                if (categoryList != null) {
                    ContentProviderHelper.setCategories(SplashScreenActivity.this, categoryList);

                    // Adds 2 for the two downloadFinished calls: one from the image download
                    // callback and one from the category 11 headers. This happens only when the
                    // list is non-null.
                    downloadCount += 2;

                    downloadCategoryImages(categoryList);
                    downloadContent(Backend.HOME_ID);
                    // These per-category header downloads are not counted, so the splash can move
                    // on before they finish.
                    for(Category category : categoryList.getCategories()){
                        downloadContentBackground(category.getId());
                    }
                } else if (launchCount == 0) {
                    // Nothing can be shown without the categories
                    pd.cancel();
                    DialogUtils.showNoConnectionDialog(SplashScreenActivity.this);
                } else {
                    // A later launch goes on with the stored data
                    downloadCount++;
                    // Bumping first keeps the count balanced: from 0 it goes to 1 and back to 0,
                    // which ends the job and starts the interstitial.
                    downloadFinished();
                }
            }
        });
    }

    private void downloadVideos() {
        // Videos are not counted in downloadCount and are saved whenever they arrive.
        Downloader.downloadVideos(getApplicationContext(),new VideoCallback() {

            @Override
            public void callbackCall(VideoList videoList) {

                saveVideos(videoList);
            }
        });
    }

    private void downloadContentBackground(final int categoryId) {
        Downloader.downloadHeaders(getApplicationContext(),new HeadersCallback() {
            @Override
            public void callbackCall(ContentList content, boolean done) {
                // Partial results, with done false, are dropped.
                if(done){
                    saveContent(content, categoryId);
                }
            }
        },categoryId);
    }

    private void downloadContent(final int categoryId) {
        // Only this request is kept, so it is the one onDestroy cancels.
        aQuery = Downloader.downloadHeaders(getApplicationContext(),new HeadersCallback() {
            @Override
            public void callbackCall(ContentList content, boolean done) {
                // Counts down on every callback, before the save, whether or not done is set.
                downloadFinished();
                if(done){
                    saveContent(content, categoryId);
                }

            }
        },categoryId);
    }

    private void saveContent(ContentList content, int categoryId) {
        if (content != null) {
            ContentProviderHelper.setHeaders(this, content, categoryId, true);
        } else {
            Log.i(LOG_TAG, "CategoryList json is null.");
        }

    }

    private void downloadCategoryImages(CategoryList categoryList) {
        imageDownloadManager = new ImageDownloadManager(categoryList);
        imageDownloadManager.execute(getApplicationContext(),new ImageDownloadManager.OnImagesDownloaded() {

            @Override
            public void callback() {
                downloadFinished();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (aQuery != null) {
            aQuery.ajaxCancel();
        }
        super.onDestroy();
    }

    private void saveVideos(VideoList videoList) {
        Log.i(LOG_TAG, "Save videos.");
        if (videoList != null) {
            ContentProviderHelper.setVideos(getApplicationContext(), videoList, true);

        } else {
            Log.i(LOG_TAG, "CategoryList json is null.");
        }
    }

    private void downloadFinished() {
        // Decrement, then test: after the += 2, the image callback takes the count to 1 and the
        // home headers to 0, which ends the Chargement job. A first launch then stores 1, closes
        // the progress dialog and asks about push; later launches go to the ad.
        downloadCount--;
        if(downloadCount == 0){
            capptainAgent.endJob("Chargement");
            if(launchCount == 0){
                SharedPreferences settings = getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(SharedPreferenceUris.PREFERENCE_LAUNCH_COUNT, 1);
                editor.commit();
                this.pd.cancel();
                showPushAccessDialog();
            }else{
                startInterstitial();
            }
        }

    }

    private void showPushAccessDialog() {
        // Either button saves the choice, reports it with CapptainUtils.sendAppInfo and starts the
        // interstitial. The positive button is the refusal (false), the negative one the
        // acceptance (true).
        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.app_name);
        adb.setMessage(R.string.push_access);
        adb.setPositiveButton(R.string.do_not_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(SharedPreferenceUris.PREFERENCE_PUSH_NOTIFICATION, false);
                CapptainUtils.sendAppInfo(getApplicationContext(), false);
                editor.commit();
                startInterstitial();
            }
        });
        adb.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(SharedPreferenceUris.PREFERENCE_PUSH_NOTIFICATION, true);
                CapptainUtils.sendAppInfo(getApplicationContext(), true);
                editor.commit();
                startInterstitial();
            }
        });
        // Only one of the two buttons closes it
        adb.setCancelable(false);
        adb.create().show();
    }

    /**
     * MainActivity is started from fullBannerReadyToBeHidden, or when no ad is received.
     */
    private void startInterstitial(){
        AditView interstitialBanner = (AditView)findViewById(R.id.interstitialBanner);
        // This activity receives both the ad result and the full-banner close.
        interstitialBanner.setAditViewListener(this);
        interstitialBanner.setAditViewFullBannerListener(this);
        interstitialBanner.showAd();

    }

    @Override
    public void requestDidStart(AditView aditView) {
    }

    @Override
    public void didReceiveAd(AditView aditView) {
    }

    @Override
    public void didFailToReceiveAd(AditView aditView) {
        Log.i("Digital Advert", "Error while getting advertising");
        // A failed ad goes straight on to MainActivity, as if the banner had been closed.
        fullBannerReadyToBeHidden();
    }


    @Override
    public void didDisplayAd(AditView aditView) {
    }

    @Override
    public void fullBannerReadyToBeHidden() {
        // The splash is finished so Back does not return to it. It goes on only once.
        if (!isFinishing()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            this.finish();
        }

    }


}
