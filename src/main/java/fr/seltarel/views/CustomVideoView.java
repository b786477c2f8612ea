/*
 * Records the URI given to setVideoURI so it can be read back later, and calls an optional
 * listener once start or pause has run.
 */
package fr.seltarel.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that keeps the URI it plays and tells its listener when playback starts or pauses.
 */
public class CustomVideoView extends VideoView {

	public interface PlayPauseListener {
		public void onPlay();

		public void onPause();
	}

	private Uri videoURI;
	private PlayPauseListener mediaStateListener;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVideoURI(Uri uri) {
		// Stored before delegating, so getVideoURI returns it even if opening the video fails.
		videoURI = uri;
		super.setVideoURI(uri);
	}

	public Uri getVideoURI() {
		return videoURI;
	}

	public void setMediaStateListener(PlayPauseListener mediaStateListener) {
		this.mediaStateListener = mediaStateListener;
	}

	@Override
	public void start() {
		super.start();
		// Called after super, so the listener sees the new state; with no listener set, nothing is
		// called.
		if (mediaStateListener != null) {
			mediaStateListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mediaStateListener != null) {
			mediaStateListener.onPause();
		}
	}
}
