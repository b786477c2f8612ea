/*
 * Creates the SQLite file planet.db with the nine tables whose names and columns come from
 * ContentDescriptor, and rebuilds it from scratch when the schema version rises. SQLiteOpenHelper
 * calls onCreate the first time the file is opened and onUpgrade when the stored version is lower
 * than DATABASE_VERSION. The provider reaches the database only through getReadableDatabase and
 * getWritableDatabase on an instance of this class, so neither callback runs before its first
 * query or write.
 */
package fr.seltarel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fr.seltarel.database.ContentDescriptor.Articles;
import fr.seltarel.database.ContentDescriptor.Categories;
import fr.seltarel.database.ContentDescriptor.Diaporamas;
import fr.seltarel.database.ContentDescriptor.Diapos;
import fr.seltarel.database.ContentDescriptor.Headers;
import fr.seltarel.database.ContentDescriptor.Pages;
import fr.seltarel.database.ContentDescriptor.Related;
import fr.seltarel.database.ContentDescriptor.RelatedHeaders;
import fr.seltarel.database.ContentDescriptor.Videos;

public class OpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "planet.db";
    /**
     * Raising this number makes the next open call onUpgrade, which drops every table and
     * recreates it, so all stored rows are lost. A change to the CREATE TABLE statements below
     * reaches a device that already has the file only if this number goes up.
     */
    private static final int DATABASE_VERSION = 8;

    public OpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A single-column INTEGER PRIMARY KEY makes _id an alias of the SQLite rowid, so an insert
        // without an id gets the next rowid, and the id returned by insertWithOnConflict equals
        // _id. Only TITLE is required here.
        db.execSQL("CREATE TABLE " + ContentDescriptor.Categories.TABLE_NAME + " ( " +

                Categories.Cols.ID + " INTEGER PRIMARY KEY," +
                Categories.Cols.TITLE + " TEXT NOT NULL," +

                Categories.Cols.IS_HOME_CAT + " INTEGER," +

                Categories.Cols.COLOR + " INTEGER," +

                Categories.Cols.TAB_BAR_POS + " INTEGER," +

                Categories.Cols.ICON + " TEXT," +

                Categories.Cols.TAB_BAR_ICON + " TEXT," +

                Categories.Cols.TAB_BAR_ICON_SELECT + " TEXT," +

                Categories.Cols.ICON_BLOB + " BLOB," +

                Categories.Cols.TAB_BAR_ICON_BLOB + " BLOB," +

                Categories.Cols.TAB_BAR_ICON_SELECT_BLOB + " BLOB )"
        );
        // No single-column primary key: the composite key (_id, show_cat_id) lets one item be
        // listed under several categories, and the rowid SQLite returns on insert is a separate
        // number from _id.
        db.execSQL("CREATE TABLE " + ContentDescriptor.Headers.TABLE_NAME + " ( " +

                Headers.Cols.ID + " INTEGER NOT NULL," +

                Headers.Cols.SHOW_CAT_ID + " INTEGER NOT NULL," +

                Headers.Cols.COLOR_CAT_ID + " INTEGER NOT NULL," +

                Headers.Cols.PUB_DATE + " INTEGER," +

                Headers.Cols.TITLE + " TEXT NOT NULL," +

                Headers.Cols.TYPE + " TEXT NOT NULL," +

                Headers.Cols.MAIN_IMAGE + " TEXT," +

                Headers.Cols.CHAPO + " TEXT," +

                "PRIMARY KEY (" + Headers.Cols.ID + ", " + Headers.Cols.SHOW_CAT_ID + ") )"
        );
        // Unlike headers, _id alone is the key, so an item appears here once whatever category it
        // came from.
        db.execSQL("CREATE TABLE " + ContentDescriptor.RelatedHeaders.TABLE_NAME + " ( " +

                RelatedHeaders.Cols.ID + " INTEGER NOT NULL PRIMARY KEY," +

                RelatedHeaders.Cols.COLOR_CAT_ID + " INTEGER NOT NULL," +

                RelatedHeaders.Cols.TITLE + " TEXT NOT NULL," +

                RelatedHeaders.Cols.TYPE + " TEXT NOT NULL," +

                RelatedHeaders.Cols.MAIN_IMAGE + " TEXT," +

                RelatedHeaders.Cols.CHAPO + " TEXT )"
        );
        // Both ids form the key, so a link is stored once; with the provider's replace-on-conflict
        // inserts, adding it again overwrites the row instead of failing.
        db.execSQL("CREATE TABLE " + ContentDescriptor.Related.TABLE_NAME + " ( " +

                Related.Cols.CONTENT_ID + " INTEGER NOT NULL," +

                Related.Cols.RELATED_ID + " INTEGER NOT NULL," +

                "PRIMARY KEY (" + Related.Cols.CONTENT_ID + ", " + Related.Cols.RELATED_ID + ") )"
        );
        // Keyed by article and position, so sending the same article and position again replaces
        // that page; TITLE and TEXT must be present.
        db.execSQL("CREATE TABLE " + ContentDescriptor.Pages.TABLE_NAME + " ( " +

                Pages.Cols.ARTICLE_ID + " INTEGER NOT NULL," +

                Pages.Cols.POSITION + " INTEGER NOT NULL," +

                Pages.Cols.TITLE + " TEXT NOT NULL," +

                Pages.Cols.TEXT + " TEXT NOT NULL," +

                Pages.Cols.IMAGE + " TEXT," +

                Pages.Cols.VIDEO + " TEXT," +

                Pages.Cols.COPYRIGHT + " TEXT," +

                "PRIMARY KEY (" + Pages.Cols.ARTICLE_ID + ", " + Pages.Cols.POSITION + ") )"
        );
        // The key uses the image rather than a position, so IMAGE must be non-null and distinct
        // within one slideshow.
        db.execSQL("CREATE TABLE " + ContentDescriptor.Diapos.TABLE_NAME + " ( " +

                Diapos.Cols.DIAPORAMA_ID + " INTEGER NOT NULL," +

                Diapos.Cols.TITLE + " TEXT," +

                Diapos.Cols.COPYRIGHT + " TEXT," +

                Diapos.Cols.IMAGE + " TEXT NOT NULL," +

                Diapos.Cols.TEXT + " TEXT," +

                "PRIMARY KEY (" + Diapos.Cols.DIAPORAMA_ID + ", " + Diapos.Cols.IMAGE + ") )"
        );
        // Articles and diaporamas share the Content.Cols columns, and articles add doctor,
        // mod_author and mod_doctor. MAIN_IMAGE and SMALL_IMAGE are NOT NULL, so an insert missing
        // either one fails.
        db.execSQL("CREATE TABLE " + ContentDescriptor.Articles.TABLE_NAME + " ( " +

                Articles.Cols.ID + " INTEGER PRIMARY KEY," +

                Articles.Cols.DOCTOR + " TEXT," +
                Articles.Cols.MOD_AUTHOR + " TEXT," +
                Articles.Cols.MOD_DOCTOR + " TEXT," +

                Articles.Cols.COLOR_CAT_ID + " INTEGER NOT NULL," +

                Articles.Cols.TITLE + " TEXT NOT NULL," +

                Articles.Cols.TYPE + " TEXT NOT NULL," +

                Articles.Cols.MAIN_IMAGE + " TEXT NOT NULL," +

                Articles.Cols.SMALL_IMAGE + " TEXT NOT NULL," +

                Articles.Cols.CHAPO + " TEXT," +

                Articles.Cols.PUB_DATE + " INTEGER," +
                Articles.Cols.MOD_DATE + " INTEGER," +

                Articles.Cols.COPYRIGHT + " TEXT," +

                Articles.Cols.SHARING_URL + " TEXT," +

                Articles.Cols.AUTHOR + " TEXT," +

                Articles.Cols.NEXT_CONTENT_ID + " INTEGER," +
                Articles.Cols.PREV_CONTENT_ID + " INTEGER )"
        );
        // Same columns and constraints as articles, minus the three articles-only columns.
        db.execSQL("CREATE TABLE " + ContentDescriptor.Diaporamas.TABLE_NAME + " ( " +

                Diaporamas.Cols.ID + " INTEGER PRIMARY KEY," +

                Diaporamas.Cols.COLOR_CAT_ID + " INTEGER NOT NULL," +

                Diaporamas.Cols.TITLE + " TEXT NOT NULL," +

                Diaporamas.Cols.TYPE + " TEXT NOT NULL," +

                Diaporamas.Cols.MAIN_IMAGE + " TEXT NOT NULL," +

                Diaporamas.Cols.SMALL_IMAGE + " TEXT NOT NULL," +

                Diaporamas.Cols.CHAPO + " TEXT," +

                Diaporamas.Cols.PUB_DATE + " INTEGER," +
                Diaporamas.Cols.MOD_DATE + " INTEGER," +

                Diaporamas.Cols.COPYRIGHT + " TEXT," +

                Diaporamas.Cols.SHARING_URL + " TEXT," +

                Diaporamas.Cols.AUTHOR + " TEXT," +

                Diaporamas.Cols.NEXT_CONTENT_ID + " INTEGER," +
                Diaporamas.Cols.PREV_CONTENT_ID + " INTEGER )"
        );
        // CAT_ID, TITLE and TYPE are required; the image and video URI may be null.
        db.execSQL("CREATE TABLE " + ContentDescriptor.Videos.TABLE_NAME + " ( " +

                Videos.Cols.ID + " INTEGER PRIMARY KEY," +

                Videos.Cols.CAT_ID + " INTEGER NOT NULL," +

                Videos.Cols.INDEX + " INTEGER," +

                Videos.Cols.TITLE + " TEXT NOT NULL," +

                Videos.Cols.TYPE + " TEXT NOT NULL," +

                Videos.Cols.MAIN_IMAGE + " TEXT," +

                Videos.Cols.VIDEO_URI + " TEXT )"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper sends downgrades to onDowngrade, so this check holds on every call it
        // makes here. IF EXISTS lets a file that lacks some tables still upgrade, and onCreate
        // then builds all nine empty.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + ContentDescriptor.Categories.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ContentDescriptor.Headers.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ContentDescriptor.Diaporamas.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ContentDescriptor.Diapos.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ContentDescriptor.Articles.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ContentDescriptor.Pages.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ContentDescriptor.Related.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + RelatedHeaders.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + Videos.TABLE_NAME);
            onCreate(db);
        }
    }
}
