/*
 * Wraps a library failure, such as a TwitterException, as a checked exception with it as cause.
 */
package fr.seltarel.social;

/**
 * A social network refused or failed a request.
 */
public class SocialException extends Exception {

	public SocialException(Throwable cause) {
		super(cause);
	}
}
