/*
 * Wraps a video list response: Gson maps "tvideo" onto a list of VideoLight summaries, and
 * "moddate" and "totalNumber" onto the two ints.
 */
package fr.seltarel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoList {

    private static final String LOG_TAG = VideoList.class.getSimpleName();

    @SerializedName("moddate")
    private int modDate;
    @SerializedName("totalNumber")
    private int totalNumber;
    /**
     * Declared as VideoLight, so each entry is decoded with its url as well as the ContentLight
     * fields; fields absent from an entry keep 0 or null.
     */
    @SerializedName("tvideo")
    private List<VideoLight> videoLights;

    public int getModDate() {
        return modDate;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public List<VideoLight> getVideoLights() {
        return videoLights;
    }

    public void setVideoLights(List<VideoLight> videoLights) {
        this.videoLights = videoLights;
    }

    public void setModDate(int modDate) {
        this.modDate = modDate;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
