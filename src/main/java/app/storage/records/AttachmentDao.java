/*
 * Maps Attachment objects to the attachment table for greenDAO. createTable defines ten columns,
 * bindValues writes an entity's fields into an insert or update statement, and readEntity fills an
 * entity from a cursor row. The Properties ordinals, the column order in createTable, the bind
 * indices and the cursor offsets must all agree, so a new column needs the same position in all
 * four.
 */
package app.storage.records;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "attachment": the Attachment entities.
 */
public class AttachmentDao extends AbstractDao<Attachment, Long> {

    public static final String TABLENAME = "attachment";

    /**
     * Properties of entity Attachment. The name of each property is its column name.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, and the true flag marks _id as the primary key.
         */
        public final static Property ID = new Property(0, Long.class, "_id", true, "_id");
        public final static Property TITLE = new Property(1, String.class, "title", false, "title");
        public final static Property DESCRIPTION = new Property(2, String.class, "description", false, "description");
        public final static Property LINK = new Property(3, String.class, "link", false, "link");
        public final static Property PACKAGE_NAME = new Property(4, String.class, "package_name", false, "package_name");
        public final static Property ICON = new Property(5, byte[].class, "icon", false, "icon");
        public final static Property BANNER = new Property(6, byte[].class, "banner", false, "banner");
        public final static Property SCREENSHOT = new Property(7, byte[].class, "screenshot", false, "screenshot");
        public final static Property OWNER_ID = new Property(8, Long.class, "owner_id", false, "owner_id");
        /**
         * Dates are stored as milliseconds since the epoch in an INTEGER column.
         */
        public final static Property UPDATED_AT = new Property(9, java.util.Date.class, "updated_at", false, "updated_at");
    }

    /**
     * The name the stores read the properties under.
     */
    public static class AttachmentProperties extends Properties {
    }

    public AttachmentDao(DaoConfig config, StoreDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false, creating it again
        // fails in SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"attachment\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"title\" TEXT," + // 1: title
                "\"description\" TEXT," + // 2: description
                "\"link\" TEXT," + // 3: link
                "\"package_name\" TEXT," + // 4: packageName
                "\"icon\" BLOB," + // 5: icon
                "\"banner\" BLOB," + // 6: banner
                "\"screenshot\" BLOB," + // 7: screenshot
                "\"owner_id\" INTEGER," + // 8: ownerId
                "\"updated_at\" INTEGER);"); // 9: updatedAt
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Attachment entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            // Bind indices are 1-based, one above the property ordinal. A null id leaves _id
            // unbound, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(3, description);
        }

        String link = entity.link;
        if (link != null) {
            stmt.bindString(4, link);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(5, packageName);
        }

        byte[] icon = entity.icon;
        if (icon != null) {
            stmt.bindBlob(6, icon);
        }

        byte[] banner = entity.banner;
        if (banner != null) {
            stmt.bindBlob(7, banner);
        }

        byte[] screenshot = entity.screenshot;
        if (screenshot != null) {
            stmt.bindBlob(8, screenshot);
        }

        Long ownerId = entity.ownerId;
        if (ownerId != null) {
            stmt.bindLong(9, ownerId);
        }

        java.util.Date updatedAt = entity.updatedAt;
        if (updatedAt != null) {
            // For example, a date 1.5 seconds after the epoch is stored as 1500.
            stmt.bindLong(10, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Attachment readEntity(Cursor cursor, int offset) {
        Attachment entity = new Attachment();
        // Reading into a fresh entity reuses the field mapping of the in-place overload.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Attachment entity, int offset) {
        // Each nullable column is checked with isNull first, so a NULL column yields a null field
        // rather than a default value.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.description = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.link = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.packageName = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.icon = cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5);
        entity.banner = cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6);
        entity.screenshot = cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7);
        entity.ownerId = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        // Stored milliseconds become a Date again, and NULL stays null.
        entity.updatedAt = cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(Attachment entity, long rowId) {
        // The row id assigned by SQLite becomes the entity's id, so a later update or delete of
        // the same object finds its row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Attachment entity) {
        // A null entity yields a null key rather than throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows of this table.
        return true;
    }
}
