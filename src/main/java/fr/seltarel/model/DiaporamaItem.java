package fr.seltarel.model;

import java.io.Serializable;

public class DiaporamaItem implements Serializable{

    private static final String LOG_TAG = DiaporamaItem.class.getSimpleName();

    private String copyright;
    private String image;
    private String text;
    private String title;

    /**
     * Leaves all four fields null so that Gson can fill them.
     */
    public DiaporamaItem() {}

    public DiaporamaItem(String copyright, String image, String text, String title) {
        this.copyright = copyright;
        this.image = image;
        this.text = text;
        this.title = title;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}
