/*
 * Maps the app's content model to and from tables exposed through a content provider, using
 * ContentResolver queries, inserts and updates against ContentDescriptor URIs. Readers build model
 * objects from cursor rows, and articles and diaporamas are assembled through further queries for
 * pages, slides, next and previous headers and related headers. Writers flatten models into
 * ContentValues, and a single SharedPreferences file holds modification timestamps and header
 * ordering indexes. Those values let stale lists be skipped and let new header batches be placed
 * before or after the headers already stored. Every cursor opened here is closed in a finally
 * block before its method returns.
 */
package fr.seltarel.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import fr.seltarel.config.Backend;
import fr.seltarel.config.SharedPreferenceUris;
import fr.seltarel.model.Article;
import fr.seltarel.model.ArticlePage;
import fr.seltarel.model.Category;
import fr.seltarel.model.CategoryIconType;
import fr.seltarel.model.CategoryIcons;
import fr.seltarel.model.CategoryList;
import fr.seltarel.model.Content;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.ContentList;
import fr.seltarel.model.Diaporama;
import fr.seltarel.model.DiaporamaItem;
import fr.seltarel.model.VideoLight;
import fr.seltarel.model.VideoList;

import java.util.ArrayList;
import java.util.List;

public final class ContentProviderHelper {

    /**
     * Column order is fixed: retrieveCategory(Cursor) reads these by position 0 to 6, so
     * reordering or inserting an entry here shifts every field it sets.
     */
    private static final String[] CATEGORIES_PROJECTION = new String[] {
            "name",
            "tab_bar_icon",
            "tab_bar_icon_select",
            "color",
            "tab_bar_pos",
            "is_home_cat",
            "_id"
    };

    /**
     * Static-only helper; the constructor throws, so no instance can be made even through
     * reflection.
     */
    private ContentProviderHelper() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null when no category has this id.
     */
    public static Category retrieveCategory(final Context context, int aCategoryId){
        // Only the first matching row is read, and the sort by _id decides which one that is if
        // several rows match.
        String selection = "_id = " + aCategoryId;
        Cursor lCursor = context.getContentResolver().query(
                ContentDescriptor.Categories.TABLE_URI,
                CATEGORIES_PROJECTION,
                selection,
                null,
                "_id");

        Category lCategory = null;
        try {
            if (lCursor.moveToNext()) {
                lCategory = retrieveCategory(lCursor);
            }
        } finally {
            lCursor.close();
        }
        return lCategory ;
    }

    public static List<Category> retrieveCategories(final Context context){

        // No selection, so every stored category comes back in ascending _id order; an empty table
        // gives an empty list.
        Cursor lCursor = context.getContentResolver().query(
                ContentDescriptor.Categories.TABLE_URI,
                CATEGORIES_PROJECTION,
                null,
                null,
                "_id");

        List<Category> lCategories = new ArrayList<Category>();

        try {
            while (lCursor.moveToNext()){
                Category lCategory = retrieveCategory(lCursor);
                lCategories.add(lCategory);
            }
        } finally {
            lCursor.close();
        }

        return lCategories;
    }

    public static List<Category> retrieveTabBarCategories(final Context context) {
        // Categories with tab_bar_pos 0 stay out of the tab bar; the rest are ordered by that
        // position, so a category at position 1 comes before one at position 3.
        Cursor lCursor = context.getContentResolver().query(
                ContentDescriptor.Categories.TABLE_URI,
                CATEGORIES_PROJECTION,
                "tab_bar_pos!=0",
                null,
                "tab_bar_pos");

        List<Category> lCategories = new ArrayList<Category>();

        try {
            while (lCursor.moveToNext()){
                Category lCategory = retrieveCategory(lCursor);
                lCategories.add(lCategory);
            }
        } finally {
            lCursor.close();
        }

        return lCategories;
    }

