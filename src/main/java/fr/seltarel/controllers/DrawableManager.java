/*
 * Builds and caches the drawables shown for categories: tab bar icons, menu icons, coloured
 * stripes and one shared loading bitmap. Each getter checks a static map keyed by category id and
 * builds a drawable only on a miss. The bitmaps behind the tab bar and menu drawables come from a
 * shared icon cache that is filled from the content provider. The caches last for the process and
 * are never cleared here.
 */
package fr.seltarel.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import fr.seltarel.R;
import fr.seltarel.database.ContentProviderHelper;
import fr.seltarel.model.Category;
import fr.seltarel.model.CategoryIcons;
import fr.seltarel.views.ColoredStripeDrawableManager;

import java.util.HashMap;
import java.util.Map;

public class DrawableManager {

	/** The icons of categories **/
	private static Map<Integer, CategoryIcons> CATEGORY_ICONS = 
			new HashMap<Integer, CategoryIcons>();

	/** The drawables that are displayed in the tab bar **/
	private static Map<Integer, Drawable> TAB_BAR_ICONS = 
			new HashMap<Integer, Drawable>();

	/** The drawables of the category menu icons **/
	private static Map<Integer, Drawable> MENU_ICONS = 
			new HashMap<Integer, Drawable>();

	/** The drawables of coloured stripes of the categories **/
	private static Map<Integer, Drawable> COLORED_STRIPES = 
			new HashMap<Integer, Drawable>();

	/** The default image used as a loading placeholder **/
	private static Bitmap loadingStub = null;

	private DrawableManager() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets the icons for a given category: from the cache if possible,
	 * from the content provider otherwise.
	 **/
	private static CategoryIcons getIcons(Context context, int categoryId) {
		// A null from the provider leaves the lookup missing, so the provider is queried again on
		// the next call for that id.
		CategoryIcons icons = CATEGORY_ICONS.get(categoryId);

		if (icons == null) {
			icons = ContentProviderHelper.getIcons(context, categoryId);
			CATEGORY_ICONS.put(categoryId, icons);
		}
		return icons;
	}

	public static Drawable getTabBarDrawable(Context context, Category category) {
		Drawable drawable = TAB_BAR_ICONS.get(category.getId());
		if (drawable == null) {
			CategoryIcons icons = getIcons(context, category.getId());
			StateListDrawable stateListDrawable = new StateListDrawable();
			// The selected state is added first because a state list uses the first entry that
			// matches. The empty state set added next matches every state, so adding it first
			// would hide the selected icon.
			stateListDrawable.addState(
					new int[] {android.R.attr.state_selected},
					new BitmapDrawable(context.getResources(), icons.getTabBarIconSelect()));
			stateListDrawable.addState(
					new int[] {},
					new BitmapDrawable(context.getResources(), icons.getTabBarIcon()));
			drawable = stateListDrawable;
			TAB_BAR_ICONS.put(category.getId(), drawable);
		}
		return drawable;
	}

	public static Drawable getMenuDrawable(Context context, Category category) {
		Drawable drawable;
		// A non-zero colour gives a freshly built stripe on every call, with no caching; colour 0
		// falls back to the cached menu bitmap.
		if (category.getColor() != 0) {
			drawable = ColoredStripeDrawableManager.getColoredStripe(context, category.getColor());
		}
		else {
			drawable = MENU_ICONS.get(category.getId());
			if (drawable == null) {
				CategoryIcons icons = getIcons(context, category.getId());

				drawable = new BitmapDrawable(context.getResources(), icons.getMenuIcon());
				MENU_ICONS.put(category.getId(), drawable);
			}
		}
		return drawable;
	}

	public static Drawable getColoredStripeDrawable(Context context, Category category) {
		Drawable drawable = COLORED_STRIPES.get(category.getId());
		if (drawable == null) {
			// Keyed by category id only, so the stripe built from the first colour seen is kept
			// even if that category's colour later changes.
			drawable = ColoredStripeDrawableManager.getColoredStripe(context, category.getColor());
			COLORED_STRIPES.put(category.getId(), drawable);
		}
		return drawable;
	}

	public static Bitmap getLoadingStub(Context context) {
		// Decoded once; the same Bitmap is returned to every caller.
		if (loadingStub == null) {
			// load the default image from resources/drawable/.
			loadingStub = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_defaut);
		}
		return loadingStub;
	}
}
