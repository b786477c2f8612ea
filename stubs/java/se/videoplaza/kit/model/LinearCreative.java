// Stand-in for the Videoplaza ad SDK: a video creative of an ad.
package se.videoplaza.kit.model;

import java.util.List;

public class LinearCreative {

    private final List<Object> mediaFiles;
    private final String clickThroughUri;

    public LinearCreative(List<Object> mediaFiles, String clickThroughUri) {
        this.mediaFiles = mediaFiles;
        this.clickThroughUri = clickThroughUri;
    }

    public List<Object> getMediaFiles() {
        return mediaFiles;
    }

    public String getClickThroughUri() {
        return clickThroughUri;
    }
}
