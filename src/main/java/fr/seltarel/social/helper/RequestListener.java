/*
 * Called by Twitter.execute on the UI thread after the request, whether it succeeded or threw.
 */
package fr.seltarel.social.helper;

/**
 * Told on the UI thread once a Request has run.
 */
public interface RequestListener<S, E> {

	public void onPostExecute(E engine, S session);

	/**
	 * Does nothing, for callers that need no follow-up.
	 */
	public static class Default<S, E> implements RequestListener<S, E> {

		@Override
		public void onPostExecute(E engine, S session) {
		}
	}
}
