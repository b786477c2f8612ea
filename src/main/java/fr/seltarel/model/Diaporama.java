/*
 * Content subclass for items whose JSON type is "diaporama". Gson fills diaporamaItems from the
 * "diapos" array, and the list stays null when that key is absent.
 */
package fr.seltarel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Diaporama extends Content {

    private static final String LOG_TAG = Diaporama.class.getSimpleName();

    @SerializedName("diapos")
    private List<DiaporamaItem> diaporamaItems;

    public List<DiaporamaItem> getDiaporamaItems() {
        return diaporamaItems;
    }

    public void setDiaporamaItems(List<DiaporamaItem> diaporamaItems) {
        this.diaporamaItems = diaporamaItems;
    }
}
