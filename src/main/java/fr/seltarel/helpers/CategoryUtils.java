/*
 * Reads a per-category total from the app's private shared preferences, under the key made of the
 * total-number prefix, a dot and the category id. A category with no stored value gives 0.
 */
package fr.seltarel.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import fr.seltarel.config.SharedPreferenceUris;

public final class CategoryUtils {

    private CategoryUtils() {
        throw new UnsupportedOperationException();
    }

    public static int getCategoryTotalCount(Context context, int idCategory) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SharedPreferenceUris.PREFERENCE_CATEGORY_TOTAL_NUMBER + "." + idCategory, 0);
    }

}