    /**
     * Videos take a separate path and come back as VideoLight items, which this method returns as
     * ContentLight values.
     */
    public static List<ContentLight> retrieveHeaders(Context pContext, int aCategoryId) {
        List<ContentLight> lHeaders = null;

        // Category 5 is the video category, stored in its own table
        if(aCategoryId == Backend.VIDEOS_ID){
            return retrieveVideos(pContext);
        }

        // Headers shown in a category are matched on show_cat_id, while color_cat_id is each
        // header's own color category; ascending pub_date follows the ordering index that
        // setHeaders assigns.
        Cursor lCursor = pContext.getContentResolver().query(
                ContentDescriptor.Headers.TABLE_URI,
                null,
                "show_cat_id = " + aCategoryId,
                null,
                "pub_date ASC");

        // A null cursor yields an empty list rather than null.
        lHeaders = new ArrayList<ContentLight>();

        if(lCursor != null) {
            try {
                while (lCursor.moveToNext()) {
                    int id = lCursor.getInt(lCursor.getColumnIndex("_id"));
                    int catId = lCursor.getInt(lCursor.getColumnIndex("color_cat_id"));
                    String title = lCursor.getString(lCursor.getColumnIndex("title"));
                    String type = lCursor.getString(lCursor.getColumnIndex("_type"));
                    String mainImage = lCursor.getString(lCursor.getColumnIndex("main_image"));
                    String chapo = lCursor.getString(lCursor.getColumnIndex("chapo"));

                    // The constructor takes (catId, chapo, id, mainImage, title, type), an order
                    // that differs from the column reads above.
                    ContentLight lContentLight = new ContentLight(catId, chapo, id, mainImage, title, type);
                    lHeaders.add(lContentLight);
                }
            } finally {
                lCursor.close();
            }
        }

        return lHeaders;
    }

    /**
     * Resolves the next and previous links for fillContent; returns null when no header row has
     * the id or the query gives no cursor.
     */
    private static ContentLight getHeader(Context aContext, int aContentId) {
        Cursor lCursor = aContext.getContentResolver().query(
                ContentDescriptor.Headers.TABLE_URI,
                null,
                "_id = " + aContentId,
                null,
                null);

        if(lCursor != null) {
            try {
                if (lCursor.moveToNext()) {
                    int id = lCursor.getInt(lCursor.getColumnIndex("_id"));
                    int catId = lCursor.getInt(lCursor.getColumnIndex("color_cat_id"));
                    String title = lCursor.getString(lCursor.getColumnIndex("title"));
                    String type = lCursor.getString(lCursor.getColumnIndex("_type"));
                    String mainImage = lCursor.getString(lCursor.getColumnIndex("main_image"));
                    String chapo = lCursor.getString(lCursor.getColumnIndex("chapo"));

                    return new ContentLight(catId, chapo, id, mainImage, title, type);

                }
            } finally {
                lCursor.close();
            }
        }
        return null;
    }

    /**
     * Returns null when no article row has the id; the id on the result comes from the argument,
     * not from the cursor.
     */
    public static Article retrieveArticle(Context pContext, int pContentId) {

        Cursor lCursor = pContext.getContentResolver().query(
                ContentDescriptor.Articles.TABLE_URI,
                null,
                "_id = " + pContentId,
                null,
                null);

        if(lCursor != null) {
            try {
                if (lCursor.moveToNext()) {
                    Article lArticle = new Article();
                    lArticle.setId(pContentId);
                    // fillContent must run while the cursor sits on the article row, because it
                    // reads that row's shared columns before the article-only ones below.
                    fillContent(pContext, lArticle, lCursor, pContentId);

                    String doctor = lCursor.getString(lCursor.getColumnIndex("doctor"));
                    lArticle.setDoctor(doctor);

                    String modAuthor = lCursor.getString(lCursor.getColumnIndex("mod_author"));
                    lArticle.setModAuthor(modAuthor);

                    String modDoctor = lCursor.getString(lCursor.getColumnIndex("mod_doctor"));
                    lArticle.setModDoctor(modDoctor);

                    // Pages come from their own table, queried while the article cursor is still
                    // open.
                    lArticle.setPages(getPages(pContext, pContentId));

                    return lArticle;
                }
            } finally {
                lCursor.close();
            }
        }
        return null;
    }

    private static List<ArticlePage> getPages(Context lContext, int pContentId) {
        // No sort clause is given; each page's position is read into the ArticlePage but does not
        // order the list.
        Cursor lCursor = lContext.getContentResolver().query(
                ContentDescriptor.Pages.TABLE_URI,
                null,
                "article_id = " + pContentId,
                null,
                null);

        List<ArticlePage> lPages = new ArrayList<ArticlePage>();

        if(lCursor != null) {
            try {
                while (lCursor.moveToNext()) {
                    int position = lCursor.getInt(lCursor.getColumnIndex("position"));
                    String title = lCursor.getString(lCursor.getColumnIndex("title"));
                    String text = lCursor.getString(lCursor.getColumnIndex("_text"));
                    String image = lCursor.getString(lCursor.getColumnIndex("image"));
                    String video = lCursor.getString(lCursor.getColumnIndex("video"));
                    String copyright = lCursor.getString(lCursor.getColumnIndex("copyright"));

                    ArticlePage lPage = new ArticlePage(image, position, text, title, video, copyright);
                    lPages.add(lPage);
                }
            } finally {
                lCursor.close();
            }
        }
        return lPages;
    }

