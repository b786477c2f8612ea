/*
 * Holds the three bitmaps for a category's menu, tab-bar and selected tab-bar icons, matching
 * CategoryIconType and Category's three icon strings. The fields are set once in the constructor
 * and only have getters; any of them is null if null was passed.
 */
package fr.seltarel.model;

import android.graphics.Bitmap;

public class CategoryIcons {

    private Bitmap menuIcon;
    private Bitmap tabBarIcon;
    private Bitmap tabBarIconSelect;

    public CategoryIcons(Bitmap menuIcon, Bitmap tabBarIcon, Bitmap tabBarIconSelect) {
        this.menuIcon = menuIcon;
        this.tabBarIcon = tabBarIcon;
        this.tabBarIconSelect = tabBarIconSelect;
    }

    public Bitmap getMenuIcon() {
        return menuIcon;
    }

    public Bitmap getTabBarIcon() {
        return tabBarIcon;
    }

    public Bitmap getTabBarIconSelect() {
        return tabBarIconSelect;
    }
}
