/*
 * Exercises the app's content provider through a ContentResolver, and ContentProviderHelper on top
 * of it. A table-driven test builds minimal rows from TABLES and runs bulk insert, insert, query,
 * update, delete and one shared batch on every table, then compares the surviving keys. Other
 * tests check what is refused (a row missing a NOT NULL column, a failing batch, unknown URIs),
 * storing a downloaded article and diaporama for offline reading, and category lookup. The last
 * test covers the order of refreshed and paged headers and videos. Key lists are compared whole,
 * so every table must start empty.
 */
package fr.seltarel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import fr.seltarel.download.Downloader;
import fr.seltarel.model.Article;
import fr.seltarel.model.Category;
import fr.seltarel.model.CategoryList;
import fr.seltarel.model.Content;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.ContentList;
import fr.seltarel.model.VideoLight;
import fr.seltarel.model.VideoList;
import fr.seltarel.stub.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /** Each table: its URI, its key column, then its other NOT NULL columns. */
    private static final Object[][] TABLES = {
            {ContentDescriptor.Categories.TABLE_URI, "_id", "name"},
            {ContentDescriptor.Headers.TABLE_URI, "_id", "show_cat_id", "color_cat_id", "title", "_type"},
            {ContentDescriptor.RelatedHeaders.TABLE_URI, "_id", "color_cat_id", "title", "_type"},
            {ContentDescriptor.Related.TABLE_URI, "related_id", "content_id"},
            {ContentDescriptor.Pages.TABLE_URI, "position", "article_id", "title", "_text"},
            {ContentDescriptor.Diapos.TABLE_URI, "image", "diaporama_id"},
            {ContentDescriptor.Articles.TABLE_URI, "_id", "color_cat_id", "title", "_type", "main_image", "small_image"},
            {ContentDescriptor.Diaporamas.TABLE_URI, "_id", "color_cat_id", "title", "_type", "main_image", "small_image"},
            {ContentDescriptor.Videos.TABLE_URI, "_id", "cat_id", "title", "_type"},
    };

    /**
     * Puts the integer key into the table's key column and "1" into each other listed column, so
     * every NOT NULL column is filled. For example, the Categories entry with key 3 gives _id = 3,
     * name = "1".
     */
    private static ContentValues row(Object[] table, int key) {
        ContentValues values = new ContentValues();
        values.put((String) table[1], key);
        for (int i = 2; i < table.length; i++) {
            values.put((String) table[i], "1");
        }
        return values;
    }

    /**
     * Reads one column of every row under uri, ordered by that column, as strings, and closes the
     * cursor before returning. The ordering lets callers compare against a fixed list.
     */
    private List<String> keys(Uri uri, Object column) {
        List<String> keys = new ArrayList<String>();
        Cursor cursor = resolver.query(uri, new String[] {(String) column}, null, null, (String) column);
        while (cursor.moveToNext()) {
            keys.add(cursor.getString(0));
        }
        cursor.close();
        return keys;
    }

    @Test
    public void everyTableInsertsQueriesUpdatesDeletesAndBatches() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        for (Object[] table : TABLES) {
            Uri uri = (Uri) table[0];
            // bulkInsert answers with the number of rows stored, here both.
            assertEquals(2, resolver.bulkInsert(uri, new ContentValues[] {row(table, 1), row(table, 2)}));
            // The returned URI is the table URI plus the key, even for tables keyed by position,
            // image or related_id.
            assertEquals(Uri.withAppendedPath(uri, "3"), resolver.insert(uri, row(table, 3)));
            // An item URI reaches the same table; rows are chosen by the selection alone.
            assertEquals(Arrays.asList("1", "2", "3"), keys(Uri.withAppendedPath(uri, "3"), table[1]));
            // The update rewrites row 3 with key 4, so after the delete below the table holds 2
            // and 4.
            assertEquals(1, resolver.update(uri, row(table, 4), table[1] + " = ?", new String[] {"3"}));
            assertEquals(1, resolver.delete(uri, table[1] + " = ?", new String[] {"1"}));
            // Both operations of every table go into one batch. The delete demands exactly one
            // removed row.
            batch.add(ContentProviderOperation.newInsert(uri).withValues(row(table, 5)).build());
            batch.add(ContentProviderOperation.newDelete(uri).withSelection(table[1] + " = ?", new String[] {"2"}).withExpectedCount(1).build());
        }
        // One applyBatch under the single authority covers all nine tables. Trace per table:
        // {1,2,3}, then the update gives {1,2,4}, the delete gives {2,4}, and the batch adds 5 and
        // removes 2, leaving {4,5}.
        resolver.applyBatch(ContentDescriptor.AUTHORITY, batch);
        for (Object[] table : TABLES) {
            assertEquals(Arrays.asList("4", "5"), keys((Uri) table[0], table[1]));
        }
    }

    @Test
    public void badRowsFailingBatchesAndUnknownUrisAreRefused() throws Exception {
        // Index 6 of TABLES is the Articles entry.
        Object[] articles = TABLES[6];
        Uri uri = (Uri) articles[0];
        ContentValues noTitle = row(articles, 2);
        noTitle.remove("title");
        // A row missing a NOT NULL column is skipped and not counted.
        assertEquals(1, resolver.bulkInsert(uri, new ContentValues[] {row(articles, 1), noTitle}));
        // A batch is one transaction: a failing operation undoes the ones before it, and the caller is told.
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(uri).withValues(row(articles, 3)).build());
        // No row has _id 9, so this delete counts 0 against the expected 1 and makes the whole
        // batch fail.
        batch.add(ContentProviderOperation.newDelete(uri).withSelection("_id = 9", null).withExpectedCount(1).build());
        try {
            resolver.applyBatch(ContentDescriptor.AUTHORITY, batch);
            fail("failed batch reported as done");
        } catch (OperationApplicationException expected) {
            // the delete found no row
        }
        // Only key 1 remains: row 2 was skipped for its missing title, and row 3 was undone with
        // the failed batch.
        assertEquals(Arrays.asList("1"), keys(uri, "_id"));

        final Uri unknown = Uri.withAppendedPath(ContentDescriptor.CONTENT_BASE_URI, "unknown");
        final ContentValues values = row(articles, 4);
        // The batch now opens with an insert to the unknown URI, so applyBatch must end in
        // IllegalArgumentException before the expected-count check can fail.
        batch.set(0, ContentProviderOperation.newInsert(unknown).withValues(values).build());
        // Callable lets calls with different return types share one loop. The fail() inside the
        // try throws an AssertionError, which the catch does not swallow.
        for (Callable<?> call : Arrays.<Callable<?>>asList(
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.insert(unknown, values),
                () -> resolver.bulkInsert(unknown, new ContentValues[] {values}),
                () -> resolver.update(unknown, values, null, null),
                () -> resolver.delete(unknown, null, null),
                () -> resolver.applyBatch(ContentDescriptor.AUTHORITY, batch))) {
            try {
                call.call();
                fail("unknown URI accepted");
            } catch (IllegalArgumentException expected) {
                // no table answers to that URI
            }
        }
    }

    /**
     * The download result comes back through a callback. The one-element array lets the lambda
     * hand it out, and Host.runUntil waits until it is set.
     */
    private Content download(int id, int categoryId) throws Exception {
        final Content[] content = new Content[1];
        Downloader.downloadContentById(context, downloaded -> content[0] = downloaded, id, categoryId);
        Host.runUntil(() -> content[0] != null);
        return content[0];
    }

    private static List<Integer> ids(List<? extends ContentLight> lights) {
        List<Integer> ids = new ArrayList<Integer>();
        for (ContentLight light : lights) {
            ids.add(light.getId());
        }
        return ids;
    }

    @Test
    public void helperStoresArticleAndDiaporamaForOffline() throws Exception {
        // Host.server() is called before downloading, and its host also builds the expected video
        // URL further down.
        Host.server();
        ContentProviderHelper.setArticle(context, download(113, 3));
        ContentProviderHelper.setDiaporama(context, download(123, 12));
        Article article = ContentProviderHelper.retrieveArticle(context, 113);
        assertEquals("Dr H\u00e9l\u00e8ne Marchal", article.getModDoctor());
        assertEquals(3, article.getPages().size());
        // Page index 1 is the page that carries the video. Its URL is built from the test server's
        // host.
        assertEquals("http://" + Host.server().getHost() + "/files/allergies-113.mp4", article.getPages().get(1).getVideo());
        // "See also" rows keep their own chapo, not a second copy of the title.
        assertEquals(Arrays.asList(115, 120), ids(article.getRelated()));
        assertEquals("Nez qui coule et \u00e9ternuements peuvent avoir deux origines bien diff\u00e9rentes.", article.getRelated().get(0).getChapo());
        // The diaporamas table holds the one downloaded title, and its four slide images go to the
        // Diapos table.
        assertEquals(Arrays.asList("Prot\u00e9ger sa peau au soleil en quatre gestes"), keys(ContentDescriptor.Diaporamas.TABLE_URI, "title"));
        assertEquals(4, keys(ContentDescriptor.Diapos.TABLE_URI, "image").size());
    }

    /**
     * Builds minimal articles with only id, title and type set. setHeaders is given the category
     * separately.
     */
    private static ContentList headers(int... ids) {
        ContentList list = new ContentList();
        for (int id : ids) {
            Article article = new Article();
            article.setId(id);
            article.setTitle("t");
            article.setType("article");
            list.addContent(article);
        }
        return list;
    }

    /**
     * Each video gets the URL "url" plus its id, which the last assertion of the ordering test
     * reads back.
     */
    private static VideoList videos(int... ids) {
        VideoList list = new VideoList();
        list.setVideoLights(new ArrayList<VideoLight>());
        for (int id : ids) {
            list.getVideoLights().add(new VideoLight(5, id, null, "v", "video", "url" + id));
        }
        return list;
    }

    @Test
    public void categoriesReadBackTheirOwnTabBarIconAndAnUnknownIdIsNone() {
        Category category = new Category();
        category.setId(3);
        category.setName("Forme");
        category.setMenuIcon("menu.png");
        category.setTabBarIcon("tab.png");
        CategoryList list = new CategoryList();
        list.setCategories(Arrays.asList(category));
        list.setModDate(1);
        ContentProviderHelper.setCategories(context, list);
        // The stored row gives back the tab bar icon, not the menu icon.
        assertEquals("tab.png", ContentProviderHelper.retrieveCategory(context, 3).getTabBarIcon());
        // A category id with no stored row gives null.
        assertNull(ContentProviderHelper.retrieveCategory(context, 4));
    }

    @Test
    public void refreshBatchesGoAboveAndNextPagesBelowTheStoredOnes() {
        // true stores a refresh (first download or pull-to-refresh), false a next page.
        ContentProviderHelper.setHeaders(context, headers(1, 2, 3), 7, true);
        ContentProviderHelper.setHeaders(context, headers(4, 5), 7, false);
        ContentProviderHelper.setHeaders(context, headers(8, 9), 7, true);
        ContentProviderHelper.setHeaders(context, headers(6), 7, false);
        // Trace: the refresh stores [1,2,3], the next page appends 4 and 5, the refresh puts 8 and
        // 9 above everything, and the next page appends 6 at the bottom.
        assertEquals(Arrays.asList(8, 9, 1, 2, 3, 4, 5, 6), ids(ContentProviderHelper.retrieveHeaders(context, 7)));
        // A refresh bringing back a stored item moves it up with its batch; each category keeps its own indexes.
        ContentProviderHelper.setHeaders(context, headers(10, 1), 7, true);
        ContentProviderHelper.setHeaders(context, headers(2), 3, false);
        // Article 1 leaves its old place and sits second after 10, above 8 and 9. Category 3 holds
        // only the single header stored for it.
        assertEquals(Arrays.asList(10, 1, 8, 9, 2, 3, 4, 5, 6), ids(ContentProviderHelper.retrieveHeaders(context, 7)));
        assertEquals(Arrays.asList(2), ids(ContentProviderHelper.retrieveHeaders(context, 3)));
        // Videos (category 5) follow the same scheme in their own table.
        ContentProviderHelper.setVideos(context, videos(501, 502), true);
        ContentProviderHelper.setVideos(context, videos(503), false);
        ContentProviderHelper.setVideos(context, videos(504), true);
        // 504 came by refresh, so it goes above 501 and 502. 503 came as a next page, so it goes
        // below them.
        assertEquals(Arrays.asList(504, 501, 502, 503), ids(ContentProviderHelper.retrieveHeaders(context, 5)));
        assertEquals("url502", ContentProviderHelper.retrieveVideo(context, 502).getUrl());
    }
}
