/*
 * Describes one category decoded from JSON: its id, name, home flag, colour, tab-bar position, and
 * the icon strings for the menu, the tab bar and the selected tab bar. The @SerializedName keys
 * map the lower-case JSON names onto these fields, and every field is plain mutable state behind a
 * getter and a setter.
 */
package fr.seltarel.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

    private int id;
    private String name;
    @SerializedName("ishomecat")
    private int isHomeCat;
    private String color;
    @SerializedName("tabbarpos")
    private int tabBarPos;
    @SerializedName("tabbaricon")
    private String tabBarIcon;
    @SerializedName("tabbariconselect")
    private String tabBarIconSelect;
    @SerializedName("menuicon")
    private String menuIcon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw int from "ishomecat" rather than a boolean, so callers do the comparison
     * themselves; it is 0 when the key is absent.
     */
    public int isHomeCat() {
        return isHomeCat;
    }

    public void setHomeCat(int homeCat) {
        isHomeCat = homeCat;
    }

    /**
     * The colour is kept as a string and parsed on every call. "16711680" gives 16711680, and null
     * or "" gives 0. A non-numeric or out-of-range string such as "#FF0000" makes parseInt throw
     * NumberFormatException.
     */
    public int getColor() {
        return !TextUtils.isEmpty(color) ? Integer.parseInt(color) : 0;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getTabBarPos() {
        return tabBarPos;
    }

    public void setTabBarPos(int tabBarPos) {
        this.tabBarPos = tabBarPos;
    }

    public String getTabBarIcon() {
        return tabBarIcon;
    }

    public void setTabBarIcon(String tabBarIcon) {
        this.tabBarIcon = tabBarIcon;
    }

    public String getTabBarIconSelect() {
        return tabBarIconSelect;
    }

    public void setTabBarIconSelect(String tabBarIconSelect) {
        this.tabBarIconSelect = tabBarIconSelect;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    @Override
    public String toString() {
        // Renders the fields as JSON-like text under the same keys as the JSON mapping. Every
        // value is quoted, the ints included, and a null field appears as "null".
        return "\n{ \"id\" :\"" + id + "\",\n" +
                "\"name\":\"" + name + "\",\n" +
                "\"ishomecat\":\"" + isHomeCat + "\",\n" +
                "\"color\":\"" + color + "\",\n" +
                "\"tabbarpos\":\"" + tabBarPos + "\",\n" +
                "\"tabbaricon\":\"" + tabBarIcon + "\",\n" +
                "\"tabbariconselect\":\"" + tabBarIconSelect + "\",\n" +
                "\"menuicon\":\"" + menuIcon + "\"}";
    }
}
