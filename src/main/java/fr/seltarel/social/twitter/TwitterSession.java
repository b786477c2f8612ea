/*
 * Has only getters, so the token pair is fixed once built; TwitterEngine.statusesUpdate reads it
 * on each post.
 */
package fr.seltarel.social.twitter;

/**
 * The OAuth access token pair of the Twitter account.
 */
public class TwitterSession {

	private String token;
	private String tokenSecret;

	public TwitterSession(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