    /**
     * Copies the columns shared by articles and diaporamas from the current cursor row. It then
     * resolves the next and previous ids through getHeader and the related list through
     * getRelatedHeaders, and each of these runs its own query.
     */
    private static void fillContent(Context pContext, Content pArticle, Cursor lCursor, int pContentId) {

        String author = lCursor.getString(lCursor.getColumnIndex("author"));
        pArticle.setAuthor(author);

        String copyright = lCursor.getString(lCursor.getColumnIndex("copyright"));
        pArticle.setCopyright(copyright);

        String sharingUrl = lCursor.getString(lCursor.getColumnIndex("sharing_url"));
        pArticle.setSharingUrl(sharingUrl);

        String title = lCursor.getString(lCursor.getColumnIndex("title"));
        pArticle.setTitle(title);

        String type = lCursor.getString(lCursor.getColumnIndex("_type"));
        pArticle.setType(type);

        String main_image = lCursor.getString(lCursor.getColumnIndex("main_image"));
        pArticle.setMainImage(main_image);

        String small_image = lCursor.getString(lCursor.getColumnIndex("small_image"));
        pArticle.setSmallImage(small_image);

        String chapo = lCursor.getString(lCursor.getColumnIndex("chapo"));
        pArticle.setChapo(chapo);

        int color_cat_id = lCursor.getInt(lCursor.getColumnIndex("color_cat_id"));
        pArticle.setCatId(color_cat_id);

        int pub_date = lCursor.getInt(lCursor.getColumnIndex("pub_date"));
        pArticle.setPubDate(pub_date);

        int mod_date = lCursor.getInt(lCursor.getColumnIndex("mod_date"));
        pArticle.setModDate(mod_date);

        int next_content_id = lCursor.getInt(lCursor.getColumnIndex("next_content_id"));
        // A link id that matches no header row leaves null on the model.
        pArticle.setNextContent(getHeader(pContext, next_content_id));

        int prev_content_id = lCursor.getInt(lCursor.getColumnIndex("prev_content_id"));
        pArticle.setPrevContent(getHeader(pContext, prev_content_id));

        pArticle.setRelated(getRelatedHeaders(pContext, pContentId));
    }

    /**
     * Related items span two tables: Related holds content_id to related_id pairs, and each
     * related_id is resolved in RelatedHeaders. An id with no header row adds a null entry, so the
     * list length equals the number of pairs found.
     */
    private static List<ContentLight> getRelatedHeaders(Context aContext, int contentId) {
        Cursor lCursor = aContext.getContentResolver().query(
                ContentDescriptor.Related.TABLE_URI,
                null,
                "content_id = " + contentId,
                null,
                null);

        List<ContentLight> lRelatedHeaders = new ArrayList<ContentLight>();

        if(lCursor != null) {
            try {
                while (lCursor.moveToNext()) {
                    int relatedId = lCursor.getInt(lCursor.getColumnIndex("related_id"));
                    ContentLight lContentLight = getRelatedHeader(aContext, relatedId);
                    lRelatedHeaders.add(lContentLight);
                }
            } finally {
                lCursor.close();
            }
        }

        return lRelatedHeaders;
    }

    /**
     * The id passed in is used for the result because only the other header fields are read from
     * RelatedHeaders.
     */
    private static ContentLight getRelatedHeader(Context pContext, int pRelatedId) {
        Cursor lCursor = pContext.getContentResolver().query(
                ContentDescriptor.RelatedHeaders.TABLE_URI,
                null,
                "_id = " + pRelatedId,
                null,
                null);

        if(lCursor != null) {
            try {
                if (lCursor.moveToNext()) {
                    int catId = lCursor.getInt(lCursor.getColumnIndex("color_cat_id"));
                    String title = lCursor.getString(lCursor.getColumnIndex("title"));
                    String type = lCursor.getString(lCursor.getColumnIndex("_type"));
                    String mainImage = lCursor.getString(lCursor.getColumnIndex("main_image"));
                    String chapo = lCursor.getString(lCursor.getColumnIndex("chapo"));

                    return new ContentLight(catId, chapo, pRelatedId, mainImage, title, type);

                }
            } finally {
                lCursor.close();
            }
        }

        return null;
    }

