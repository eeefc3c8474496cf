/*
 * Maps StoreEvent to table store_event. createTable defines four columns, bindValues fills
 * statement slots 1 to 4, and readEntity reads offsets offset+0 to offset+3, all in the order of
 * the fields. Only sourceCode is NOT NULL; the other three columns may be NULL, which reads back
 * as Java null.
 */
package app.storage.records;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "store_event": the StoreEvent entities.
 */
public class StoreEventDao extends AbstractDao<StoreEvent, Long> {

    public static final String TABLENAME = "store_event";

    /**
     * Properties of entity StoreEvent. The name of each property is its column name.
     */
    public static class Properties {
        /**
         * Positions must match the cursor offsets in readEntity; the true flag marks _id as the
         * primary key.
         */
        public final static Property ID = new Property(0, Long.class, "_id", true, "_id");
        public final static Property SOURCE_CODE = new Property(1, int.class, "source_code", false, "source_code");
        public final static Property ENTITY_ID = new Property(2, Long.class, "entity_id", false, "entity_id");
        public final static Property CREATED_AT = new Property(3, java.util.Date.class, "created_at", false, "created_at");
    }

    /**
     * The name the stores read the properties under.
     */
    public static class StoreEventProperties extends Properties {
    }

    public StoreEventDao(DaoConfig config, StoreDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, the call leaves an existing table untouched instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"store_event\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"source_code\" INTEGER NOT NULL," + // 1: sourceCode
                "\"entity_id\" INTEGER," + // 2: entityId
                "\"created_at\" INTEGER);"); // 3: createdAt
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StoreEvent entity) {
        // Clears the reused statement so that a null entityId or createdAt is bound as NULL rather
        // than kept from the previous event.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves slot 1 NULL, so on insert SQLite picks the rowid, which
        // updateKeyAfterInsert writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.sourceCode);

        Long entityId = entity.entityId;
        if (entityId != null) {
            stmt.bindLong(3, entityId);
        }

        java.util.Date createdAt = entity.createdAt;
        if (createdAt != null) {
            // Stored as epoch milliseconds, so one second after the epoch becomes 1000.
            stmt.bindLong(4, createdAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StoreEvent readEntity(Cursor cursor, int offset) {
        StoreEvent entity = new StoreEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StoreEvent entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // Read without an isNull check because source_code is NOT NULL.
        entity.sourceCode = cursor.getInt(offset + 1);
        entity.entityId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.createdAt = cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(StoreEvent entity, long rowId) {
        // Copies the new row id into the event so later updates address that row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(StoreEvent entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
