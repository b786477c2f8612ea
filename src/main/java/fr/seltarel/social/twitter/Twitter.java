/*
 * Builds one TwitterEngine and one TwitterSession from a four-entry string-array resource and runs
 * requests with them on an AsyncTask. create must be called before execute, or the request and
 * listener receive a null engine and session.
 */
package fr.seltarel.social.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import fr.seltarel.social.helper.Request;
import fr.seltarel.social.helper.RequestListener;

/**
 * The app's Twitter account. Its keys come from a string array: consumer key, consumer secret,
 * access token and access token secret.
 */
public class Twitter {

	private static final String LOG_TAG = Twitter.class.getSimpleName();

	/**
	 * Resource id of the string array, resolved only in create.
	 */
	private int keysArray;
	private TwitterEngine engine;
	private TwitterSession session;

	public Twitter(int keysArray) {
		this.keysArray = keysArray;
	}

	public void create(Activity activity) {
		// Needs at least four entries, else ArrayIndexOutOfBoundsException; entries 0 and 1 go to
		// the engine, 2 and 3 to the session.
		String[] keys = activity.getResources().getStringArray(keysArray);
		engine = new TwitterEngine(keys[0], keys[1]);
		session = new TwitterSession(keys[2], keys[3]);
	}

	/**
	 * Runs the request off the UI thread, then the listener on it.
	 */
	public void execute(final Request<TwitterSession, TwitterEngine> request, final RequestListener<TwitterSession, TwitterEngine> listener) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// A failure is only logged; the listener still runs and cannot tell success
					// from failure.
					request.run(engine, session);
				} catch (Exception e) {
					Log.e(LOG_TAG, "Request failed", e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after doInBackground, including after a failure.
				listener.onPostExecute(engine, session);
			}
		}.execute();
	}
}
