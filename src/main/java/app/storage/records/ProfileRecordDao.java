/*
 * Maps ProfileRecord to the SQLite table profile for greenDAO. createTable defines 28 columns.
 * bindValues fills insert and update statements through 1-based slots 1 to 28, and readEntity
 * reads a cursor row through offsets offset+0 to offset+27. Both follow the same order as the
 * table's columns and the record's fields. Matching is by position only: display_name holds
 * themeMode and width holds mainColumnCount, for example. A new column has to be added at the same
 * position in createTable, Properties, bindValues and readEntity.
 */
package app.storage.records;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "profile": the ProfileRecord entities.
 */
public class ProfileRecordDao extends AbstractDao<ProfileRecord, Long> {

    /**
     * greenDAO's DaoConfig reads this constant to name the table in the statements it builds, so
     * it must equal the name in createTable.
     */
    public static final String TABLENAME = "profile";

    /**
     * Properties of entity ProfileRecord. The name of each property is its column name.
     * The comments of createTable give the field that each column holds.
     */
    public static class Properties {
        /**
         * The first argument is the column position and must agree with the offset readEntity
         * uses; the true flag marks _id as the primary key. Property names follow column names,
         * not fields, so a query on themeMode uses displayNameProperty and one on albumViewType
         * uses zipCodeProperty.
         */
        public final static Property idProperty = new Property(0, Long.class, "_id", true, "_id");
        public final static Property displayNameProperty = new Property(1, String.class, "display_name", false, "display_name");
        public final static Property emailProperty = new Property(2, String.class, "email", false, "email");
        public final static Property phoneProperty = new Property(3, String.class, "phone", false, "phone");
        public final static Property ageYearsProperty = new Property(4, Integer.class, "age_years", false, "age_years");
        public final static Property rankProperty = new Property(5, Integer.class, "rank", false, "rank");
        public final static Property cityProperty = new Property(6, String.class, "city", false, "city");
        public final static Property regionProperty = new Property(7, String.class, "region", false, "region");
        public final static Property countryProperty = new Property(8, String.class, "country", false, "country");
        public final static Property postalCodeProperty = new Property(9, String.class, "postal_code", false, "postal_code");
        public final static Property streetProperty = new Property(10, String.class, "street", false, "street");
        public final static Property zipCodeProperty = new Property(11, String.class, "zip_code", false, "zip_code");
        public final static Property widthProperty = new Property(12, int.class, "width", false, "width");
        public final static Property heightProperty = new Property(13, int.class, "height", false, "height");
        public final static Property scaleProperty = new Property(14, int.class, "scale", false, "scale");
        public final static Property enabledProperty = new Property(15, boolean.class, "enabled", false, "enabled");
        public final static Property hiddenProperty = new Property(16, boolean.class, "hidden", false, "hidden");
        public final static Property archivedProperty = new Property(17, boolean.class, "archived", false, "archived");
        public final static Property localeProperty = new Property(18, String.class, "locale", false, "locale");
        /**
         * The Date type matches bindValues and readEntity, which store lastSeenAt as epoch
         * milliseconds in an INTEGER column.
         */
        public final static Property lastSeenAtProperty = new Property(19, java.util.Date.class, "last_seen_at", false, "last_seen_at");
        public final static Property showHiddenProperty = new Property(20, boolean.class, "show_hidden", false, "show_hidden");
        public final static Property lockEnabledProperty = new Property(21, boolean.class, "lock_enabled", false, "lock_enabled");
        public final static Property lockCodeProperty = new Property(22, String.class, "lock_code", false, "lock_code");
        public final static Property fontNameProperty = new Property(23, String.class, "font_name", false, "font_name");
        /**
         * Declared float; SQLite keeps it as REAL and readEntity narrows it back with getFloat.
         */
        public final static Property slideshowDelayProperty = new Property(24, float.class, "slideshow_delay", false, "slideshow_delay");
        public final static Property thumbnailDivisorProperty = new Property(25, int.class, "thumbnail_divisor", false, "thumbnail_divisor");
        public final static Property largeThumbnailDivisorProperty = new Property(26, int.class, "large_thumbnail_divisor", false, "large_thumbnail_divisor");
        public final static Property showInterstitialsProperty = new Property(27, boolean.class, "show_interstitials", false, "show_interstitials");
    }

