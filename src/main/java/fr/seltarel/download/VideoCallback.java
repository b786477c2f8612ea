/*
 * Receives a page of videos, or null when the download returned nothing.
 */
package fr.seltarel.download;

import fr.seltarel.model.VideoList;

public interface VideoCallback {
    /**
     * Call back.
     *
     * @param list
     *            List of videos.
     */
    public void callbackCall(VideoList list);
}
