/*
 * Bridges the Capptain push agent and the app's navigation. sendAppInfo reports the user's opt-in
 * flag. receivePush parses a push URL, closes the current activity and opens MainActivity on the
 * matching content. The URL's keywords pick the branch, tested in order: article or diaporama,
 * then video, then rubrique. A URL matching none of them does nothing.
 */
package fr.seltarel.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.seltarel.activity.MainActivity;
import fr.seltarel.config.Backend;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.VideoLight;

public class CapptainUtils {

    public static void sendAppInfo(Context context, boolean optin) {
        Bundle appInfo = new Bundle();
        appInfo.putBoolean("optin", optin);
        CapptainAgent.getInstance(context).sendAppInfo(appInfo);
    }

    public static void receivePush(Activity activity, String url) {
        Log.d("MessageReceivedActivity", "url : " + url);
        if (url.contains("article") || url.contains("diaporama")) {
            // Expects type-id-category, e.g. "article-12-3" gives content "article", idContent 12
            // and idCat 3. Fewer than three dash parts, or non-numeric ids, throw.
            String[] parts = url.split("-");
            String content = parts[0];
            int idContent = Integer.parseInt(parts[1]);
            int idCat = Integer.parseInt(parts[2]);
            activity.finish();
            Log.d("MessageReceivedActivity", "startActivity");
            Log.d("MessageReceivedActivity", content + "_" + idContent + "_" + idCat);
            activity.startActivity(MainActivity.createNewMainActivity(activity.getApplicationContext(), new ContentLight(idCat, null, idContent, null, null, content)));
        } else if (url.contains("video")) {
            // The URL must contain "video/" followed by text. Otherwise parts[1] does not exist
            // and this throws.
            String[] parts = url.split("video/");
            Log.d("MessageReceivedActivity", parts[0] + "_" + parts[1]);
            activity.finish();
            activity.startActivity(MainActivity.createNewMainActivity(activity.getApplicationContext(), new VideoLight(Backend.VIDEOS_ID, 0, null, null, "video", parts[1])));
        } else if (url.contains("rubrique")) {
            // Takes the text between the first and second dash, e.g. "rubrique-sante" gives
            // "sante". Any text after a second dash is dropped.
            String rubrique = url.split("-")[1];
            Log.d("MessageReceivedActivity", "rubrique : " + rubrique);
            activity.finish();
            activity.startActivity(MainActivity.createNewMainActivity(activity.getApplicationContext(), rubrique));
        }
    }

}
