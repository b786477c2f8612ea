// Stand-in for the Videoplaza ad SDK: one ad of an answer.
package se.videoplaza.kit.model;

import java.util.List;

public class Ad {

    private final String type;
    private final String campaignId;
    private final List<Object> creatives;

    public Ad(String type, String campaignId, List<Object> creatives) {
        this.type = type;
        this.campaignId = campaignId;
        this.creatives = creatives;
    }

    public String getType() {
        return type;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public List<Object> getCreatives() {
        return creatives;
    }
}
