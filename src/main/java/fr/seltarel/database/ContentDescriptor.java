/*
 * Defines the content provider's contract: one authority and base URI, a UriMatcher that turns
 * incoming URIs into integer codes, and one nested class per SQLite table holding its name, its
 * two codes, its content URI and its column names. A caller matches a URI first and then passes
 * the code to getTableName to get the table to run SQL against. OpenHelper builds its CREATE TABLE
 * statements from these same names, so renaming a column here changes both the schema and the
 * queries. Adding a table means a nested class with a fresh code pair, two addURI lines and a case
 * in getTableName.
 */
package fr.seltarel.database;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class ContentDescriptor {

    // The content provider authority
    public final static String AUTHORITY = "fr.seltarel.database.planetContentProvider";

    /**
     * The base content URI of the provider.
     */
    public final static Uri CONTENT_BASE_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).build();

    /**
     * UriMatcher, used to decode incoming URIs.
     */
    public final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH) {
        {
            // Each table registers two patterns: the bare table name maps to its even
            // ALL_URI_CODE, and the name followed by a number (the # wildcard) maps to its odd
            // URI_CODE, so categories gives 0 and categories/5 gives 1. These calls run in the
            // anonymous subclass's instance initializer, which finishes before the static field is
            // assigned, so the matcher is complete once the class is loaded.
            addURI(AUTHORITY, Categories.TABLE_NAME, Categories.ALL_URI_CODE);
            addURI(AUTHORITY, Categories.TABLE_NAME + "/#/", Categories.URI_CODE);
            addURI(AUTHORITY, Headers.TABLE_NAME, Headers.ALL_URI_CODE);
            addURI(AUTHORITY, Headers.TABLE_NAME + "/#/", Headers.URI_CODE);
            addURI(AUTHORITY, Diaporamas.TABLE_NAME, Diaporamas.ALL_URI_CODE);
            addURI(AUTHORITY, Diaporamas.TABLE_NAME + "/#/", Diaporamas.URI_CODE);
            addURI(AUTHORITY, Diapos.TABLE_NAME, Diapos.ALL_URI_CODE);
            addURI(AUTHORITY, Diapos.TABLE_NAME + "/#/", Diapos.URI_CODE);
            addURI(AUTHORITY, Articles.TABLE_NAME, Articles.ALL_URI_CODE);
            addURI(AUTHORITY, Articles.TABLE_NAME + "/#/", Articles.URI_CODE);
            addURI(AUTHORITY, Pages.TABLE_NAME, Pages.ALL_URI_CODE);
            addURI(AUTHORITY, Pages.TABLE_NAME + "/#/", Pages.URI_CODE);
            addURI(AUTHORITY, Related.TABLE_NAME, Related.ALL_URI_CODE);
            addURI(AUTHORITY, Related.TABLE_NAME + "/#/", Related.URI_CODE);
            addURI(AUTHORITY, RelatedHeaders.TABLE_NAME, RelatedHeaders.ALL_URI_CODE);
            addURI(AUTHORITY, RelatedHeaders.TABLE_NAME + "/#/", RelatedHeaders.URI_CODE);
            addURI(AUTHORITY, Videos.TABLE_NAME, Videos.ALL_URI_CODE);
            addURI(AUTHORITY, Videos.TABLE_NAME + "/#/", Videos.URI_CODE);
        }

        // Overrides match so that an unknown URI never comes back as UriMatcher.NO_MATCH (-1): it
        // throws IllegalArgumentException, and every provider method fails there instead of
        // passing -1 on to getTableName.
        @Override
        public int match(Uri uri) {
            final int ret = super.match(uri);
            // Registered codes run from 0 to 17, so a negative result can only be NO_MATCH.
            if (ret < 0) {
                throw new IllegalArgumentException("URI " + uri.toString() + " could not be matched.");
            }
            return ret;
        }
    };

    /**
     * Maps either code of a table to that table's name: the row form and the whole-table form give
     * the same name, and only the name is returned, so the numeric id in a row URI is dropped
     * here. The case labels are compile-time constants, so Java rejects two tables sharing a code,
     * which keeps the pairs unique. For example, 12 and 13 both return "diapos".
     */
    public static String getTableName(int uriCode) {
        String tableName;
        switch (uriCode) {
            case Categories.URI_CODE:
            case Categories.ALL_URI_CODE:
                tableName = Categories.TABLE_NAME;
                break;

            case Headers.URI_CODE:
            case Headers.ALL_URI_CODE:
                tableName = Headers.TABLE_NAME;
                break;

            case Diaporamas.URI_CODE:
            case Diaporamas.ALL_URI_CODE:
                tableName = Diaporamas.TABLE_NAME;
                break;

            case Diapos.URI_CODE:
            case Diapos.ALL_URI_CODE:
                tableName = Diapos.TABLE_NAME;
                break;

            case Articles.URI_CODE:
            case Articles.ALL_URI_CODE:
                tableName = Articles.TABLE_NAME;
                break;

            case Pages.URI_CODE:
            case Pages.ALL_URI_CODE:
                tableName = Pages.TABLE_NAME;
                break;

            case Related.URI_CODE:
            case Related.ALL_URI_CODE:
                tableName = Related.TABLE_NAME;
                break;

            case RelatedHeaders.URI_CODE:
            case RelatedHeaders.ALL_URI_CODE:
                tableName = RelatedHeaders.TABLE_NAME;
                break;

            case Videos.URI_CODE:
            case Videos.ALL_URI_CODE:
                tableName = Videos.TABLE_NAME;
                break;

            // The matcher only returns registered codes, and each has a case above, so this branch
            // is reached only when the method is called directly with another number, such as 18.
            default:
                throw new IllegalArgumentException("uriCode " + uriCode);
        }
        return tableName;
    }

    /**
     * Codes 0 and 1; TABLE_URI here resolves to the base URI followed by /categories.
     */
    public static class Categories {
        public static final int ALL_URI_CODE = 0;
        public static final String TABLE_NAME = "categories";

        public static final int URI_CODE = 1;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        /**
         * Each icon is kept twice, as a TEXT column and as a BLOB column whose name ends in _blob;
         * they are separate columns, so writing one leaves the other unchanged.
         */
        public static class Cols {
            /**
             * BaseColumns._ID is "_id", the column name Android cursor adapters look for;
             * OpenHelper declares it INTEGER PRIMARY KEY in this table.
             */
            public static final String ID = BaseColumns._ID;

            public static final String TITLE = "name";
            public static final String IS_HOME_CAT = "is_home_cat";
            public static final String COLOR = "color";
            public static final String TAB_BAR_POS = "tab_bar_pos";

            public static final String ICON = "icon";
            public static final String TAB_BAR_ICON = "tab_bar_icon";
            public static final String TAB_BAR_ICON_SELECT = "tab_bar_icon_select";

            // icons stored as blobs
            public static final String ICON_BLOB = "icon_blob";
            public static final String TAB_BAR_ICON_BLOB = "tab_bar_icon_blob";
            public static final String TAB_BAR_ICON_SELECT_BLOB = "tab_bar_icon_select_blob";
        }
    }

    /**
     * Codes 2 and 3.
     */
    public static class Headers {
        public static final int ALL_URI_CODE = 2;
        public static final String TABLE_NAME = "headers";

        public static final int URI_CODE = 3;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        /**
         * OpenHelper keys this table on ID together with SHOW_CAT_ID, so one id can appear once
         * per SHOW_CAT_ID. COLOR_CAT_ID is a separate column and is not part of the key.
         */
        public static class Cols {
            public static final String ID = BaseColumns._ID;

            public static final String SHOW_CAT_ID = "show_cat_id";
            public static final String COLOR_CAT_ID = "color_cat_id";
            public static final String PUB_DATE = "pub_date";
            public static final String TITLE = "title";
            public static final String TYPE = "_type";
            public static final String MAIN_IMAGE = "main_image";
            public static final String CHAPO = "chapo";
        }
    }

    /**
     * Codes 14 and 15. The columns are those of Headers.Cols without SHOW_CAT_ID and PUB_DATE, and
     * here ID alone is the key.
     */
    public static class RelatedHeaders {
        public static final int ALL_URI_CODE = 14;
        public static final String TABLE_NAME = "related_headers";

        public static final int URI_CODE = 15;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static class Cols {
            public static final String ID = BaseColumns._ID;

            public static final String COLOR_CAT_ID = "color_cat_id";
            public static final String TITLE = "title";
            public static final String TYPE = "_type";
            public static final String MAIN_IMAGE = "main_image";
            public static final String CHAPO = "chapo";
        }
    }

    /**
     * Codes 8 and 9.
     */
    public static class Related {
        public static final int ALL_URI_CODE = 8;
        public static final String TABLE_NAME = "related";

        public static final int URI_CODE = 9;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        /**
         * One row per link between two ids. OpenHelper makes the pair the key, so storing the same
         * link twice still leaves a single row.
         */
        public static class Cols {
            public static final String CONTENT_ID = "content_id";
            public static final String RELATED_ID = "related_id";
        }
    }

    /**
     * Has no table, codes or URI of its own and is not registered in the matcher. It only supplies
     * the column names that Articles.Cols and Diaporamas.Cols inherit by extending this class, so
     * Articles.Cols.TITLE resolves to "title".
     */
    public static class Content {
        public static class Cols {
            public static final String TITLE = "title";
            public static final String TYPE = "_type";
            public static final String COLOR_CAT_ID = "color_cat_id";
            public static final String MAIN_IMAGE = "main_image";
            public static final String SMALL_IMAGE = "small_image";
            public static final String CHAPO = "chapo";
            public static final String PUB_DATE = "pub_date";
            public static final String MOD_DATE = "mod_date";
            public static final String COPYRIGHT = "copyright";
            public static final String SHARING_URL = "sharing_url";
            public static final String AUTHOR = "author";
            public static final String NEXT_CONTENT_ID = "next_content_id";
            public static final String PREV_CONTENT_ID = "prev_content_id";

        }
    }

    /**
     * Codes 16 and 17.
     */
    public static class Videos {
        public static final int ALL_URI_CODE = 16;
        public static final String TABLE_NAME = "videos";

        public static final int URI_CODE = 17;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static class Cols {
            public static final String ID = BaseColumns._ID;

            public static final String CAT_ID = "cat_id";
            public static final String INDEX= "pub_date";
            public static final String TITLE = "title";
            public static final String VIDEO_URI = "video_uri";
            public static final String TYPE = "_type";

            public static final String MAIN_IMAGE = "main_image";
        }
    }

    /**
     * Codes 4 and 5.
     */
    public static class Articles {
        public static final int ALL_URI_CODE = 4;
        public static final String TABLE_NAME = "articles";

        public static final int URI_CODE = 5;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        /**
         * Inherits every Content.Cols name and adds the three text columns only articles have.
         */
        public static class Cols extends Content.Cols {
            public static final String ID = BaseColumns._ID;

            public static final String DOCTOR = "doctor";
            public static final String MOD_AUTHOR = "mod_author";
            public static final String MOD_DOCTOR = "mod_doctor";
        }
    }

    /**
     * Codes 6 and 7.
     */
    public static class Diaporamas {
        public static final int ALL_URI_CODE = 6;
        public static final String TABLE_NAME = "diaporamas";

        public static final int URI_CODE = 7;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        /**
         * Adds nothing to Content.Cols except ID, so a slideshow row has the same columns as an
         * article without the three articles-only ones.
         */
        public static class Cols extends Content.Cols {
            public static final String ID = BaseColumns._ID;
        }
    }

    /**
     * Codes 12 and 13. Rows belong to a slideshow through DIAPORAMA_ID, and OpenHelper keys them
     * on DIAPORAMA_ID with IMAGE, so two slides of one slideshow need different IMAGE values.
     */
    public static class Diapos {
        public static final int ALL_URI_CODE = 12;
        public static final String TABLE_NAME = "diapos";

        public static final int URI_CODE = 13;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static class Cols {
            public static final String DIAPORAMA_ID = "diaporama_id";

            public static final String TITLE = "title";
            public static final String TEXT = "_text";
            public static final String IMAGE = "image";
            public static final String COPYRIGHT = "copyright";
        }
    }

    /**
     * Codes 10 and 11. Rows belong to an article through ARTICLE_ID and are keyed on ARTICLE_ID
     * with POSITION, so each position holds one page per article.
     */
    public static class Pages {
        public static final int ALL_URI_CODE = 10;
        public static final String TABLE_NAME = "pages";

        public static final int URI_CODE = 11;

        /**
         * The content URI for this table.
         */
        public final static Uri TABLE_URI = ContentDescriptor.CONTENT_BASE_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static class Cols {
            public static final String ARTICLE_ID = "article_id";
            public static final String POSITION = "position";

            public static final String TITLE = "title";
            public static final String TEXT = "_text";
            public static final String IMAGE = "image";
            public static final String VIDEO = "video";
            public static final String COPYRIGHT = "copyright";
        }
    }

}
