/*
 * Builds an in-memory database with every table and installs it, with the context, as
 * RecordStore's shared session. It then resets or renews each DAO singleton and inserts one
 * light-theme profile row for the test to pass to AppSettings. Every call swaps in a new database,
 * so each test that opens one starts from empty tables.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import app.storage.records.ProfileRecord;
import app.storage.records.SchemaWriter;

/**
 * Test fixture: the app's database, built from the DAOs' own tables in memory. The app's own
 * opening statements are hidden strings, so with the string stand-in it cannot open its file; the
 * tests hand the stores this database instead, with one profile row.
 */
public final class TestStore {

    private TestStore() {
    }

    public static ProfileRecord open(Context context) {
        // SQLiteDatabase.create takes a cursor factory, not a path, and always makes a database
        // that exists only in memory and is gone once closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        SchemaWriter.createAllTables(db, false);
        RecordStore.database = new SchemaWriter(db).newSession();
        RecordStore.context = context;
        RecordDao.resetInstance();
        PatternDao.renewInstance();
        EntryDao.renewInstance();
        FileDao.resetInstance();
        ItemDao.resetInstance();
        // The single row that the display-option tests later read back column by column.
        ProfileRecord profile = new ProfileRecord();
        profile.themeMode = theme.ThemeMode.LIGHT.value();
        profile.email = theme.ThemeColor.DEFAULT.value();
        RecordStore.database.profileRecordDao().insert(profile);
        return profile;
    }
}
