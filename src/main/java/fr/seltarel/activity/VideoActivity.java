/*
 * Plays one video from a URL passed in the launching intent and reports the viewing to Capptain.
 * The static newIntent factories fill the extras. onCreate wires the custom video view, media
 * controller and Videoplaza plugin, then starts playback. onResume and onPause open and close a
 * matching Capptain activity or job, whose kind depends on which extras are present, and onPause
 * also stores a leave-hint flag in shared preferences. The capptainAgent field set in onCreate is
 * read by onResume and onPause, which rely on the lifecycle running onCreate first.
 */
package fr.seltarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.R;
import fr.seltarel.config.SharedPreferenceUris;
import fr.seltarel.controllers.CustomMediaController;
import fr.seltarel.controllers.VideoplazaPlugin;
import fr.seltarel.model.VideoLight;
import fr.seltarel.views.CustomVideoView;

public class VideoActivity extends Activity {

	public static final String ARGUMENT_VIDEO_URL = "ARGUMENT_VIDEO_URL";
	public static final String ARGUMENT_VIDEO_CATEGORY = "ARGUMENT_VIDEO_CATEGORY";
	public static final String ARGUMENT_VIDEO_ID = "ARGUMENT_VIDEO_ID";
	public static final String ARGUMENT_VIDEO_NAME = "ARGUMENT_VIDEO_NAME";
	public static final String ARGUMENT_ARTICLE_PAGE = "ARGUMENT_ARTICLE_PAGE";
	
	CustomVideoView videoPlayer;

    private CapptainAgent capptainAgent;
    private int counter = 0;

    /**
     * Démarre le suivi Capptain de la vidéo
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d("VideoActivity", "onResume");

        Bundle customObjects = new Bundle();
        customObjects.putString("rubrique", getCategory());
        customObjects.putInt("video_id", getVideoId());
        customObjects.putString("video_nom", getVideoName());

        // Launches from the VideoLight factory carry an id and, when it is nonzero, track a
        // "Video" activity. The URL-and-page factory sets no id, so it reads 0 and falls through
        // to a job named after the page: page 3 gives "Article paginé/3/Video", and page 0 or no
        // page gives "Article/Video".
        if(getVideoId()!=0)
            CapptainAgent.getInstance(this).startActivity(this, "Video", customObjects);
        else if(getArticlePage()!=0) {
            capptainAgent.startJob("Article paginé/" + getArticlePage() + "/Video", customObjects);
        }
        else
            capptainAgent.startJob("Article/Video", customObjects);
    }

    @Override
    protected void onDestroy() {
        videoPlayer.suspend();
        super.onDestroy();
    }

    private static Intent createIntent(Context packageContext) {
		Intent intent = new Intent(packageContext, VideoActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as a user action, so the
        // activity being left does not receive onUserLeaveHint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		return intent;
	}

	/**
	 * Sets the url, category, id and title extras but no article page, so getArticlePage later
	 * reads 0.
	 */
	public static Intent newIntent(Context packageContext, VideoLight content, String category) {
		Intent intent = createIntent(packageContext);
		intent.putExtra(VideoActivity.ARGUMENT_VIDEO_URL, content.getUrl());
		intent.putExtra(VideoActivity.ARGUMENT_VIDEO_CATEGORY, category);
        intent.putExtra(VideoActivity.ARGUMENT_VIDEO_ID, content.getId());
        intent.putExtra(VideoActivity.ARGUMENT_VIDEO_NAME, content.getTitle());
		return intent;
	}

	/**
	 * Sets only the url and article page; the id then reads back as 0, which sends tracking down
	 * the article branches.
	 */
	public static Intent newIntent(Context packageContext, String videoUrl, int articlePage) {
		Intent intent = createIntent(packageContext);
		intent.putExtra(VideoActivity.ARGUMENT_VIDEO_URL, videoUrl);
		intent.putExtra(VideoActivity.ARGUMENT_ARTICLE_PAGE, articlePage);
		return intent;
	}

	private String getUrl() {
		// Unlike the other getters, there is no hasExtra check here: the intent must carry extras
		// with a URL, which both factories supply.
		return getIntent().getExtras().getString(VideoActivity.ARGUMENT_VIDEO_URL);

	}

    private int getArticlePage() {
        return getIntent().hasExtra(VideoActivity.ARGUMENT_ARTICLE_PAGE) ? getIntent().getExtras().getInt(VideoActivity.ARGUMENT_ARTICLE_PAGE) : 0;
    }

	private String getCategory() {
		return getIntent().hasExtra(VideoActivity.ARGUMENT_VIDEO_CATEGORY) ? getIntent().getExtras().getString(VideoActivity.ARGUMENT_VIDEO_CATEGORY) : null;
	}

    private String getVideoName() {
        return getIntent().hasExtra(VideoActivity.ARGUMENT_VIDEO_NAME) ? getIntent().getExtras().getString(VideoActivity.ARGUMENT_VIDEO_NAME) : null;
    }

    private int getVideoId() {
        return getIntent().hasExtra(VideoActivity.ARGUMENT_VIDEO_ID) ? getIntent().getExtras().getInt(VideoActivity.ARGUMENT_VIDEO_ID) : 0;
    }

    /**
     * Termine le suivi Capptain et mémorise que l'utilisateur a quitté la vidéo
     */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("VideoActivity", "onPause");
		// These job and activity names must match the ones started in onResume exactly, so any
		// change to the naming there must be made here too.
		if(getVideoId()!=0)
            CapptainAgent.getInstance(this).endActivity();
        else if(getArticlePage()!=0)
            capptainAgent.endJob("Article paginé/"+getArticlePage()+"/Video");
        else
            capptainAgent.endJob("Article/Video");
        // The buffering job is ended on every pause, whichever branch ran above.
        capptainAgent.endJob("Video/buffering");

        // The commit writes synchronously before the pause finishes.
        SharedPreferences settings = getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SharedPreferenceUris.PREFERENCE_LEAVE_HINT_CANCEL, true);
        editor.commit();
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		Log.d("VideoActivity", "url : " + getUrl());
        setContentView(R.layout.video_layout);

        capptainAgent = CapptainAgent.getInstance(this);

        videoPlayer = (CustomVideoView)findViewById(R.id.video_view);

        videoPlayer.setVideoURI(Uri.parse(getUrl()));

        CustomMediaController controlBar = new CustomMediaController(videoPlayer.getContext());
        controlBar.setMediaPlayer(videoPlayer);
        videoPlayer.setMediaController(controlBar);

        // The plugin receives both the player and the controller before start is called, so it is
        // set up ahead of playback.
        VideoplazaPlugin vpPlugin = new VideoplazaPlugin(this);
        vpPlugin.init(videoPlayer, controlBar);

        videoPlayer.start();
	}

}
