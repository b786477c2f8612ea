/*
 * Fetches backend JSON through asynchronous AQuery requests and turns each response into model
 * objects, using Gson or ContentList.toContentList. The results go to the caller's callback
 * interfaces. Every public download method calls its callback even when the response is missing,
 * passing null so the caller can tell success from failure. loadAndSaveAllHeaders instead reads
 * categories from the content provider and writes the fetched headers back there. Two private
 * helpers compare a response's moddate with a value kept in SharedPreferences to decide whether
 * data is newer.
 */
package fr.seltarel.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import fr.seltarel.config.Backend;
import fr.seltarel.config.SharedPreferenceUris;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.model.Article;
import fr.seltarel.model.Category;
import fr.seltarel.model.CategoryList;
import fr.seltarel.model.Content;
import fr.seltarel.model.ContentList;
import fr.seltarel.model.Diaporama;
import fr.seltarel.model.VideoList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network downloader.
 */
public class Downloader {

    private static final String LOG_TAG = Downloader.class.getSimpleName();

    /**
     * Values of the response's "type" field that downloadContentById maps to Article and
     * Diaporama; any other value yields null.
     */
    private static final String CONTENT_TYPE_ARTICLE = "article";

    private static final String CONTENT_TYPE_DIAPORAMA = "diaporama";

    /**
     * Page size passed to every list query format, so each headers or video request asks for 20
     * items.
     */
    private static final int ARTICLE_NUMBER = 20;

