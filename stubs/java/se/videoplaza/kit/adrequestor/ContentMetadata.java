// Stand-in for the Videoplaza ad SDK: what is known of the content ads are asked for.
package se.videoplaza.kit.adrequestor;

public class ContentMetadata {

    String category;

    public void setCategory(String category) {
        this.category = category;
    }
}
