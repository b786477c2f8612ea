package fr.seltarel.model;

import java.io.Serializable;

public class ArticlePage implements Serializable {

    private static final String LOG_TAG = ArticlePage.class.getSimpleName();

    private String copyright;
    private String image;
    private int position;
    private String text;
    private String title;
    private String video;

    /**
     * Leaves every string null and position 0, so that Gson can fill the fields by reflection.
     */
    public ArticlePage() {}

    public ArticlePage(String image, int position, String text, String title, String video, String copyright) {
        this.image = image;
        this.position = position;
        this.text = text;
        this.title = title;
        this.video = video;
        this.copyright = copyright;
    }

    public String getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getCopyright(){
        return copyright;
    }
}
