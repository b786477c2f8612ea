// Stand-in for the Videoplaza ad SDK: one media file of an ad.
package se.videoplaza.kit.model;

public class MediaFile {

    private final String uri;

    public MediaFile(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
