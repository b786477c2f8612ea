/*
 * Extends Content with the doctor, modAuthor and modDoctor strings and a list of ArticlePage
 * pages. Gson fills modAuthor and modDoctor from the JSON keys "modauthor" and "moddoctor" when
 * ContentList.toContentList decodes an item whose type is "article".
 */
package fr.seltarel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Article extends Content {

    private static final String LOG_TAG = Article.class.getSimpleName();

    private String doctor;
    @SerializedName("modauthor")
    private String modAuthor;
    @SerializedName("moddoctor")
    private String modDoctor;
    /**
     * Kept as given: getPages returns this same list reference, and the field stays null if the
     * JSON has no "pages" key.
     */
    private List<ArticlePage> pages;

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setModAuthor(String modAuthor) {
        this.modAuthor = modAuthor;
    }

    public void setModDoctor(String modDoctor) {
        this.modDoctor = modDoctor;
    }

    public void setPages(List<ArticlePage> pages) {
        this.pages = pages;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getModAuthor() {
        return modAuthor;
    }

    public String getModDoctor() {
        return modDoctor;
    }

    public List<ArticlePage> getPages() {
        return pages;
    }
}