    /**
     * The name the stores read the properties under.
     */
    public static class ProfileRecordProperties extends Properties {
    }

    /**
     * StoreDatabase passes its own clone of the config, so this DAO works with the identity scope
     * of that session.
     */
    public ProfileRecordDao(DaoConfig config, StoreDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on a database that already has the
        // table. With false, an existing table makes the CREATE fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns before show_hidden have no default, so every insert must supply
        // them. bindValues does this by binding each primitive field unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"profile\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"display_name\" TEXT," + // 1: themeMode
                "\"email\" TEXT," + // 2: email
                "\"phone\" TEXT," + // 3: phone
                "\"age_years\" INTEGER," + // 4: ageYears
                "\"rank\" INTEGER," + // 5: rank
                "\"city\" TEXT," + // 6: city
                "\"region\" TEXT," + // 7: dateGrouping
                "\"country\" TEXT," + // 8: albumSortOrder
                "\"postal_code\" TEXT," + // 9: photoSortOrder
                "\"street\" TEXT," + // 10: mainViewType
                "\"zip_code\" TEXT," + // 11: albumViewType
                "\"width\" INTEGER NOT NULL," + // 12: mainColumnCount
                "\"height\" INTEGER NOT NULL," + // 13: albumColumnCount
                "\"scale\" INTEGER NOT NULL," + // 14: scale
                "\"enabled\" INTEGER NOT NULL," + // 15: enabled
                "\"hidden\" INTEGER NOT NULL," + // 16: hidden
                "\"archived\" INTEGER NOT NULL," + // 17: archived
                "\"locale\" TEXT," + // 18: locale
                "\"last_seen_at\" INTEGER," + // 19: lastSeenAt
                // The first row is written with the columns above only, so these have defaults.
                // The divisors are for 3 photo tiles and 2 album tiles across the shorter side.
                "\"show_hidden\" INTEGER NOT NULL DEFAULT 0," + // 20: showHidden
                "\"lock_enabled\" INTEGER NOT NULL DEFAULT 0," + // 21: lockEnabled
                "\"lock_code\" TEXT," + // 22: lockCode
                "\"font_name\" TEXT," + // 23: fontName
                "\"slideshow_delay\" REAL NOT NULL DEFAULT 3," + // 24: slideshowDelay
                "\"thumbnail_divisor\" INTEGER NOT NULL DEFAULT 3," + // 25: thumbnailDivisor
                "\"large_thumbnail_divisor\" INTEGER NOT NULL DEFAULT 2," + // 26: largeThumbnailDivisor
                "\"show_interstitials\" INTEGER NOT NULL DEFAULT 0);"); // 27: showInterstitials
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProfileRecord entity) {
        // The compiled statement is reused between entities, so clearing drops the previous
        // values. A null field below is then skipped and its slot stays NULL instead of repeating
        // the earlier entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves slot 1 NULL, so on insert SQLite assigns the next rowid to the INTEGER
        // PRIMARY KEY column. updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String themeMode = entity.themeMode;
        if (themeMode != null) {
            // Slot 2 is column display_name, the column that holds themeMode.
            stmt.bindString(2, themeMode);
        }

        String email = entity.email;
        if (email != null) {
            stmt.bindString(3, email);
        }

        String phone = entity.phone;
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        Integer ageYears = entity.ageYears;
        if (ageYears != null) {
            // The Integer is unboxed and widened to long; readEntity narrows it back with getInt.
            stmt.bindLong(5, ageYears);
        }

        Integer rank = entity.rank;
        if (rank != null) {
            stmt.bindLong(6, rank);
        }

        String city = entity.city;
        if (city != null) {
            stmt.bindString(7, city);
        }

        String dateGrouping = entity.dateGrouping;
        if (dateGrouping != null) {
            stmt.bindString(8, dateGrouping);
        }

        String albumSortOrder = entity.albumSortOrder;
        if (albumSortOrder != null) {
            stmt.bindString(9, albumSortOrder);
        }

        String photoSortOrder = entity.photoSortOrder;
        if (photoSortOrder != null) {
            stmt.bindString(10, photoSortOrder);
        }

        String mainViewType = entity.mainViewType;
        if (mainViewType != null) {
            stmt.bindString(11, mainViewType);
        }

        String albumViewType = entity.albumViewType;
        if (albumViewType != null) {
            stmt.bindString(12, albumViewType);
        }
        // Primitive fields are never null, so they are bound unconditionally, matching the NOT
        // NULL columns. Slot 13 is column width and slot 14 is column height.
        stmt.bindLong(13, entity.mainColumnCount);
        stmt.bindLong(14, entity.albumColumnCount);
        stmt.bindLong(15, entity.scale);
        // Booleans become 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(16, entity.enabled ? 1L : 0L);
        stmt.bindLong(17, entity.hidden ? 1L : 0L);
        stmt.bindLong(18, entity.archived ? 1L : 0L);

        String locale = entity.locale;
        if (locale != null) {
            stmt.bindString(19, locale);
        }

        java.util.Date lastSeenAt = entity.lastSeenAt;
        if (lastSeenAt != null) {
            // Stored as milliseconds since the epoch, so a Date one second after the epoch becomes
            // 1000.
            stmt.bindLong(20, lastSeenAt.getTime());
        }
        stmt.bindLong(21, entity.showHidden ? 1L : 0L);
        stmt.bindLong(22, entity.lockEnabled ? 1L : 0L);

        String lockCode = entity.lockCode;
        if (lockCode != null) {
            stmt.bindString(23, lockCode);
        }

        String fontName = entity.fontName;
        if (fontName != null) {
            stmt.bindString(24, fontName);
        }
        // The float is widened to double for the REAL column. A delay of 2.5 is stored exactly,
        // while 0.1f keeps its float rounding as 0.10000000149011612.
        stmt.bindDouble(25, entity.slideshowDelay);
        stmt.bindLong(26, entity.thumbnailDivisor);
        stmt.bindLong(27, entity.largeThumbnailDivisor);
        stmt.bindLong(28, entity.showInterstitials ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the row's offset, so greenDAO can look up a cached entity
        // in the identity scope before building a new one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProfileRecord readEntity(Cursor cursor, int offset) {
        ProfileRecord entity = new ProfileRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProfileRecord entity, int offset) {
        // Cursor offsets are 0-based while bindValues' slots are 1-based: themeMode, bound to slot
        // 2, is read here from offset + 1. Nullable columns are checked with isNull first, so SQL
        // NULL becomes Java null for the Long and Integer fields rather than a number.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.themeMode = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.email = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.phone = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.ageYears = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.rank = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.city = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.dateGrouping = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.albumSortOrder = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.photoSortOrder = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.mainViewType = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.albumViewType = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        // Read without an isNull check, relying on the NOT NULL constraints of columns width,
        // height and scale.
        entity.mainColumnCount = cursor.getInt(offset + 12);
        entity.albumColumnCount = cursor.getInt(offset + 13);
        entity.scale = cursor.getInt(offset + 14);
        // Any non-zero value reads as true, so the 1 written by bindValues gives true and 0 gives
        // false.
        entity.enabled = cursor.getShort(offset + 15) != 0;
        entity.hidden = cursor.getShort(offset + 16) != 0;
        entity.archived = cursor.getShort(offset + 17) != 0;
        entity.locale = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        // Rebuilds the Date from the stored milliseconds; a NULL column leaves lastSeenAt null.
        entity.lastSeenAt = cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19));
        entity.showHidden = cursor.getShort(offset + 20) != 0;
        entity.lockEnabled = cursor.getShort(offset + 21) != 0;
        entity.lockCode = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.fontName = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity.slideshowDelay = cursor.getFloat(offset + 24);
        entity.thumbnailDivisor = cursor.getInt(offset + 25);
        entity.largeThumbnailDivisor = cursor.getInt(offset + 26);
        entity.showInterstitials = cursor.getShort(offset + 27) != 0;
    }

    @Override
    protected Long updateKeyAfterInsert(ProfileRecord entity, long rowId) {
        // Stores the row id SQLite assigned, so the record has its key after insert and a later
        // update or delete addresses the same row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ProfileRecord entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to an existing row through update, addressed
        // by the key from getKey.
        return true;
    }
}
