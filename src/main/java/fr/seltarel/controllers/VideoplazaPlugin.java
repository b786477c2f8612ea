/*
 * Plays ads before a video's content in one player view. After construction, init must be called:
 * it saves the content URI and installs the player listeners. The first play stops playback and
 * requests ads. The returned list is read as a queue from its head: standard spots are played in
 * turn, and other entries are only tracked and dropped. When the queue is empty, the saved URI is
 * reloaded, the listeners are swapped for content ones, and the end of the content finishes the
 * activity.
 */
package fr.seltarel.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.views.CustomVideoView;

import java.util.ArrayList;
import java.util.List;

import se.videoplaza.kit.adrequestor.AdRequestor;
import se.videoplaza.kit.adrequestor.ContentMetadata;
import se.videoplaza.kit.adrequestor.RequestSettings;
import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.LinearCreative;
import se.videoplaza.kit.model.MediaFile;
import se.videoplaza.kit.tracker.Tracker;

public class VideoplazaPlugin {
	
	// Adrequestor Object
	private AdRequestor adRequestor;
	// Request MetaData Object
	private ContentMetadata contentMetadata;
	//settings
	private RequestSettings requestSettings;
	//Tracker object: to track the ads during the video playback
	private Tracker tracker;
	
	//this is a list of availables ads currently available
	private List<Ad> adsList = new ArrayList<Ad>();
	
	//Videoplayer and controllbar
	private CustomVideoView videoplayer;
	private CustomMediaController controlBar;
	private Activity activity;
	/**
	 * Holds the creative while an ad is playing and is null otherwise; the completion and quartile
	 * callbacks use it to tell ad playback from content.
	 */
	private LinearCreative linearCreative;
	private Uri videoContentURI;
	private ProgressDialog pd;
	
	public VideoplazaPlugin(Activity activity){
		this.activity = activity;
	}
	
	public void init(CustomVideoView player, CustomMediaController controls){
		
		Log.d("VideoplazaPlugin", "init VideoplazaPlugin");
		
		pd = new ProgressDialog(activity);
		pd.setTitle(R.string.splash_dialog_title);
		pd.setMessage(activity.getResources().getString(R.string.standard_loading));
		pd.setCancelable(false);
		
		videoplayer = player;
		controlBar = controls;		
		// Saved before any ad replaces the view's URI, so that playContent can restore it.
		videoContentURI = player.getVideoURI();
		configPlayer();
		configVideoplaza();
		
	}
	
	private void configVideoplaza(){
		
		Log.d("VideoplazaPlugin", "config");
		contentMetadata = new ContentMetadata();
		tracker = new Tracker();
		adRequestor = new AdRequestor("fr-advideum.videoplaza.tv");
		
		//THIS IS THE CATEGORY OF THE AD REQUEST -> What you add here is what is used to get the targeting
		contentMetadata.setCategory("planetandroid");
		
		adRequestor.setOnInfoListener(new AdRequestor.OnInfoListener() {
			@Override
			public void onInfo(String warningType,  String detailedMessage) {
				Log.i("DemoPlayer", "Ad Request Warning: " + warningType + ": " + detailedMessage) ;
			}
		});
		
		tracker.setOnInfoListener(new Tracker.OnInfoListener() {
			@Override
			public void onInfo(String warningType,  String detailedMessage) {
				Log.i("DemoPlayer", "Tracker Warning: " + warningType + ": " + detailedMessage) ;
			}
		});
	}
	
	
	
