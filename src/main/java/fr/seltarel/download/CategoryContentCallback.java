/*
 * Receives one downloaded article or diaporama, delivered through their common Content type.
 */
package fr.seltarel.download;

import fr.seltarel.model.Content;

public interface CategoryContentCallback {

    /**
     * Call back.
     *
     * @param list
     *            Downloaded content, or null when it could not be parsed.
     */
    public void callbackCall(Content list);
}
