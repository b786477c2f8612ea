/*
 * Receives a page of category headers, or null when download or parsing failed, together with an
 * append flag.
 */
package fr.seltarel.download;

import fr.seltarel.model.ContentList;

public interface HeadersCallback {

    /**
     * Callback.
     *
     * @param list List of headers.
     * @param appendData Call update or replacement of data.
     */
    public void callbackCall(ContentList list, boolean appendData);
}
