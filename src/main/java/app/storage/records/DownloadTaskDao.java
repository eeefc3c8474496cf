/*
 * Maps DownloadTask objects to the photo table for greenDAO. createTable defines thirteen columns,
 * bindValues fills a statement from an entity, and readEntity fills an entity from a cursor row.
 * Property ordinals, column order, bind indices (ordinal plus one) and cursor offsets are kept in
 * step. Primitive fields go to NOT NULL columns and are always bound, while object fields are
 * bound only when non-null.
 */
package app.storage.records;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "photo": the DownloadTask entities.
 */
public class DownloadTaskDao extends AbstractDao<DownloadTask, Long> {

    public static final String TABLENAME = "photo";

    /**
     * Properties of entity DownloadTask. The name of each property is its column name.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes _id the primary key, and each later ordinal is that
         * column's position in the table.
         */
        public final static Property idProperty = new Property(0, Long.class, "_id", true, "_id");
        public final static Property sourceUrlProperty = new Property(1, String.class, "name", false, "name");
        public final static Property fileNameProperty = new Property(2, String.class, "folder", false, "folder");
        public final static Property mimeTypeProperty = new Property(3, String.class, "mime_type", false, "mime_type");
        public final static Property checksumProperty = new Property(4, byte[].class, "thumbnail", false, "thumbnail");
        /**
         * The int progressPercent is stored in the orientation column.
         */
        public final static Property progressPercentProperty = new Property(5, int.class, "orientation", false, "orientation");
        public final static Property hiddenProperty = new Property(6, boolean.class, "hidden", false, "hidden");
        /**
         * Booleans are stored as INTEGER 1 or 0.
         */
        public final static Property completedProperty = new Property(7, boolean.class, "favorite", false, "favorite");
        public final static Property failedProperty = new Property(8, boolean.class, "trashed", false, "trashed");
        public final static Property retryableProperty = new Property(9, boolean.class, "encrypted", false, "encrypted");
        public final static Property createdAtProperty = new Property(10, java.util.Date.class, "date_taken", false, "date_taken");
        public final static Property updatedAtProperty = new Property(11, java.util.Date.class, "last_modified", false, "last_modified");
        public final static Property finishedAtProperty = new Property(12, java.util.Date.class, "modified", false, "modified");
    }

    /**
     * The name the services read the properties under (greenDAO itself reads the nested class
     * Properties).
     */
    public static class DownloadTaskProperties extends Properties {
    }

    public DownloadTaskDao(DaoConfig config, StoreDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns are exactly those of the primitive fields, which bindValues binds
        // every time.
        db.execSQL("CREATE TABLE " + constraint + "\"photo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: rowId
                "\"name\" TEXT," + // 1: sourceUrl
                "\"folder\" TEXT," + // 2: fileName
                "\"mime_type\" TEXT," + // 3: mimeType
                "\"thumbnail\" BLOB," + // 4: thumbnail
                "\"orientation\" INTEGER NOT NULL," + // 5: progressPercent
                "\"hidden\" INTEGER NOT NULL," + // 6: hidden
                "\"favorite\" INTEGER NOT NULL," + // 7: completed
                "\"trashed\" INTEGER NOT NULL," + // 8: failed
                "\"encrypted\" INTEGER NOT NULL," + // 9: retryable
                "\"date_taken\" INTEGER," + // 10: createdAt
                "\"last_modified\" INTEGER," + // 11: updatedAt
                "\"modified\" INTEGER);"); // 12: finishedAt
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadTask entity) {
        // The statement is reused between entities, and clearing it makes every skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long rowId = entity.rowId;
        if (rowId != null) {
            // A null rowId leaves _id NULL, so SQLite picks a new id on insert.
            stmt.bindLong(1, rowId);
        }

        String sourceUrl = entity.sourceUrl;
        if (sourceUrl != null) {
            stmt.bindString(2, sourceUrl);
        }

        String fileName = entity.fileName;
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String mimeType = entity.mimeType;
        if (mimeType != null) {
            stmt.bindString(4, mimeType);
        }

        byte[] thumbnail = entity.thumbnail;
        if (thumbnail != null) {
            stmt.bindBlob(5, thumbnail);
        }
        // Primitives are bound unconditionally, matching their NOT NULL columns. For example,
        // progressPercent 90 is stored as 90.
        stmt.bindLong(6, entity.progressPercent);
        // true becomes 1 and false becomes 0.
        stmt.bindLong(7, entity.hidden ? 1L : 0L);
        stmt.bindLong(8, entity.completed ? 1L : 0L);
        stmt.bindLong(9, entity.failed ? 1L : 0L);
        stmt.bindLong(10, entity.retryable ? 1L : 0L);

        java.util.Date createdAt = entity.createdAt;
        if (createdAt != null) {
            // Dates are stored as milliseconds since the epoch.
            stmt.bindLong(11, createdAt.getTime());
        }

        java.util.Date updatedAt = entity.updatedAt;
        if (updatedAt != null) {
            stmt.bindLong(12, updatedAt.getTime());
        }

        java.util.Date finishedAt = entity.finishedAt;
        if (finishedAt != null) {
            stmt.bindLong(13, finishedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadTask readEntity(Cursor cursor, int offset) {
        DownloadTask entity = new DownloadTask();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadTask entity, int offset) {
        // offset is the index of this entity's first column in the cursor row, and each field
        // reads offset plus its ordinal.
        entity.rowId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sourceUrl = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.fileName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.mimeType = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.thumbnail = cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4);
        // NOT NULL columns are read without an isNull check.
        entity.progressPercent = cursor.getInt(offset + 5);
        // Any nonzero value reads as true, so 1 gives true and 0 gives false.
        entity.hidden = cursor.getShort(offset + 6) != 0;
        entity.completed = cursor.getShort(offset + 7) != 0;
        entity.failed = cursor.getShort(offset + 8) != 0;
        entity.retryable = cursor.getShort(offset + 9) != 0;
        // Stored milliseconds become a Date again, and a NULL column stays null.
        entity.createdAt = cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10));
        entity.updatedAt = cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11));
        entity.finishedAt = cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(DownloadTask entity, long rowId) {
        // Copies SQLite's new row id into the entity so that the same object can be updated or
        // deleted later.
        entity.rowId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DownloadTask entity) {
        // A null entity yields a null key rather than throwing.
        return entity != null ? entity.rowId : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update rows of this table in place.
        return true;
    }
}
