/*
 * Exposes the SQLite tables through Android's ContentProvider interface: each call matches its URI
 * with ContentDescriptor.uriMatcher, turns the code into a table name and runs on that whole table
 * with the caller's selection. Single inserts, bulk inserts and deletes notify observers of the
 * URI they received, and batches run all their operations in one transaction. The one OpenHelper
 * built in onCreate owns the database connection these methods share.
 */
package fr.seltarel.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import fr.seltarel.database.ContentDescriptor.Articles;
import fr.seltarel.database.ContentDescriptor.Categories;
import fr.seltarel.database.ContentDescriptor.Diaporamas;
import fr.seltarel.database.ContentDescriptor.Diapos;
import fr.seltarel.database.ContentDescriptor.Headers;
import fr.seltarel.database.ContentDescriptor.Pages;
import fr.seltarel.database.ContentDescriptor.Related;
import fr.seltarel.database.ContentDescriptor.RelatedHeaders;
import fr.seltarel.database.ContentDescriptor.Videos;

public class PlanetContentProvider extends ContentProvider {

    private final static String LOG_TAG = PlanetContentProvider.class.getSimpleName();
    private OpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the file is opened on the first get...Database call, so provider
        // start-up does no disk work. Returning true reports a successful load.
        dbHelper = new OpenHelper(getContext());
        return true;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        int i = 0;
        // Each operation's apply calls back into insert, update or delete on this provider, which
        // take the same SQLiteDatabase from dbHelper on this thread and so join the transaction
        // opened here. If one throws OperationApplicationException, the transaction ends without
        // setTransactionSuccessful and every earlier operation rolls back.
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (ContentProviderOperation operation: operations) {
                // Java evaluates the array index before the argument, so the outcome of the
                // operation at position i goes into results[i] while i is already incremented for
                // the next one; results carries earlier outcomes for back references.
                results[i] = operation.apply(this, results, ++i);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            Log.d(LOG_TAG, "batch failed: " + e.getLocalizedMessage());
            throw e;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return results;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Row URIs and table URIs reach the same table, so only selection and selectionArgs
        // restrict the rows; an unknown URI throws from match.
        final int uriCode = ContentDescriptor.uriMatcher.match(uri);
        String tableName = ContentDescriptor.getTableName(uriCode);

        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        return sqLiteDatabase.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        int uriType = ContentDescriptor.uriMatcher.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        String tableName = ContentDescriptor.getTableName(uriType);
        // CONFLICT_REPLACE deletes any row that clashes on a key or unique constraint before
        // inserting, so sending a record again updates it. The return value is the new rowid, or
        // -1 on failure.
        long id = sqlDB.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        // The chain covers all nine table names, so result is non-null whenever getTableName
        // returned. The appended number is the rowid, which equals _id only where _id is INTEGER
        // PRIMARY KEY: a category inserted with _id 5 gives .../categories/5.
        if (TextUtils.equals(tableName, Categories.TABLE_NAME)) {
            result = Uri.parse(Categories.TABLE_URI + "/" + id);
        } else if (TextUtils.equals(tableName, Articles.TABLE_NAME)) {
            result = Uri.parse(Articles.TABLE_URI + "/" + id);
        } else if (TextUtils.equals(tableName, Diaporamas.TABLE_NAME)) {
            result = Uri.parse(Diaporamas.TABLE_URI + "/" + id);
        } else if (TextUtils.equals(tableName, Diapos.TABLE_NAME)) {
            result = Uri.parse(Diapos.TABLE_URI + "/" + id);
        } else if (TextUtils.equals(tableName, Headers.TABLE_NAME)) {
            result = Uri.parse(Headers.TABLE_URI + "/" + id);
        } else if (TextUtils.equals(tableName, Pages.TABLE_NAME)) {
            result = Uri.parse(Pages.TABLE_URI + "/" + id);
        } else if (TextUtils.equals(tableName, Related.TABLE_NAME)) {
            result = Uri.parse(Related.TABLE_URI + "/" + id);
        } else if (TextUtils.equals(tableName, RelatedHeaders.TABLE_NAME)) {
            result = Uri.parse(RelatedHeaders.TABLE_URI + "/" + id);
        } else if (TextUtils.equals(tableName, Videos.TABLE_NAME)) {
            result = Uri.parse(Videos.TABLE_URI + "/" + id);
        }
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int uriType = ContentDescriptor.uriMatcher.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        String tableName = ContentDescriptor.getTableName(uriType);
        // One transaction around the loop turns many inserts into a single commit.
        sqlDB.beginTransaction();
        int rowsAdded = 0;
        try {
            for (ContentValues value: values) {
                // Each row is tried on its own: a SQLiteException is logged and skipped, so one
                // bad row neither stops the rest nor rolls back the transaction, and rowsAdded
                // counts only rows whose insert did not throw.
                try {
                    sqlDB.insertWithOnConflict(tableName, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                    rowsAdded++;
                } catch (SQLiteException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            }
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
        }
        // Observers are notified once, after the commit, even when values is empty and nothing was
        // written.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAdded;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        final int uriCode = ContentDescriptor.uriMatcher.match(uri);
        String tableName = ContentDescriptor.getTableName(uriCode);
        // A null selection deletes every row of the table; the result is the number of rows
        // removed.
        int deletedRows = sqLiteDatabase.delete(tableName, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updatedRows = 0;
        final int uriCode = ContentDescriptor.uriMatcher.match(uri);

        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        String tableName = ContentDescriptor.getTableName(uriCode);
        // Any error, including a constraint failure, is logged and leaves updatedRows at 0, the
        // same value returned when no row matched.
        try {
            updatedRows = sqlDB.update(tableName, values, selection, selectionArgs);
        } catch (Throwable e) {
            Log.e(LOG_TAG, "Unable to update SQLiteDatabase");
        }

        return updatedRows;
    }
}