    /**
     * On a response, Gson maps the whole JSON object to CategoryList. When the response is null,
     * as AQuery gives on failure, the callback still fires with null, so callers must handle both
     * cases.
     */
    public static void downloadCategoryList(final Context context, final CategoryCallback categoryCallback) {
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(Backend.CATEGORIES_URL, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                CategoryList categories = null;
                if (object != null) {
                    Gson gson = new Gson();
                    categories = gson.fromJson(object.toString(), CategoryList.class);
                } else {
                    Log.i(LOG_TAG, "CategoryList json is null.");
                }
                categoryCallback.callbackCall(categories);
            }
        });
    }

    /**
     * Sends one request per category already stored through ContentProviderHelper, and each
     * response that parses is saved with setHeaders. Nothing is stored for a category whose
     * request or parsing fails, and no callback reports completion. An empty stored list sends no
     * request.
     */
    public static void loadAndSaveAllHeaders(final Context context) {
        List<Category> categories = ContentProviderHelper.retrieveCategories(context);
        for (final Category category : categories) {
            AQuery aQuery = new AQuery(context);
            String query = String.format(Backend.CATEGORY_CONTENT_FORMAT, category.getId(), ARTICLE_NUMBER);

            aQuery.ajax(query, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    if (object != null) {
                        ContentList contentList = ContentList.toContentList(object);
                        if (contentList != null) {
                            // The final loop variable is captured per iteration, so each response
                            // writes to the category it was requested for.
                            ContentProviderHelper.setHeaders(context, contentList, category.getId(), true);
                        } else {
                            Log.i(LOG_TAG, "CategoryList json is null.");
                        }
                    } else {
                        Log.i(LOG_TAG, "Category content json is null.");
                    }
                }
            });
        }
    }

    /**
     * Fetches the first page of headers for one category and always calls back, passing null when
     * the response or its parsing fails. The AQuery used for the request is returned to the
     * caller.
     */
    public static AQuery downloadHeaders(final Context context, final HeadersCallback headersCallback, final int categoryId) {
        AQuery aQuery = new AQuery(context);
        String query = String.format(Backend.CATEGORY_CONTENT_FORMAT, categoryId, ARTICLE_NUMBER);
        aQuery.ajax(query, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                ContentList contentList = null;
                if (object != null) {
                    contentList = ContentList.toContentList(object);
                } else {
                    Log.i(LOG_TAG, "Category content json is null.");
                }
                // appendData is passed as true here, just as in downloadNextContent.
                headersCallback.callbackCall(contentList, true);
            }
        });
        return aQuery;
    }

    /**
     * Fetches the page that follows lastContentId in the given category, with the same null
     * handling and callback as downloadHeaders; unlike it, nothing is returned.
     */
    public static void downloadNextContent(final Context context, final HeadersCallback headersCallback, final int categoryId, final int lastContentId) {
        AQuery aQuery = new AQuery(context);
        String query = String.format(Backend.CATEGORY_NEXT_CONTENT_FORMAT, categoryId, ARTICLE_NUMBER, lastContentId);
        Log.i(LOG_TAG, " query: " + query);
        aQuery.ajax(query, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                ContentList contentList = null;
                if (object != null) {
                    contentList = ContentList.toContentList(object);
                } else {
                    Log.i(LOG_TAG, "Category content json is null.");
                }
                headersCallback.callbackCall(contentList, true);
            }
        });
    }

    /**
     * Fetches the videos after lastContentId, which Gson maps to VideoList; the callback receives
     * null when the response is null.
     */
    public static void downloadNextVideo(final Context context, final VideoCallback videoCallback, final int lastContentId) {
        AQuery aQuery = new AQuery(context);
        String query = String.format(Backend.NEXT_VIDEO_FORMAT,ARTICLE_NUMBER, lastContentId);
        Log.d("url-download" ,"downloadNextVideo : "+query);

        aQuery.ajax(query, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                VideoList videoList = null;
                if (object != null) {
                    videoList = new Gson().fromJson(object.toString(), VideoList.class);
                } else {
                    Log.i(LOG_TAG, "Category content json is null.");
                }
                videoCallback.callbackCall(videoList);
            }
        });
    }

    /**
     * Compares the response's moddate with the value stored under the per-category key
     * PREFERENCE_CONTENT_TIMESTAMP plus "." plus id, storing it and returning true only when it is
     * newer. Example: with 100 stored, a moddate of 150 returns true and stores 150, and a second
     * call with 150 then returns false. A missing or unreadable moddate counts as 0, so it returns
     * false whenever the stored value is 0 or more.
     */
    private static boolean isHeadersDownload(JSONObject jsonObject, Context context, int id) {
        int moddate = 0;
        try {
            moddate = jsonObject.getInt("moddate");
        } catch (JSONException e) {
            Log.i(LOG_TAG, "Can't parse json.");
        }

        SharedPreferences settings = context.getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        int contentTimestamp = settings.getInt(SharedPreferenceUris.PREFERENCE_CONTENT_TIMESTAMP + "." + id, 0);
        if (moddate > contentTimestamp) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(SharedPreferenceUris.PREFERENCE_CONTENT_TIMESTAMP + "." + id, moddate);
            // commit writes synchronously, so the new value is in place before true is returned.
            editor.commit();
            return true;
        }

        return false;
    }

    /**
     * Picks the model class from the "type" field: article gives Article, diaporama gives
     * Diaporama, and any other type leaves null.
     */
    public static AQuery downloadContentById(final Context context, final CategoryContentCallback contentCallback, final int contentId, final int categoryId) {
        AQuery aQuery = new AQuery(context);
        String query = String.format(Backend.CONTENT_BY_ID_FORMAT, contentId, categoryId);
        Log.i(LOG_TAG, " query: " + query);
        aQuery.ajax(query, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Content content = null;
                // A null response makes getString throw. Catching Throwable turns this, and any
                // Gson failure, into null content, so the callback always runs.
                try {
                    String type = object.getString("type");
                    if (TextUtils.equals(type, CONTENT_TYPE_ARTICLE)) {
                        content = new Gson().fromJson(object.toString(), Article.class);
                    } else if (TextUtils.equals(type, CONTENT_TYPE_DIAPORAMA)) {
                        content = new Gson().fromJson(object.toString(), Diaporama.class);
                    }
                } catch (Throwable e) {
                    Log.i(LOG_TAG, "Can't parse json.");
                }
                contentCallback.callbackCall(content);
            }

        });
        return aQuery;
    }

    /**
     * Fetches the first page of videos, ARTICLE_NUMBER items, with the same Gson mapping and null
     * handling as downloadNextVideo.
     */
    public static void downloadVideos(final Context context, final VideoCallback videoCallback) {
        AQuery aQuery = new AQuery(context);
        Log.d("url-download" ,"downloadVideo : "+String.format(Backend.VIDEO_URL_FORMAT, ARTICLE_NUMBER));
        aQuery.ajax(String.format(Backend.VIDEO_URL_FORMAT, ARTICLE_NUMBER), JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                VideoList videoList = null;
                if (object != null) {
                    videoList = new Gson().fromJson(object.toString(), VideoList.class);
                } else {
                    Log.i(LOG_TAG, "Category content json is null.");
                }
                videoCallback.callbackCall(videoList);
            }
        });

    }

    /**
     * Same newer-moddate test as isHeadersDownload, but it uses one global key,
     * PREFERENCE_VIDEOS_TIMESTAMP, for all videos rather than a key per id.
     */
    private static boolean isVideosDownload(JSONObject jsonObject, Context context) {
        int moddate = 0;
        try {
            moddate = jsonObject.getInt("moddate");
        } catch (JSONException e) {
            Log.i(LOG_TAG, "Can't parse json.");
        }

        SharedPreferences settings = context.getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        int videosTimestamp = settings.getInt(SharedPreferenceUris.PREFERENCE_VIDEOS_TIMESTAMP, 0);
        if (moddate > videosTimestamp) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(SharedPreferenceUris.PREFERENCE_VIDEOS_TIMESTAMP, moddate);
            editor.commit();
            return true;
        }

        return false;
    }

}
