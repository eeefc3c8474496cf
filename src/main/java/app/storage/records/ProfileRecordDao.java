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

    public static final String TABLENAME = "profile";

    /**
     * Properties of entity ProfileRecord. The name of each property is its column name.
     */
    public static class Properties {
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
        public final static Property lastSeenAtProperty = new Property(19, java.util.Date.class, "last_seen_at", false, "last_seen_at");
    }

    /**
     * The name the stores read the properties under.
     */
    public static class ProfileRecordProperties extends Properties {
    }

    public ProfileRecordDao(DaoConfig config, StoreDatabase daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"profile\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"display_name\" TEXT," + // 1: displayName
                "\"email\" TEXT," + // 2: email
                "\"phone\" TEXT," + // 3: phone
                "\"age_years\" INTEGER," + // 4: ageYears
                "\"rank\" INTEGER," + // 5: rank
                "\"city\" TEXT," + // 6: city
                "\"region\" TEXT," + // 7: region
                "\"country\" TEXT," + // 8: country
                "\"postal_code\" TEXT," + // 9: postalCode
                "\"street\" TEXT," + // 10: street
                "\"zip_code\" TEXT," + // 11: zipCode
                "\"width\" INTEGER NOT NULL," + // 12: width
                "\"height\" INTEGER NOT NULL," + // 13: height
                "\"scale\" INTEGER NOT NULL," + // 14: scale
                "\"enabled\" INTEGER NOT NULL," + // 15: enabled
                "\"hidden\" INTEGER NOT NULL," + // 16: hidden
                "\"archived\" INTEGER NOT NULL," + // 17: archived
                "\"locale\" TEXT," + // 18: locale
                "\"last_seen_at\" INTEGER);"); // 19: lastSeenAt
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProfileRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String displayName = entity.displayName;
        if (displayName != null) {
            stmt.bindString(2, displayName);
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

        String region = entity.region;
        if (region != null) {
            stmt.bindString(8, region);
        }

        String country = entity.country;
        if (country != null) {
            stmt.bindString(9, country);
        }

        String postalCode = entity.postalCode;
        if (postalCode != null) {
            stmt.bindString(10, postalCode);
        }

        String street = entity.street;
        if (street != null) {
            stmt.bindString(11, street);
        }

        String zipCode = entity.zipCode;
        if (zipCode != null) {
            stmt.bindString(12, zipCode);
        }
        stmt.bindLong(13, entity.width);
        stmt.bindLong(14, entity.height);
        stmt.bindLong(15, entity.scale);
        stmt.bindLong(16, entity.enabled ? 1L : 0L);
        stmt.bindLong(17, entity.hidden ? 1L : 0L);
        stmt.bindLong(18, entity.archived ? 1L : 0L);

        String locale = entity.locale;
        if (locale != null) {
            stmt.bindString(19, locale);
        }

        java.util.Date lastSeenAt = entity.lastSeenAt;
        if (lastSeenAt != null) {
            stmt.bindLong(20, lastSeenAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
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
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.displayName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.email = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.phone = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.ageYears = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.rank = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.city = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.region = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.country = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.postalCode = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.street = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.zipCode = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.width = cursor.getInt(offset + 12);
        entity.height = cursor.getInt(offset + 13);
        entity.scale = cursor.getInt(offset + 14);
        entity.enabled = cursor.getShort(offset + 15) != 0;
        entity.hidden = cursor.getShort(offset + 16) != 0;
        entity.archived = cursor.getShort(offset + 17) != 0;
        entity.locale = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.lastSeenAt = cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19));
    }

    @Override
    protected Long updateKeyAfterInsert(ProfileRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ProfileRecord entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
