/*
 * Holds one batch of decoded Content items together with modDate and totalNumber, and builds
 * itself from JSON through toContentList. That method walks the "tcontent" array and lets Gson
 * decode each entry as an Article or a Diaporama according to its "type" string. It then reads
 * "moddate" and "totalNumber".
 */
package fr.seltarel.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentList {

    private static final String LOG_TAG = ContentList.class.getSimpleName();

    /**
     * Starts as an empty ArrayList so that addContent works without a prior setContents call.
     * setContents replaces the list by reference.
     */
    private List<Content> contents = new ArrayList<>();
    private int modDate;
    private int totalNumber;

    public void addContent(Content content) {
        contents.add(content);
    }

    public int getModDate() {
        return modDate;
    }

    public void setModDate(int modDate) {
        this.modDate = modDate;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public static ContentList toContentList(JSONObject contentList) {
        ContentList result = new ContentList();

        try {
            int n = contentList.getJSONArray("tcontent").length();
            for(int i = 0; i < n; i++) {
                JSONObject content = contentList.getJSONArray("tcontent").getJSONObject(i);
                // getString throws JSONException when "type" is missing, which ends the whole loop
                // rather than just this item.
                String type = content.getString("type");

                // Entries of any other type, such as "video", are skipped, so contents can be
                // shorter than the JSON array and can differ from totalNumber.
                if(TextUtils.equals(type, "article")) {
                    Article article = new Gson().fromJson(content.toString(), Article.class);
                    result.addContent(article);
                } else if (TextUtils.equals(type, "diaporama")) {
                    Diaporama diaporama = new Gson().fromJson(content.toString(), Diaporama.class);
                    result.addContent(diaporama);
                }
            }

            // Read after the loop, so a failure on any item leaves modDate and totalNumber at 0.
            result.setModDate(contentList.getInt("moddate"));
            result.setTotalNumber(contentList.getInt("totalNumber"));

        } catch (JSONException e) {
            Log.i(LOG_TAG, "Can't parse json.");
        }

        return result;
    }
}
