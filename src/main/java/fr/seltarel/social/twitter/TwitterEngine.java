/*
 * Wraps one twitter4j client holding the consumer key pair; each status update first installs the
 * session's access token, then posts, turning TwitterException into SocialException.
 */
package fr.seltarel.social.twitter;

import fr.seltarel.social.SocialException;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Posts to Twitter through twitter4j, whose default configuration also reads its system
 * properties (twitter4j.restBaseURL).
 */
public class TwitterEngine {

	private twitter4j.Twitter twitter;

	public TwitterEngine(String consumerKey, String consumerSecret) {
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
	}

	public void statusesUpdate(TwitterSession session, String status) throws SocialException {
		// Set on every call, so the session of the latest call is the one this client uses.
		twitter.setOAuthAccessToken(new AccessToken(session.getToken(), session.getTokenSecret()));
		try {
			twitter.updateStatus(status);
		} catch (TwitterException e) {
			throw new SocialException(e);
		}
	}
}
