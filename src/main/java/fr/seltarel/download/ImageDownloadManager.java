/*
 * Downloads category icon images, stores each one through ContentProviderHelper, and signals once
 * when all have been handled. The constructor counts the valid icon urls and keeps only the
 * categories that have any. execute then starts one byte request per valid url. Each response
 * decrements the shared count, and the completion callback fires when it reaches zero. A separate
 * static helper decodes a single image url into a Bitmap for its caller.
 */
package fr.seltarel.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.model.Category;
import fr.seltarel.model.CategoryIconType;
import fr.seltarel.model.CategoryList;

import java.util.ArrayList;
import java.util.List;

/**
 * Image downloader manager.
 */
public class ImageDownloadManager {

    /**
     * Holds only categories with at least one valid icon url; execute iterates over these.
     */
    private List<Category> categories;

    /**
     * Number of icon responses still awaited. It is set in the constructor and decremented by
     * every response, so the completion callback relies on execute running once per instance.
     */
    private volatile int count = 0;

    /**
     * Keeps the categories that have at least one valid icon url and counts the icons to download.
     *
     * @param categoryList Category list.
     */
    public ImageDownloadManager(CategoryList categoryList) {
        categories = new ArrayList<Category>();
        // Example: a category with valid menu and tab bar urls but an invalid selected url adds 2
        // to count and is kept. A category with no valid url adds nothing and is dropped.
        for (Category category : categoryList.getCategories()) {
            boolean hasIcon = false;
            if (URLUtil.isValidUrl(category.getMenuIcon())) {
               count++;
               hasIcon = true;
            }
            if (URLUtil.isValidUrl(category.getTabBarIcon())) {
                count++;
                hasIcon = true;
            }
            if (URLUtil.isValidUrl(category.getTabBarIconSelect())) {
                count++;
                hasIcon = true;
            }

            if (hasIcon) {
                categories.add(category);
            }
        }
    }

    /**
     * Load category icons.
     *
     * @param context Context.
     * @param callback Callback.
     */
    public void execute(Context context, OnImagesDownloaded callback) {
        // With no icon to download, every icon is already loaded
        if (count == 0) {
            callback.callback();
        }
        // categories is empty whenever count is 0, so no request follows the early callback above.
        AQuery aQuery = new AQuery(context);
        for (Category category : categories) {
            // These are the same validity checks the constructor counted, so exactly count
            // requests are started.
            if (URLUtil.isValidUrl(category.getMenuIcon())) {
                loadBitmap(context, category.getId(), CategoryIconType.MENU, aQuery, category.getMenuIcon(), callback);
            }
            if (URLUtil.isValidUrl(category.getTabBarIcon())) {
                loadBitmap(context, category.getId(), CategoryIconType.TAB_BAR, aQuery, category.getTabBarIcon(), callback);
            }
            if (URLUtil.isValidUrl(category.getTabBarIconSelect())) {
                loadBitmap(context, category.getId(), CategoryIconType.TAB_BAR_SELECT, aQuery, category.getTabBarIconSelect(), callback);
            }
        }
    }

    /**
     * Load image and store it as a category icon.
     *
     * @param context Context.
     * @param categoryId Category id database.
     * @param type Icon type.
     * @param aQuery Query.
     * @param url Url.
     * @param callback Callback called once every icon has been loaded.
     */
    private void loadBitmap(final Context context, final int categoryId, final CategoryIconType type, AQuery aQuery, String url,
            final OnImagesDownloaded callback) {
        aQuery.ajax(url, byte[].class, new AjaxCallback<byte[]>() {
            @Override
            public void callback(String url, byte[] object, AjaxStatus status) {
                // Every response counts, failed ones included. On failure object may be null and
                // is still passed to setIcon, so completion is reached even when some downloads
                // fail.
                count--;
                ContentProviderHelper.setIcon(context, categoryId, type, object);
                if (count == 0) {
                    callback.callback();
                }
            }
        });
    }

    /**
     * Fetches url with the given AQuery and decodes the bytes. The callback receives null when no
     * bytes came back or decodeByteArray could not decode them.
     */
    public static void loadBitmap(String url, AQuery query, final OnImageDownloaded callback) {
        query.ajax(url, byte[].class, new AjaxCallback<byte[]>() {
            @Override
            public void callback(String url, byte[] object, AjaxStatus status) {
                Bitmap bitmap = null;
                if (object != null) {
                    bitmap = BitmapFactory.decodeByteArray(object, 0, object.length);
                }
                callback.callback(bitmap);
            }
        });
    }

    /**
     * Receives the decoded image, or null, from the static loadBitmap.
     */
    public interface OnImageDownloaded {
        /**
         * Convert to image.
         * 
         * @param bitmap Bitmap.
         */
        public void callback(Bitmap bitmap);
    }

    /**
     * Completion signal for execute, fired when the count of pending icons reaches zero.
     */
    public interface OnImagesDownloaded {
        /**
         * End data callback.
         */
        public void callback();
    }
}
