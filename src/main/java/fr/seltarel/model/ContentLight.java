/*
 * Lightweight summary of a content item. It is used for the previous, next and related links of
 * Content and as the base of VideoLight. It can be built by Gson, from explicit values or from a
 * full Content, and it can be chained to other summaries through nextItem and prevItem.
 */
package fr.seltarel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentLight implements Serializable {

    private static final String LOG_TAG = ContentLight.class.getSimpleName();

    private ContentLight nextItem;
    private ContentLight prevItem;

    @SerializedName("pubdate")
    private int pubDate;
    @SerializedName("catid")
    private int catId;
    private String chapo;
    private int id;
    @SerializedName("mainimage")
    private String mainImage;
    private String title;
    private String type;

    public ContentLight getNextItem() {
        return nextItem;
    }

    public void setNextItem(ContentLight nextItem) {
        this.nextItem = nextItem;
    }

    public ContentLight getPrevItem() {
        return prevItem;
    }

    public void setPrevItem(ContentLight prevItem) {
        this.prevItem = prevItem;
    }

    /**
     * Protected, so outside this package only subclasses such as VideoLight call it; Gson reaches
     * it by reflection.
     */
    protected ContentLight() {
    }

    public ContentLight(int catId, String chapo, int id, String mainImage, String title, String type) {
        this.catId = catId;
        this.chapo = chapo;
        this.id = id;
        this.mainImage = mainImage;
        this.title = title;
        this.type = type;
    }

    /**
     * Copies the summary fields from a full Content. pubDate is not copied and stays 0, and the
     * nextItem and prevItem links stay null.
     */
    public ContentLight(Content content) {
        this.catId = content.getCatId();
        this.chapo = content.getChapo();
        this.id = content.getId();
        this.mainImage = content.getMainImage();
        this.title = content.getTitle();
        this.type = content.getType();
    }

    public int getPubDate() {
        return pubDate;
    }

    public void setPubDate(int pubDate) {
        this.pubDate = pubDate;
    }

    public int getCatId() {
        return catId;
    }

    public String getChapo() {
        return chapo;
    }

    public int getId() {
        return id;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Lists id, catId, title, type, mainImage and chapo in that order; pubDate and the links
        // are left out.
        return "( " + id + ", " + catId + ", " + title + ", " + type + ", " + mainImage + ", " + chapo + " )";
    }
}
