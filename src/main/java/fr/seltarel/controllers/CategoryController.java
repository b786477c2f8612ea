/*
 * Looks up categories by id in a process-wide map that is loaded from the content provider on
 * first use.
 */
package fr.seltarel.controllers;

import android.content.Context;

import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.model.Category;

import java.util.HashMap;
import java.util.List;

public final class CategoryController {

	private static HashMap<Integer,Category> categories =
			new HashMap<Integer,Category>();
	
	private CategoryController() {
		throw new UnsupportedOperationException();
	}
	
	public static Category getCategory(Context context, int categoryId) {
		// Loads only while the map is empty, so if the provider returns no categories every call
		// queries again; an unknown id yields null.
		if (categories.isEmpty()) {
			List<Category> categoriesList = ContentProviderHelper.retrieveCategories(context);
			for (Category category : categoriesList) {
				categories.put(category.getId(), category);
			}
		}
		return categories.get(categoryId);
	}
}
