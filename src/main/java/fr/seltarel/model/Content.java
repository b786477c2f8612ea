/*
 * Base model decoded by Gson for one piece of content. It holds the fields shared by Article and
 * Diaporama, such as ids, title, chapo, type, images, author, dates and sharing URL. It also holds
 * ContentLight summaries for the previous, next and related items. Because it is Serializable,
 * every field type it holds, ContentLight included, must stay Serializable.
 * ContentList.toContentList reads the JSON "type" key to choose the subclass, and the type field
 * keeps that same string.
 */
package fr.seltarel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Content implements Serializable {

    private static final String LOG_TAG = Content.class.getSimpleName();

    private int id;
    private String title;
    private String chapo;
    @SerializedName("catid")
    private int catId;
    private String type;
    @SerializedName("mainimage")
    private String mainImage;
    @SerializedName("smallimage")
    private String smallImage;
    private String author;
    private String copyright;
    /**
     * pubDate and modDate are longs here, while ContentLight keeps pubDate as an int.
     */
    @SerializedName("pubdate")
    private long pubDate;
    @SerializedName("moddate")
    private long modDate;
    @SerializedName("sharingurl")
    private String sharingUrl;
    /**
     * Neighbour and related items are ContentLight summaries rather than full Content objects.
     * They carry only id, catId, title, chapo, type, mainImage and pubDate.
     */
    @SerializedName("nextcontent")
    private ContentLight nextContent;
    @SerializedName("prevcontent")
    private ContentLight prevContent;
    @SerializedName("related")
    private List<ContentLight> related;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setChapo(String chapo) {
        this.chapo = chapo;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    /**
     * Takes an int that widens into the long field, so only Gson, writing the field directly, can
     * store a value beyond the int range.
     */
    public void setModDate(int modDate) {
        this.modDate = modDate;
    }

    public void setNextContent(ContentLight nextContent) {
        this.nextContent = nextContent;
    }

    public void setPrevContent(ContentLight prevContent) {
        this.prevContent = prevContent;
    }

    /**
     * Same int-to-long widening as setModDate.
     */
    public void setPubDate(int pubDate) {
        this.pubDate = pubDate;
    }

    public void setRelated(List<ContentLight> related) {
        this.related = related;
    }

    public void setSharingUrl(String sharingUrl) {
        this.sharingUrl = sharingUrl;
    }

    public void setSmallImage(String smallImage) { this.smallImage = smallImage; }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthor() {
        return author;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getMainImage() {
        return mainImage;
    }

    public long getModDate() {
        return modDate;
    }

    public ContentLight getNextContent() {
        return nextContent;
    }

    public ContentLight getPrevContent() {
        return prevContent;
    }

    public long getPubDate() {
        return pubDate;
    }

    public List<ContentLight> getRelated() {
        return related;
    }

    public String getSharingUrl() {
        return sharingUrl;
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

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getSmallImage() {
        return smallImage;
    }
}
