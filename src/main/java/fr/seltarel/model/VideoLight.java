/*
 * ContentLight summary that adds a video url, decoded by Gson inside VideoList.
 */
package fr.seltarel.model;

public class VideoLight extends ContentLight {

    private static final String LOG_TAG = VideoLight.class.getSimpleName();

    private String url;

    public VideoLight() {}

    public VideoLight(int catId, int id, String mainImage, String title, String type, String url) {
        // Passes a null chapo to the parent, so instances built here always have a null chapo and
        // a pubDate of 0.
        super(catId, null, id, mainImage, title, type);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
