/*
 * Run by Twitter.execute on a background thread; anything it throws is only logged.
 */
package fr.seltarel.social.helper;

/**
 * Work done with a social network's engine and session, off the UI thread.
 */
public interface Request<S, E> {

	public void run(E engine, S session) throws Exception;
}
