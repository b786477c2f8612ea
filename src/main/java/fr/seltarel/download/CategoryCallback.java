/*
 * Receives the category list once its asynchronous download completes.
 */
package fr.seltarel.download;

import fr.seltarel.model.CategoryList;

public interface CategoryCallback {

    /**
     * Callback.
     *
     * @param list Category list, or null when the download failed.
     */
    public void callbackCall(CategoryList list);
}
