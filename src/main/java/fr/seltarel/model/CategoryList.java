/*
 * Wraps a category response: Gson maps the "tcateg" array onto the category list and "moddate"
 * onto modDate.
 */
package fr.seltarel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryList {

    private static final String LOG_TAG = CategoryList.class.getSimpleName();

    @SerializedName("tcateg")
    private List<Category> categories;
    /**
     * An int here, while Content keeps its modDate as a long.
     */
    @SerializedName("moddate")
    private int modDate;

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public int getModDate() {
        return modDate;
    }

    public void setModDate(int moddate) {
        this.modDate = moddate;
    }
}
