// Stand-in for the Videoplaza ad SDK: where in the content ads are wanted ("p" for pre-roll).
package se.videoplaza.kit.adrequestor;

import java.util.ArrayList;
import java.util.List;

public class RequestSettings {

    final List<String> insertionPointTypes = new ArrayList<String>();

    public void addInsertionPointType(String type) {
        insertionPointTypes.add(type);
    }
}
