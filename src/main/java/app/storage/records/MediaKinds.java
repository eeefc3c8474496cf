/*
 * Maps Album objects to the album table for greenDAO. createTable defines seventeen columns,
 * bindValues writes an album's fields into a statement, and readEntity reads them back from a
 * cursor row. The property ordinals, column order, 1-based bind indices and cursor offsets must
 * stay aligned, so any new column has to be added at the same position in all four. Column names
 * do not follow the Album field names; the trailing comments in createTable give the field each
 * column holds.
 */
package app.storage.records;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "album": the Album entities.
 */
public class MediaKinds extends AbstractDao<Album, Long> {

    public static final String TABLENAME = "album";

    /**
     * Properties of entity Album. The name of each property is its column name.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag is the _id column, and each later ordinal is that
         * column's position in the table.
         */
        public final static Property ID = new Property(0, Long.class, "_id", true, "_id");
        public final static Property NAME = new Property(1, String.class, "name", false, "name");
        public final static Property FOLDER = new Property(2, String.class, "folder", false, "folder");
        public final static Property DATA = new Property(3, byte[].class, "data", false, "data");
        public final static Property READY = new Property(4, boolean.class, "ready", false, "ready");
        public final static Property SOURCE = new Property(5, String.class, "source", false, "source");
        public final static Property TASK_COUNT = new Property(6, int.class, "task_count", false, "task_count");
        public final static Property MARKED = new Property(7, boolean.class, "marked", false, "marked");
        public final static Property HIDDEN = new Property(8, boolean.class, "hidden", false, "hidden");
        public final static Property SHARED = new Property(9, boolean.class, "shared", false, "shared");
        public final static Property FLAGGED = new Property(10, boolean.class, "flagged", false, "flagged");
        public final static Property LINKED = new Property(11, boolean.class, "linked", false, "linked");
        public final static Property FINISHED = new Property(12, boolean.class, "trashed", false, "trashed");
        /**
         * sort_index is the only nullable integer column; AlbumLongClickListener treats values
         * above 0 as pinned.
         */
        public final static Property SORT_INDEX = new Property(13, Integer.class, "sort_index", false, "sort_index");
        /**
         * Date columns hold milliseconds since the epoch.
         */
        public final static Property CREATED = new Property(14, java.util.Date.class, "created", false, "created");
        public final static Property ADDED = new Property(15, java.util.Date.class, "added", false, "added");
        public final static Property MODIFIED = new Property(16, java.util.Date.class, "modified", false, "modified");
    }

    /**
     * The name the album service reads the properties under.
     */
    public static class ImageKinds extends Properties {
    }

    public MediaKinds(DaoConfig config, StoreDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this on an existing table fails; with true it does
        // nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"album\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"folder\" TEXT," + // 2: parentPath
                "\"data\" BLOB," + // 3: thumbnail
                "\"ready\" INTEGER NOT NULL," + // 4: customCover
                "\"source\" TEXT," + // 5: coverName
                "\"task_count\" INTEGER NOT NULL," + // 6: itemCount
                "\"marked\" INTEGER NOT NULL," + // 7: visible
                "\"hidden\" INTEGER NOT NULL," + // 8: external
                "\"shared\" INTEGER NOT NULL," + // 9: hidden
                "\"flagged\" INTEGER NOT NULL," + // 10: pinned
                "\"linked\" INTEGER NOT NULL," + // 11: hasHiddenMedia
                "\"trashed\" INTEGER NOT NULL," + // 12: removed
                "\"sort_index\" INTEGER," + // 13: pinOrder
                "\"created\" INTEGER," + // 14: dateTaken
                "\"added\" INTEGER," + // 15: lastModified
                "\"modified\" INTEGER);"); // 16: modified
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Album entity) {
        // The statement is reused, so bindings from the previous album are cleared first.
        // Otherwise a skipped null field here would carry over the earlier value instead of
        // becoming NULL.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String parentPath = entity.parentPath;
        if (parentPath != null) {
            stmt.bindString(3, parentPath);
        }

        byte[] thumbnail = entity.thumbnail;
        if (thumbnail != null) {
            stmt.bindBlob(4, thumbnail);
        }
        // Primitive fields are always bound, matching their NOT NULL columns, and booleans become
        // 1 or 0.
        stmt.bindLong(5, entity.customCover ? 1L : 0L);

        String coverName = entity.coverName;
        if (coverName != null) {
            stmt.bindString(6, coverName);
        }
        // itemCount goes to task_count unchanged; for example, 12 items are stored as 12.
        stmt.bindLong(7, entity.itemCount);
        stmt.bindLong(8, entity.visible ? 1L : 0L);
        stmt.bindLong(9, entity.external ? 1L : 0L);
        stmt.bindLong(10, entity.hidden ? 1L : 0L);
        stmt.bindLong(11, entity.pinned ? 1L : 0L);
        stmt.bindLong(12, entity.hasHiddenMedia ? 1L : 0L);
        stmt.bindLong(13, entity.removed ? 1L : 0L);

        Integer pinOrder = entity.pinOrder;
        if (pinOrder != null) {
            // A null pinOrder leaves sort_index NULL, and readEntity turns that back into null
            // rather than 0.
            stmt.bindLong(14, pinOrder);
        }

        java.util.Date dateTaken = entity.dateTaken;
        if (dateTaken != null) {
            // Dates are bound as milliseconds since the epoch.
            stmt.bindLong(15, dateTaken.getTime());
        }

        java.util.Date lastModified = entity.lastModified;
        if (lastModified != null) {
            stmt.bindLong(16, lastModified.getTime());
        }

        java.util.Date modified = entity.modified;
        if (modified != null) {
            stmt.bindLong(17, modified.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column in the cursor, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Album readEntity(Cursor cursor, int offset) {
        Album entity = new Album();
        // Delegates to the in-place overload so that both share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Album entity, int offset) {
        // Every field reads offset plus its ordinal. For example, with offset 0, parentPath comes
        // from column 2, folder.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.parentPath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.thumbnail = cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3);
        // NOT NULL columns are read without isNull, and any nonzero value is true.
        entity.customCover = cursor.getShort(offset + 4) != 0;
        entity.coverName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.itemCount = cursor.getInt(offset + 6);
        entity.visible = cursor.getShort(offset + 7) != 0;
        entity.external = cursor.getShort(offset + 8) != 0;
        entity.hidden = cursor.getShort(offset + 9) != 0;
        entity.pinned = cursor.getShort(offset + 10) != 0;
        entity.hasHiddenMedia = cursor.getShort(offset + 11) != 0;
        entity.removed = cursor.getShort(offset + 12) != 0;
        // Nullable columns are checked first so that NULL yields null, which keeps an unpinned
        // album's pinOrder null.
        entity.pinOrder = cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13);
        // Stored milliseconds become a Date, and NULL stays null.
        entity.dateTaken = cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14));
        entity.lastModified = cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15));
        entity.modified = cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16));
    }

    @Override
    protected Long updateKeyAfterInsert(Album entity, long rowId) {
        // Copies the row id SQLite assigned so that the same object can be updated or deleted
        // afterwards.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Album entity) {
        // A null album yields a null key rather than throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update rows of this table in place.
        return true;
    }
}