	private void configPlayer(){
		
		/*****ON PREPARED****/
		
		videoplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i("DemoPlayer", "Player READY");
				pd.cancel();
				controlBar.show();
				// Runs on the first prepare and for each ad, because playAd keeps this listener;
				// playContent replaces it.
				startStatistic(videoplayer);
			}
		});

		/*****ON ERROR****/
		videoplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("DemoPlayer", "Player ERROR: " + what) ;
				// error not handled here
				return false;
			}
		});
		videoplayer.setMediaStateListener(new CustomVideoView.PlayPauseListener() {
			@Override
			public void onPlay() {
				Log.i("DemoPlayer", "Player PLAY");
				//request an ad when playback starts
				requestSettings = new RequestSettings();
				requestSettings.addInsertionPointType("p");
				// Clearing the listener right after this call means ads are requested only on the
				// first play.
				newAdRequest(requestSettings);
				//desactivate the listener
				videoplayer.setMediaStateListener(null);
			}
			@Override
			public void onPause() {
				Log.i("DemoPlayer", "Player PAUSE");
			}
		});

		videoplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Log.i("DemoPlayer", "Player COMPLETED");
				// A non-null creative means an ad just ended: its completion is tracked, it leaves
				// the queue head, and the next ad or the content follows. Otherwise the activity
				// closes.
				if(linearCreative != null)
				{
					tracker.track(linearCreative, "complete");
					//the ad is over
					linearCreative = null;
					//delete this element
					adsList.remove(0);
					//check if there is still other ads in the queue otherwise start the video
					checkNumOfAvailableAds();
				}
				else
				{
					activity.finish();
				}
			}
		});
	}
	
	private void startStatistic(final CustomVideoView videoplayer) {
		int duration = videoplayer.getDuration();
		// Callbacks fire at a tenth of the duration and then every quarter after that; for 20000
		// ms they fire at 2000, 7000, 12000 and 17000 ms. Each callback tracks only the quartile
		// the position falls strictly inside, so exactly 25, 50 or 75 percent tracks nothing. A
		// zero duration schedules no callback.
		int firstQuartil = duration/4;
		int startPercent = duration/10;
		
		for(int i = startPercent; i < duration; i += firstQuartil) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					//only an ad playing now is tracked
					if (linearCreative == null) {
						return;
					}
					int pos = videoplayer.getCurrentPosition();
					int curPercent = (pos*100)/videoplayer.getDuration();
					
					if(curPercent > 25 && curPercent < 50) {
						tracker.track(linearCreative, "firstQuartile");
					} else if(curPercent > 50 && curPercent < 75) {
						tracker.track(linearCreative, "midpoint");
					} else if(curPercent > 75 && curPercent < 100) {
						tracker.track(linearCreative, "thirdQuartile");
					}
						
					Log.i("VideoplazaPlugin", "position " + curPercent + "%");
				}
			}, i);
		}
	}
	
	private void newAdRequest(RequestSettings requestSettings){
		Log.i("DemoPlayer", "NEW AD REQUEST") ;
		//first stop the video
		videoplayer.stopPlayback();
		// The listener replaces the queue with the returned list, and the removals below act on
		// that list.
		adRequestor.requestAds(contentMetadata, requestSettings, new AdRequestor.AdRequestListener() {
            @Override
            public void onComplete(List<Ad> ads) {
            		//keep the ads to play
            		adsList = ads;
            		//play the ads, or the content if there are none
        			checkNumOfAvailableAds();
            }
        });
	}
	
	/**
	 * Works with filterAds to drain the queue recursively. Every entry that is not a standard spot
	 * is removed before the next check, so the recursion stops at the first playable spot or at an
	 * empty queue.
	 */
	private void checkNumOfAvailableAds()
	{
		Log.i("DemoPlayer", "Number of Ads to play: " + adsList.size()) ;
		//no ads so start videocontent
		if(adsList.isEmpty())
		{
			playContent();
		}
		else
		{
			filterAds();
		}
	}
	
	private void filterAds(){
		Ad ad = adsList.get(0);
		// Only standard spots are played; inventory entries are tracked as an impression and other
		// types as unsupported, and neither is played.
		if(ad.getType().equals("spot_standard"))
		{	
			playAd(ad);
		}
		else if(ad.getType().equals("inventory"))
		{	
			tracker.track(ad, "impression") ;
			adsList.remove(0);
			checkNumOfAvailableAds();
		}
		else
		{
			Log.i("DemoPlayer", "Ad Type not supported") ;
			tracker.track(ad, "adTypeNotSupported");
			adsList.remove(0);
			checkNumOfAvailableAds();
		}
	}
	
	private void playAd(Ad ad)
	{	
		Log.i("DemoPlayer", "CAMPAIGN ID: " + adsList.get(0).getCampaignId()) ;
		// Plays the first media file of the first creative, which is cast to LinearCreative.
		linearCreative = (LinearCreative) ad.getCreatives().get(0);
		MediaFile mediaFile = (MediaFile) linearCreative.getMediaFiles().get(0);
		Uri adUri = Uri.parse(mediaFile.getUri());
		videoplayer.setVideoURI(adUri);
		videoplayer.start();
		tracker.track(ad, "impression") ;
		tracker.track(linearCreative, "start");
		final String clickThrough = linearCreative.getClickThroughUri();
		// On touch-down, opens the click-through URI in another activity and tracks the click;
		// returning false leaves the event unconsumed.
		videoplayer.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent event) {
	            if (event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	                Log.i("DemoPlayer", "User click the ad") ;
	                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(clickThrough)); 
	                view.getContext().startActivity(intent);
	                tracker.track(linearCreative, "clickThrough");
	            }
				return false;
	        }
	});
	}
	
	private void playContent(){
			
		Log.i("DemoPlayer", "Start Video Content: " + videoContentURI);
		
		//get the instance of the capptain and mark the jobs
		final CapptainAgent capptainAgent = CapptainAgent.getInstance(activity); 
		videoplayer.setVideoURI(videoContentURI);
		// This buffering job ends when the content is prepared.
		capptainAgent.startJob("Video/buffering", null);
		
		// Replacing the first prepare listener means content playback schedules no quartile
		// tracking.
		videoplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starts the content, then shows the controls again 1000 ms later, on top of the
				// immediate show at the end of playContent.
				mp.start();
				//show the controls after a short delay
				new Handler().postDelayed(new Runnable() {
				     public void run() {
				    	 controlBar.show();
				     }
				}, 1000);
				
				capptainAgent.endJob("Video/buffering");
			}
		});
		// From here on, the end of playback always closes the activity, whatever linearCreative
		// holds.
		videoplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				activity.finish();
			}
		});
		
		// just to make be sure that the video cannot be clicked anymore
		videoplayer.setOnTouchListener(null);
		// The touch listener was cleared just above, so a tap on the content no longer opens the
		// last ad's link.
		controlBar.show();
	}
	
	
}