    /**
     * Mirrors retrieveArticle: null when no diaporama row has the id, otherwise shared fields come
     * through fillContent and the slides from the Diapos table.
     */
    public static Diaporama retrieveDiaporama(Context context, int aContentId) {

        Cursor lCursor = context.getContentResolver().query(
                ContentDescriptor.Diaporamas.TABLE_URI,
                null,
                "_id = " + aContentId,
                null,
                null);

        if(lCursor != null) {
            try {
                if (lCursor.moveToNext()) {
                    Diaporama lDiaporama = new Diaporama();

                    lDiaporama.setId(aContentId);
                    fillContent(context, lDiaporama, lCursor, aContentId);

                    List<DiaporamaItem> lDiapos = getDiapos(context, aContentId);
                    lDiaporama.setDiaporamaItems(lDiapos);


                    return lDiaporama;
                }
            } finally {
                lCursor.close();
            }
        }
        return null;
    }

    /**
     * Slides come back in cursor order with no sort clause; the list is empty when none are stored
     * or the cursor is null.
     */
    private static List<DiaporamaItem> getDiapos(Context aContext, int aContentId) {
        Cursor lCursor = aContext.getContentResolver().query(
                ContentDescriptor.Diapos.TABLE_URI,
                null,
                "diaporama_id = " + aContentId,
                null,
                null);

        List<DiaporamaItem> lDiaPos = new ArrayList<DiaporamaItem>();

        if(lCursor != null) {
            try {
                while (lCursor.moveToNext()) {
                    String title = lCursor.getString(lCursor.getColumnIndex("title"));
                    String text = lCursor.getString(lCursor.getColumnIndex("_text"));
                    String image = lCursor.getString(lCursor.getColumnIndex("image"));
                    String copyright = lCursor.getString(lCursor.getColumnIndex("copyright"));

                    DiaporamaItem lDiaPo = new DiaporamaItem(copyright, image, text, title);
                    lDiaPos.add(lDiaPo);
                }
            } finally {
                lCursor.close();
            }
        }
        return lDiaPos;
    }



    // Reads a category from a cursor built with CATEGORIES_PROJECTION
    private static Category retrieveCategory(Cursor aCursor){
        Category lCategory = new Category();
        lCategory.setName(aCursor.getString(0));
        lCategory.setTabBarIcon(aCursor.getString(1));
        lCategory.setTabBarIconSelect(aCursor.getString(2));
        lCategory.setColor(aCursor.getString(3));
        lCategory.setTabBarPos(aCursor.getInt(4));
        lCategory.setHomeCat(aCursor.getInt(5));
        lCategory.setId(aCursor.getInt(6));
        return lCategory;
    }

