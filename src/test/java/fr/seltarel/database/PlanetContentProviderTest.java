package fr.seltarel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanetContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** Each table's URI, its key column and the other columns it requires. */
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

    private static ContentValues row(Object[] table, int key) {
        ContentValues values = new ContentValues();
        values.put((String) table[1], key);
        for (int i = 2; i < table.length; i++) {
            values.put((String) table[i], "1");
        }
        return values;
    }

    private int count(Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void everyTableInsertsQueriesUpdatesDeletesAndBatches() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        for (Object[] table : TABLES) {
            Uri uri = (Uri) table[0];
            assertEquals(uri.toString(), 2, resolver.bulkInsert(uri, new ContentValues[] {row(table, 1), row(table, 2)}));
            assertEquals(Uri.withAppendedPath(uri, "3"), resolver.insert(uri, row(table, 3)));
            assertEquals(3, count(Uri.withAppendedPath(uri, "3")));
            assertEquals(1, resolver.update(uri, row(table, 4), table[1] + " = ?", new String[] {"3"}));
            assertEquals(1, resolver.delete(uri, table[1] + " = ?", new String[] {"1"}));
            batch.add(ContentProviderOperation.newInsert(uri).withValues(row(table, 5)).build());
            batch.add(ContentProviderOperation.newDelete(uri).withSelection(table[1] + " = ?", new String[] {"2"}).withExpectedCount(1).build());
        }
        resolver.applyBatch(ContentDescriptor.AUTHORITY, batch);
        for (Object[] table : TABLES) {
            assertEquals(Arrays.asList("4", "5"), keys(table));
        }
    }

    @Test
    public void badRowsFailingBatchesAndUnknownUrisAreRefused() throws Exception {
        Object[] articles = TABLES[6];
        Uri uri = ContentDescriptor.Articles.TABLE_URI;
        ContentValues noTitle = row(articles, 2);
        noTitle.remove("title");
        // A row missing a NOT NULL column is skipped and not counted; the others are stored.
        assertEquals(1, resolver.bulkInsert(uri, new ContentValues[] {row(articles, 1), noTitle}));
        // A batch runs in one transaction: a failing operation undoes the ones before it.
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(uri).withValues(row(articles, 3)).build());
        batch.add(ContentProviderOperation.newDelete(uri).withSelection("_id = ?", new String[] {"9"}).withExpectedCount(1).build());
        resolver.applyBatch(ContentDescriptor.AUTHORITY, batch);
        assertEquals(Arrays.asList("1"), keys(articles));

        Uri unknown = Uri.withAppendedPath(ContentDescriptor.CONTENT_BASE_URI, "unknown");
        ArrayList<ContentProviderOperation> unknownBatch = new ArrayList<ContentProviderOperation>();
        unknownBatch.add(ContentProviderOperation.newInsert(unknown).withValues(row(articles, 4)).build());
        List<Callable<Object>> calls = Arrays.<Callable<Object>>asList(
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.insert(unknown, row(articles, 4)),
                () -> resolver.bulkInsert(unknown, new ContentValues[] {row(articles, 4)}),
                () -> resolver.update(unknown, row(articles, 4), null, null),
                () -> resolver.delete(unknown, null, null),
                () -> resolver.applyBatch(ContentDescriptor.AUTHORITY, unknownBatch));
        for (Callable<Object> call : calls) {
            try {
                call.call();
                fail("unknown URI accepted");
            } catch (IllegalArgumentException expected) {
                // the provider refuses a URI that names no table
            }
        }
    }

    private List<String> keys(Object[] table) {
        List<String> keys = new ArrayList<String>();
        Cursor cursor = resolver.query((Uri) table[0], new String[] {(String) table[1]}, null, null, table[1] + "");
        while (cursor.moveToNext()) {
            keys.add(cursor.getString(0));
        }
        cursor.close();
        return keys;
    }
}
