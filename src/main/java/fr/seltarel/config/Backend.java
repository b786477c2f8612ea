/*
 * Holds the web service endpoints and the fixed category ids. Each URL is built once when the
 * class loads, so the backend.host property must be set before first use; later changes are not
 * seen.
 */
package fr.seltarel.config;

public final class Backend {
	
	// The system property "backend.host" points the app at another server (host[:port]).
	public final static String BASE_URL = System.getProperty("backend.host", "www.news-site.example");
	public final static String CATEGORIES_URL = "http://"+BASE_URL+"/webservice?method=list&type=categories";
	public final static String CONTENT_BY_ID_FORMAT = "http://"+BASE_URL+"/webservice?method=get&type=article&id=%d&catid=%d";
	/**
	 * Fill with String.format using the category id, then the page size. For example, (11, 20)
	 * gives ...&id=11&numberpp=20.
	 */
	public final static String CATEGORY_CONTENT_FORMAT = "http://"+BASE_URL+"/webservice?method=list&type=content&id=%d&numberpp=%d";
	public final static String CATEGORY_NEXT_CONTENT_FORMAT = "http://"+BASE_URL+"/webservice?method=list&type=content&id=%d&numberpp=%d&startid=%d";
	
	/**
	 * The id here is fixed at 5, the same value as VIDEOS_ID. Fill with the page size, then the
	 * start id.
	 */
	public final static String NEXT_VIDEO_FORMAT = "http://"+BASE_URL+"/webservice?method=list&type=video&id=5&numberpp=%d&startid=%d";
	public final static String VIDEO_URL_FORMAT = "http://"+BASE_URL+"/webservice?method=list&type=video&numberpp=%d";
	
	public final static int HOME_ID = 11;
	public final static int IMAGES_ID = 12;
	public final static int LES_PLUS_LUS_ID = 10;
	public final static int EVENT_ID = 4;
	public final static int VIDEOS_ID = 5;
	
	private Backend() {
		
	}
}