    /**
     * Writes the category list only when its mod date is newer than the stored one, and a missing
     * stored value counts as 0. Example: with 100 stored, a list dated 100 leaves the table as it
     * is, while a list dated 101 is inserted.
     */
    public static void setCategories(Context aContext, CategoryList aCategoryList) {
        // Every helper here reads and writes the same preference file.
        SharedPreferences settings = aContext.getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        int lastTimeStamp = settings.getInt(SharedPreferenceUris.PREFERENCE_CATEGORY_TIMESTAMP, 0);
        if(aCategoryList.getModDate() > lastTimeStamp) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(SharedPreferenceUris.PREFERENCE_CATEGORY_TIMESTAMP, aCategoryList.getModDate());
            // The new timestamp is committed before any category row is inserted.
            editor.commit();

            for (Category lCategory : aCategoryList.getCategories()) {
                ContentValues values = new ContentValues();
                values.put("_id", lCategory.getId());
                values.put("name", lCategory.getName());
                values.put("is_home_cat", lCategory.isHomeCat());
                values.put("color", lCategory.getColor());
                values.put("tab_bar_pos", lCategory.getTabBarPos());
                // The menu icon value goes to the icon column, which CATEGORIES_PROJECTION does
                // not read.
                values.put("icon", lCategory.getMenuIcon());
                values.put("tab_bar_icon", lCategory.getTabBarIcon());
                values.put("tab_bar_icon_select", lCategory.getTabBarIconSelect());

                aContext.getContentResolver().insert(ContentDescriptor.Categories.TABLE_URI, values);
            }
        }
    }

    /**
     * Same freshness rule as setCategories, but each category keeps its own timestamp.
     */
    public static void setContent(Context context, ContentList content, int aCategoryId) {

        SharedPreferences settings = context.getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The key is the content timestamp key, then a dot, then the category id, e.g. key + ".3"
        // for category 3; a missing value reads as 0.
        int lastTimeStamp = settings.getInt(SharedPreferenceUris.PREFERENCE_CONTENT_TIMESTAMP + "." + aCategoryId, 0);

        if(content.getModDate() > lastTimeStamp) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(SharedPreferenceUris.PREFERENCE_CONTENT_TIMESTAMP + "." + aCategoryId, content.getModDate());
            editor.commit();

            // Delegates to the overload that dispatches on type; this only runs once the mod date
            // has moved forward.
            setContent(context, content);
        }
    }

    /**
     * Dispatches on the type string: "article" goes to setArticle and "diaporama" to setDiaporama,
     * and any other type, null included, is skipped. No timestamp is checked here.
     */
    public static void setContent(Context aContext, ContentList aContentList) {

        for (Content lContent : aContentList.getContents()) {

            if(TextUtils.equals(lContent.getType(), "article")) {
                setArticle(aContext, lContent);

            } else if(TextUtils.equals(lContent.getType(), "diaporama")){
                setDiaporama(aContext, lContent);
            }
        }
    }

    /**
     * Writes nothing when a row with this id already exists. Otherwise lContent must be a
     * Diaporama, or the cast below throws ClassCastException.
     */
    public static void setDiaporama(Context aContext, Content lContent) {
        Cursor lCursor = aContext.getContentResolver().query(
                ContentDescriptor.Diaporamas.TABLE_URI,
                null,
                "_id = " + lContent.getId(),
                null,
                null);
        if(lCursor != null) {
            try {
                // Only stored once
                if (!lCursor.moveToFirst()) {
                    ContentValues contentValues = setContent(lContent);
                    // _id is added here because setContent(Content) leaves it out.
                    contentValues.put("_id", lContent.getId());

                    // The diaporama row goes in before its slides and related rows, whereas
                    // setArticle inserts its main row last.
                    aContext.getContentResolver().insert(ContentDescriptor.Diaporamas.TABLE_URI, contentValues);

                    Diaporama lDiaporama = (Diaporama) lContent;
                    // Each slide is keyed by the diaporama id; setDiapo stores no position, so
                    // getDiapos returns slides in whatever order the provider gives.
                    for (DiaporamaItem lDiapoItem : lDiaporama.getDiaporamaItems()) {
                        setDiapo(aContext, lDiapoItem, lContent.getId());

                    }

                    setRelated(aContext, lContent.getRelated(), lContent.getId());
                }
            }finally {
                lCursor.close();
            }
        }
    }

    /**
     * Each related item always gets a link row. Its header goes into RelatedHeaders only when no
     * row has that id yet, so one related header can serve many contents.
     */
    private static void setRelated(Context aContext, List<ContentLight> aRelated, int aContentId) {
        for (ContentLight lLight : aRelated) {

            ContentValues values = new ContentValues();
            values.put("content_id", aContentId);
            values.put("related_id", lLight.getId());

            aContext.getContentResolver().insert(ContentDescriptor.Related.TABLE_URI, values);

            Cursor c = aContext.getContentResolver().query(
                    ContentDescriptor.RelatedHeaders.TABLE_URI,
                    null,
                    "_id = "+ lLight.getId(),
                    null,
                    null);
            if(c != null) {
                try {
                    if (!c.moveToNext()) {
                        ContentValues v = new ContentValues();
                        v.put("_id", lLight.getId());
                        v.put("chapo", lLight.getChapo());
                        v.put("color_cat_id", lLight.getCatId());
                        v.put("main_image", lLight.getMainImage());
                        v.put("_type", lLight.getType());
                        v.put("title", lLight.getTitle());

                        aContext.getContentResolver().insert(ContentDescriptor.RelatedHeaders.TABLE_URI, v);
                    }
                } finally {
                    c.close();
                }
            }

        }
    }

    private static void setDiapo(Context aContext, DiaporamaItem aDiaItem, int aDiaporamaId) {
        ContentValues v = new ContentValues();
        v.put("diaporama_id", aDiaporamaId);
        v.put("title", aDiaItem.getTitle());
        v.put("copyright", aDiaItem.getCopyright());
        v.put("image", aDiaItem.getImage());
        v.put("_text", aDiaItem.getText());

        aContext.getContentResolver().insert(ContentDescriptor.Diapos.TABLE_URI, v);
    }

    /**
     * Builds the columns shared by articles and diaporamas, without _id. next_content_id and
     * prev_content_id are absent from the values when the link is null.
     */
    private static ContentValues setContent(Content aContent) {
        ContentValues values = new ContentValues();
        values.put("color_cat_id", aContent.getCatId());
        values.put("title", aContent.getTitle());
        values.put("_type", aContent.getType());
        values.put("main_image", aContent.getMainImage());
        values.put("small_image", aContent.getSmallImage());
        values.put("pub_date", aContent.getPubDate());
        values.put("chapo", aContent.getChapo());
        values.put("mod_date", aContent.getModDate());
        values.put("copyright", aContent.getCopyright());
        values.put("sharing_url", aContent.getSharingUrl());
        values.put("author", aContent.getAuthor());

        if(aContent.getNextContent() != null) {
            values.put("next_content_id", aContent.getNextContent().getId());
        }
        if(aContent.getPrevContent() != null) {
            values.put("prev_content_id", aContent.getPrevContent().getId());
        }
        return values;
    }

    /**
     * Same once-only rule as setDiaporama; when no row exists yet, lContent must be an Article or
     * the cast throws ClassCastException.
     */
    public static void setArticle(Context aContext, Content lContent) {
        Cursor lCursor = aContext.getContentResolver().query(
                ContentDescriptor.Articles.TABLE_URI,
                null,
                "_id = " + lContent.getId(),
                null,
                null);
        if(lCursor != null) {
            try {
                // Only stored once
                if (!lCursor.moveToFirst()) {
                    ContentValues contentValues = setContent(lContent);

                    Article lArticle = (Article) lContent;

                    contentValues.put("_id", lContent.getId());
                    contentValues.put("doctor", lArticle.getDoctor());
                    contentValues.put("mod_author", lArticle.getModAuthor());
                    contentValues.put("mod_doctor", lArticle.getModDoctor());

                    for (ArticlePage lPage : lArticle.getPages()) {
                        setPage(aContext, lPage, lContent.getId());

                    }

                    setRelated(aContext, lContent.getRelated(), lContent.getId());

                    // The article row is inserted after its pages and related rows, so the
                    // existence check at the top finds it only once those inserts have been made.
                    aContext.getContentResolver().insert(ContentDescriptor.Articles.TABLE_URI, contentValues);
                }
            }finally {
                lCursor.close();
            }
        }
    }

    /**
     * Each page row is keyed by article_id and keeps its position, which getPages reads back.
     */
    private static void setPage(Context aContext, ArticlePage aPage, int aArticleId) {
        ContentValues values = new ContentValues();
        values.put("article_id", aArticleId);
        values.put("position", aPage.getPosition());
        values.put("title", aPage.getTitle());
        values.put("_text", aPage.getText());
        values.put("image", aPage.getImage());
        values.put("video", aPage.getVideo());
        values.put("copyright", aPage.getCopyright());

        aContext.getContentResolver().insert(ContentDescriptor.Pages.TABLE_URI, values);
    }

    // The pub_date column holds an ordering index: new headers go below the stored
    // minimum when aIsMore is set, above the stored maximum otherwise
    public static void setHeaders(Context aContext, ContentList aContentList, int aCategoryId, boolean aIsMore) {
        ArrayList<ContentValues> lValues = new ArrayList<ContentValues>();

        SharedPreferences settings = aContext.getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Example with stored min 0, stored max 10 and three contents. With aIsMore, lMin starts
        // at -3, the items get -3, -2 and -1, and -3 is saved as the new min. Without it, the
        // items get 11, 12 and 13, and 13 is saved as the new max. Batch order is kept under
        // ascending pub_date either way.
        int lMin = settings.getInt(SharedPreferenceUris.PREFERENCE_MIN_HEADER_INDEX + "." + aCategoryId, 0) - aContentList.getContents().size();
        int lMax = settings.getInt(SharedPreferenceUris.PREFERENCE_MAX_HEADER_INDEX + "." + aCategoryId, 0);

        for (Content content : aContentList.getContents()) {
            if(aIsMore) {
                // Postfix here, so the first item takes the starting lMin itself; the prefix below
                // makes the first new item one above the stored max.
                lValues.add(retrieveContentValues(content, aCategoryId, lMin++));
            } else {
                lValues.add(retrieveContentValues(content, aCategoryId, ++lMax));
            }
        }

        // The whole batch goes in through one bulkInsert, and the indexes are saved only after it
        // returns.
        aContext.getContentResolver().bulkInsert(ContentDescriptor.Headers.TABLE_URI, lValues.toArray(new ContentValues[lValues.size()]));

        if(aIsMore) {
            // After the loop lMin is back at the old stored min, so subtracting the batch size
            // again gives the lowest index just used.
            editor.putInt(SharedPreferenceUris.PREFERENCE_MIN_HEADER_INDEX + "." + aCategoryId, lMin - aContentList.getContents().size());
        } else {
            editor.putInt(SharedPreferenceUris.PREFERENCE_MAX_HEADER_INDEX + "." + aCategoryId, lMax);
        }
        // The total count for the category is saved together with the index, and all of it is
        // applied in one commit.
        editor.putInt(SharedPreferenceUris.PREFERENCE_CATEGORY_TOTAL_NUMBER + "." + aCategoryId, aContentList.getTotalNumber());
        editor.commit();
    }

    /**
     * pub_date receives the ordering index rather than a date, and main_image is filled from the
     * content's small image.
     */
    private static ContentValues retrieveContentValues(Content content, int aCategoryId, int aPubDate) {
        ContentValues headersValues = new ContentValues();
        headersValues.put("_id", content.getId());
        headersValues.put("title", content.getTitle());
        headersValues.put("_type", content.getType());
        headersValues.put("color_cat_id", content.getCatId());
        headersValues.put("show_cat_id", aCategoryId);
        headersValues.put("pub_date", aPubDate);
        headersValues.put("chapo", content.getChapo());
        headersValues.put("main_image", content.getSmallImage());
        return headersValues;

    }

    /**
     * Single-row form of the bulk path in setHeaders, with the same column mapping.
     */
    private static void setHeader(Context aContext, Content content, int aCategoryId, int aPubDate) {
        ContentValues headersValues = retrieveContentValues(content, aCategoryId, aPubDate);

        aContext.getContentResolver().insert(ContentDescriptor.Headers.TABLE_URI, headersValues);
    }

    /**
     * Returns null when no category row has the id. A null blob stays a null bitmap, and
     * BitmapFactory.decodeByteArray also returns null for bytes it cannot decode, so any of the
     * three icons may be null.
     */
    public static CategoryIcons getIcons(Context aContext, int aCategoryId) {
        CategoryIcons lIcons = null;
        Cursor lCursor = aContext.getContentResolver().query(
                ContentDescriptor.Categories.TABLE_URI,
                null,
                "_id = " + aCategoryId,
                null,
                null);
        if(lCursor != null) {
            try {
                if(lCursor.moveToNext()) {
                    byte[] icon = lCursor.getBlob(lCursor.getColumnIndex("icon_blob"));
                    byte[] tabBar = lCursor.getBlob(lCursor.getColumnIndex("tab_bar_icon_blob"));
                    byte[] tabBarSelect = lCursor.getBlob(lCursor.getColumnIndex("tab_bar_icon_select_blob"));

                    Bitmap lMenuIcon = null;
                    Bitmap lTabBarIcon = null;
                    Bitmap lTabBarIconSelect = null;

                    if(icon != null) {
                        lMenuIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                    }

                    if(tabBar != null) {
                        lTabBarIcon = BitmapFactory.decodeByteArray(tabBar, 0, tabBar.length);
                    }

                    if(tabBarSelect != null) {
                        lTabBarIconSelect = BitmapFactory.decodeByteArray(tabBarSelect, 0, tabBarSelect.length);
                    }

                    lIcons = new CategoryIcons(lMenuIcon, lTabBarIcon, lTabBarIconSelect);
                }
            } finally {
                lCursor.close();
            }
        }
        return lIcons;
    }

    /**
     * Only the blob column chosen by aType is put in the values, so the update leaves the other
     * icon columns as stored; a null aType makes the switch throw NullPointerException.
     */
    public static void setIcon(Context aContext, int aCategoryId, CategoryIconType aType, byte[] aIcon) {
        ContentValues lValues = new ContentValues();

        switch(aType) {
            case MENU:
                lValues.put("icon_blob", aIcon);
                break;

            case TAB_BAR:
                lValues.put("tab_bar_icon_blob", aIcon);
                break;

            case TAB_BAR_SELECT:
                lValues.put("tab_bar_icon_select_blob", aIcon);
                break;
        }

        // The update matches on _id, so nothing changes when the category row does not exist yet.
        aContext.getContentResolver().update(
                ContentDescriptor.Categories.TABLE_URI,
                lValues,
                "_id = " + aCategoryId,
                null);
    }

    /**
     * Uses the same ordering-index scheme as setHeaders, keyed by the ".video" suffix instead of a
     * category id, but inserts rows one by one through setVideo. Example: with stored max 4 and
     * two videos, pIsMore false gives indexes 5 and 6, and 6 is saved.
     */
    public static void setVideos(final Context pContext, final VideoList pVideoList, boolean pIsMore){
        SharedPreferences settings = pContext.getSharedPreferences(SharedPreferenceUris.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // lMin starts one batch size below the stored min, so after the loop it is back at the
        // stored min.
        int lMin = settings.getInt(SharedPreferenceUris.PREFERENCE_MIN_HEADER_INDEX + ".video", 0) - pVideoList.getVideoLights().size();
        int lMax = settings.getInt(SharedPreferenceUris.PREFERENCE_MAX_HEADER_INDEX + ".video", 0);

        for(VideoLight vid :pVideoList.getVideoLights()){
            if(pIsMore) {
                setVideo(pContext, vid, lMin++);
            } else {
                setVideo(pContext, vid, ++lMax);
            }
        }

        if(pIsMore) {
            // Subtracting the batch size again stores the lowest index just given out.
            editor.putInt(SharedPreferenceUris.PREFERENCE_MIN_HEADER_INDEX + ".video", lMin - pVideoList.getVideoLights().size());
        } else {
            editor.putInt(SharedPreferenceUris.PREFERENCE_MAX_HEADER_INDEX + ".video", lMax);
        }
        // Category 5 lists the videos.
        editor.putInt(SharedPreferenceUris.PREFERENCE_CATEGORY_TOTAL_NUMBER + "." + Backend.VIDEOS_ID, pVideoList.getTotalNumber());
        editor.commit();
    }

    /**
     * Returns the provider's insert result, which setVideos does not use; the video URL is stored
     * in video_uri.
     */
    private static Uri setVideo(Context pContext, VideoLight vid, int aPubDate) {

        ContentValues videoValues = new ContentValues();
        videoValues.put("_id", vid.getId());
        videoValues.put("title", vid.getTitle());
        videoValues.put("pub_date", aPubDate);
        videoValues.put("_type", vid.getType());
        videoValues.put("video_uri", vid.getUrl());
        videoValues.put("cat_id", vid.getCatId());
        videoValues.put("main_image", vid.getMainImage());

        return pContext.getContentResolver().insert(ContentDescriptor.Videos.TABLE_URI, videoValues);
    }

    /**
     * Returns every stored video in ascending pub_date, the index order from setVideos, with no
     * category filter; empty when none are stored or the cursor is null.
     */
    public static List<ContentLight> retrieveVideos(Context pContext) {
        Cursor lCursor = pContext.getContentResolver().query(
                ContentDescriptor.Videos.TABLE_URI,
                null,
                null,
                null,
                "pub_date ASC");

        List<ContentLight> lVideoLights= new ArrayList<ContentLight>();
        if(lCursor != null) {
            try {
                while (lCursor.moveToNext()) {
                    int video_id = lCursor.getInt(lCursor.getColumnIndex("_id"));
                    int catId = lCursor.getInt(lCursor.getColumnIndex("cat_id"));
                    String title = lCursor.getString(lCursor.getColumnIndex("title"));
                    String type = lCursor.getString(lCursor.getColumnIndex("_type"));
                    String mainImage = lCursor.getString(lCursor.getColumnIndex("main_image"));
                    String videoUri = lCursor.getString(lCursor.getColumnIndex("video_uri"));

                    lVideoLights.add(new VideoLight(catId, video_id, mainImage, title, type, videoUri));
                }
            } finally {
                lCursor.close();
            }
        }

        return lVideoLights;
    }

    /**
     * Returns null when no video row has the id or the query gives no cursor.
     */
    public static VideoLight retrieveVideo(Context pContext, int pContentId){

        Cursor lCursor = pContext.getContentResolver().query(
                ContentDescriptor.Videos.TABLE_URI,
                null,
                "_id = " + pContentId,
                null,
                null);

        if(lCursor != null) {
            try {
                if (lCursor.moveToNext()) {
                    int video_id = lCursor.getInt(lCursor.getColumnIndex("_id"));
                    int catId = lCursor.getInt(lCursor.getColumnIndex("cat_id"));
                    String title = lCursor.getString(lCursor.getColumnIndex("title"));
                    String type = lCursor.getString(lCursor.getColumnIndex("_type"));
                    String mainImage = lCursor.getString(lCursor.getColumnIndex("main_image"));
                    String videoUri = lCursor.getString(lCursor.getColumnIndex("video_uri"));

                    return new VideoLight(catId, video_id, mainImage, title, type, videoUri);
                }
            } finally {
                lCursor.close();
            }
        }

        return null;
    }
}
