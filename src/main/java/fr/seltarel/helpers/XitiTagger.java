/*
 * Sends page-view tags through the ATTag library. create initialises ATTag with a sub-domain and a
 * site id read from string resources. Each two-argument log call builds a page path from a
 * XitiPage value and a publication name, then tags it. The tab-based overload only chooses the
 * XitiPage for a tab id and hands off to the two-argument log.
 */
package fr.seltarel.helpers;

import android.content.Context;

import com.at.ATParams;
import com.at.ATTag;

import fr.seltarel.R;
import fr.seltarel.config.Backend;
import fr.seltarel.model.XitiPage;

public class XitiTagger {

	public static void create(Context context) {
        String subDomain = context.getString(R.string.xiti_sub_domain);
        String siteId = context.getString(R.string.xiti_site_id);
        ATTag.init(context, subDomain, siteId);
    }

    public static void log(XitiPage xitiPage, String publicationName) {
		ATParams params = new ATParams();
		// The path has two slash-separated segments. For example, HOME_PAGE with publication
		// "news" gives "/accueil/news", and a null publicationName is formatted as "null".
		params.setPage(String.format("/%s/%s", xitiPage.getPageValue(), publicationName));
		ATTag.tagPage(params);
	}

    // Maps a tab id to its Xiti page; unknown tabs are not tagged.
    public static void log(String publicationName, int currentTab) {
        // Each case label must be a compile-time constant, so the Backend ids used here cannot be
        // values computed at run time.
        switch(currentTab) {
            case Backend.HOME_ID:
                log(XitiPage.HOME_PAGE, publicationName);
                break;
            case Backend.VIDEOS_ID:
                log(XitiPage.VIDEO_MENU_PAGE, publicationName);
                break;
            case Backend.LES_PLUS_LUS_ID:
                log(XitiPage.LES_PLUS_LUS_PAGE, publicationName);
                break;
            case Backend.IMAGES_ID:
                log(XitiPage.EN_IMAGES_MENU_PAGE, publicationName);
                break;
            case Backend.EVENT_ID:
                log(XitiPage.EVENT_PAGE, publicationName);
                break;
        }
    }
}
