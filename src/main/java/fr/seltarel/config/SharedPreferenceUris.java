/*
 * Names the shared preference file and the keys stored in it, so every reader and writer uses the
 * same strings.
 */
package fr.seltarel.config;

/**
 * Key of the shared preferences 
 */
public final class SharedPreferenceUris {
	
	/**
	 * File name used to open the preferences; the key constants below are stored in this file.
	 */
	public final static String PREFERENCE_NAME = "fr.seltarel.preference";
	
	public final static String PREFERENCE_CONTENT_TIMESTAMP = "content.timestamp";
	
	public final static String PREFERENCE_VIDEOS_TIMESTAMP = "videos.timestamp";

	public final static String PREFERENCE_CATEGORY_TIMESTAMP = "category.timestamp";
	
	public final static String PREFERENCE_MIN_HEADER_INDEX = "headers.min";
	
	public final static String PREFERENCE_MAX_HEADER_INDEX = "headers.max";
	
	public final static String PREFERENCE_CATEGORY_TOTAL_NUMBER = "category.total.number";
	
	public final static String PREFERENCE_LEAVE_HINT_CANCEL = "leave.hint.cancel";
	
	public final static String PREFERENCE_LAUNCH_COUNT = "launch.count";
	
	public final static String PREFERENCE_PUSH_NOTIFICATION = "push.notification";
	
	private SharedPreferenceUris(){
		
	}
}
