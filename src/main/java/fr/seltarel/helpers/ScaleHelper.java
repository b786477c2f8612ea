/*
 * Holds one process-wide text scale for article text. The first getScaleHelper call reads the base
 * title, author and content sizes from dimension resources, and the last saved factor from private
 * preferences (default 1.0). Later calls return that same instance. zoomIn and zoomOut step the
 * factor by 0.1 and save it at once, and the getters multiply each base size by the current
 * factor.
 */
package fr.seltarel.helpers;

import android.content.Context;

import fr.seltarel.R;

public class ScaleHelper {

    public static final float ZOOM_DELTA = 0.1f;

    private static final String SCALE_HELPER_PREFERENCES = "SCALE_HELPER_PREFERENCES";
    private static final String PREF_SCALE_FACTOR = "PREF_SCALE_FACTOR";

    private static ScaleHelper scaleHelper;

    private float titleSize;
    private float authorsSize;
    private float contentSize;

    private float scaleFactor;

    private ScaleHelper() { }

    public static ScaleHelper getScaleHelper(Context context) {
        if (scaleHelper == null) {
            scaleHelper = new ScaleHelper();
            scaleHelper.titleSize = context.getResources().getDimension(R.dimen.title_size);
            scaleHelper.authorsSize = context.getResources().getDimension(R.dimen.authors_size);
            scaleHelper.contentSize = context.getResources().getDimension(R.dimen.content_size);
            scaleHelper.scaleFactor = context.getSharedPreferences(SCALE_HELPER_PREFERENCES, Context.MODE_PRIVATE).getFloat(PREF_SCALE_FACTOR, 1.0f);
        }
        return scaleHelper;
    }

    public void zoomOut(final Context context) {
        // The bound is tested before the step, so a factor of 0.5 still passes and can drop one
        // more step, to about 0.4.
        if (scaleFactor >= 0.5) {
            scaleFactor -= ZOOM_DELTA;
            saveZoomFactor(context);
        }
    }

    public void zoomIn(final Context context) {
        // Likewise a factor of 2.0 still passes, so the highest reachable value is about 2.1.
        if (scaleFactor <= 2.0f) {
            scaleFactor += ZOOM_DELTA;
            saveZoomFactor(context);
        }
    }

    private void saveZoomFactor(Context context) {
        context.getSharedPreferences(SCALE_HELPER_PREFERENCES, Context.MODE_PRIVATE).edit().putFloat(PREF_SCALE_FACTOR, scaleFactor).commit();
    }

    public float getTitleSize() {
        return titleSize * scaleFactor;
    }

    public float getAuthorsSize() {
        return authorsSize * scaleFactor;
    }

    public float getContentSize() {
        return contentSize * scaleFactor;
    }

}
