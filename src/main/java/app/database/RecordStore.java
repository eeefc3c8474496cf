/*
 * Provides the base for record stores that share one static SQLite session, which openDatabase
 * builds through StoreOpenHelper and SchemaWriter and which every instance method reads.
 * Subclasses supply prepareRecord and buildQuery; the writes run inside database.runInTransaction,
 * with insertAsync ending in repository.update, updateRecord in repository.insert and
 * deleteAndReport in a delete plus an optional StoreEvent sent through RecordDao. queryRecords
 * assembles a raw query from the joins, conditions and parameters that buildQuery fills in.
 * openDatabase must run before any instance method, because database and context stay null until
 * then.
 */
package app.database;

import co.caldeto.photogallery.R;
import enums.ConnectionType;
import types.DateGrouping;
import model.EventSource;
import enums.MediaFilter;
import enums.StatusCode;
import theme.ThemeColor;
import theme.ThemeMode;

import app.storage.records.MediaEntry;
import app.storage.records.ProfileRecord;
import app.storage.records.ProfileRecordDao.ProfileRecordProperties;
import app.storage.records.SchemaWriter;
import app.storage.records.StoreDatabase;
import app.storage.records.StoreEvent;

import queries.Query;

import strings.StringDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.greenrobot.dao.AbstractDao;

import settings.AppSettings;


import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.preference.PreferenceManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Base class for record stores backed by the shared SQLite database.
 */
public abstract class RecordStore {

    /**
     * Set only by openDatabase and read by getEffectiveDate for the default shared preferences, so
     * it holds the context of the first successful open.
     */
    static Context context;
    static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-97043493438990L));
    /**
     * Source for new record ids in upsertRecord and for the id of the initial profile row in
     * StoreOpenHelper.onCreate.
     */
    public static Random random = new SecureRandom();
    /**
     * The single session shared by every store; null before openDatabase, after closeDatabase, and
     * briefly inside reset.
     */
    static StoreDatabase database = null;
    /**
     * Set to true by onUpgrade when the stored schema was older than version 16; nothing in this
     * class sets it back to false.
     */
    public static boolean migrated = false;

    int batchSize = 900;

    AbstractDao repository;

    /**
     * Subclass hook run inside the transaction just before the record is written by insertAsync or
     * updateRecord.
     */
    public abstract void prepareRecord(MediaEntry rec);

    /**
     * Implementations add to the three collections; joins and conditions are written in iteration
     * order by appendClauses, and params are bound in the same order as the query's placeholders.
     */
    abstract void buildQuery(Query query, Collection<String> joins, Collection<Object> params, Collection<String> conditions);

    /**
     * Writes one decoded prefix before the first join and another before each later join, then
     * does the same for conditions with their own pair. For example, joins [a, b] and conditions
     * [c] give prefixJ a sepJ b prefixC c, while empty collections add nothing.
     */
    static void appendClauses(StringBuilder intermediate, Collection<String> joins, Collection<String> conditions) {
        int i = 0;
        for (String join : joins) {
            if (i == 0) {
                intermediate.append(StringDecoder.decode(-96910349452814L));
            } else {
                intermediate.append(StringDecoder.decode(-96940414223886L));
            }
            intermediate.append(join);
            i++;
        }
        int j = 0;
        for (String condition : conditions) {
            if (j == 0) {
                intermediate.append(StringDecoder.decode(-96966184027662L));
            } else {
                intermediate.append(StringDecoder.decode(-97013428667918L));
            }
            intermediate.append(condition);
            j++;
        }
    }

    /**
     * Closes the shared database and forgets the open session.
     */
    public static void closeDatabase() {
        // Requires an open session; with database null this line throws a NullPointerException.
        database.getDatabase().close();
        database = null;
    }

    /**
     * Opens the shared database unless it is already open.
     */
    public static void openDatabase(Context context) {
        // The early return makes repeat calls no-ops, so a different context passed later does not
        // replace the stored one.
        if (database != null) { return; }
        // getWritableDatabase runs StoreOpenHelper.onCreate or onUpgrade when needed, so the
        // schema is current before the session is built on it.
        SQLiteDatabase sql = new StoreOpenHelper(context).getWritableDatabase();
        database = new SchemaWriter(sql).newSession();
        RecordStore.context = context;
    }

    /**
     * Reopens the shared database and resets the cached store instances.
     */
    public static void reset(Context context) {
        // Clearing the field first stops openDatabase from returning early, so a new session is
        // always built.
        RecordStore.database = null;
        RecordStore.openDatabase(context);

        // The cached store instances are reset only after the new session is in place.
        RecordDao.resetInstance();
        PatternDao.renewInstance();
        EntryDao.renewInstance();
        FileDao.resetInstance();
        ItemDao.resetInstance();
    }

    public RecordStore(AbstractDao repository) {
        this.repository = repository;
    }

    /**
     * Always returns true.
     */
    public static boolean isSupported() { return true; }

    /**
     * Runs prepareRecord and then finalizeRecord in one transaction; the write goes through
     * repository.update, not insert as in updateRecord.
     */
    public final void insertAsync(MediaEntry record) {
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                prepareRecord(record);
                finalizeRecord(record);
            }
        });
    }

    /**
     * withEvent is not read here; deleteAndReport passes it through so that overriding stores can
     * use it.
     */
    void deleteRow(MediaEntry rec, boolean withEvent) {
        repository.delete(rec);
    }

    /**
     * A null query runs one fixed decoded statement with no parameters. Otherwise the decoded base
     * string is extended with whatever buildQuery collected, and params become the bind arguments
     * in collection order.
     */
    public Collection<MediaEntry> queryRecords(Query query) {
        if (query == null) {
            return repository.queryRawCreate(StringDecoder.decode(-96897464550926L)).list();
        } else {
            StringBuilder intermediate = new StringBuilder(StringDecoder.decode(-96901759518222L));
            Collection params = new ArrayList();
            Collection innerJoins = new ArrayList();
            Collection conditions = new ArrayList();
            buildQuery(query, innerJoins, params, conditions);
            appendClauses(intermediate, innerJoins, conditions);
            return repository.queryRawCreate(intermediate.toString(), params.toArray(new Object[params.size()])).list();
        }
    }

    /**
     * Gives the record a random id when its id is unassigned and a timestamp when it has none,
     * then inserts it. For example, id -1 is replaced by random.nextLong() while id 42 is kept,
     * and an existing timestamp is never overwritten here.
     */
    void upsertRecord(MediaEntry rec) {
        // A missing id, 0 or -1 all count as unassigned
        if (rec.getId() == null || rec.getId() == 0L || rec.getId() == -1L) {
            rec.setId(random.nextLong());
        }
        if (rec.getTimestamp() == null) {
            rec.setTimestamp(getEffectiveDate());
        }
        repository.insert(rec);
    }

    /**
     * Returns the later of the current time and the time stored in default shared preferences.
     * When the key is missing, the default 0 gives the epoch, so the current time wins; a stored
     * time one hour ahead is returned unchanged until it passes.
     */
    Date getEffectiveDate() {
        Date baseline = new Date();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Date future = new Date(sharedPrefs.getLong(StringDecoder.decode(-97026313569806L), 0));

        return baseline.before(future) ? future : baseline;
    }

    /**
     * Deletes without producing a StoreEvent.
     */
    public void deleteRecord(MediaEntry rec) {
        deleteAndReport(rec, false);
    }

    /**
     * deleteRow and the optional event run inside the same runInTransaction call. The event
     * carries the record's id as it stands after deleteRow.
     */
    public final void deleteAndReport(MediaEntry rec, boolean withEvent) {
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                deleteRow(rec, withEvent);

                if (withEvent && isSupported()) {
                    // Only ProfileRecord instances get a source code; for any other record the
                    // event carries sourceCode 0.
                    EventSource source = rec instanceof ProfileRecord
                        ? EventSource.PROFILE : null;
                    StoreEvent event = new StoreEvent();
                    event.sourceCode = source != null ? source.getCode() : 0;
                    event.entityId = rec.getId();

                    RecordDao.getInstance().updateRecord(event);
                }
            }
        });
    }

    /**
     * Runs prepareRecord and then upsertRecord in one transaction, so a record with an unassigned
     * id or a null timestamp gets them filled in before the insert.
     */
    public final void updateRecord(MediaEntry rec) {
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                prepareRecord(rec);
                upsertRecord(rec);
            }
        });
    }

    public StoreDatabase getDatabase() {
        return database;
    }

    /**
     * When preserveTimestamp is true the record keeps its current timestamp; otherwise it is
     * overwritten with getEffectiveDate() before the update.
     */
    void finalizeRecord(MediaEntry rec) {
        if (!rec.preserveTimestamp) {
            rec.setTimestamp(getEffectiveDate());
        }
        repository.update(rec);
    }

    /**
     * Creates and upgrades the shared SQLite database.
     */
    private static class StoreOpenHelper extends SQLiteOpenHelper {
        /**
         * Kept for onCreate, which reads the UI mode and a boolean resource from it.
         */
        private Context context;

        public StoreOpenHelper(Context context) {
            // Schema version 22 matches the highest threshold in onUpgrade, and the cursor factory
            // reads the query-logging setting only once, when the helper is built.
            super(context, StringDecoder.decode(-99672013424142L), new LoggingCursorFactory(AppSettings.isQueryLoggingEnabled()), 22);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates all tables first, so the four extra decoded statements and the profile
            // insert that follow run against an existing schema.
            SchemaWriter.createAllTables(db, false);

            db.execSQL(StringDecoder.decode(-99757912770062L));
            db.execSQL(StringDecoder.decode(-99959776232974L));
            db.execSQL(StringDecoder.decode(-100161639695886L));
            db.execSQL(StringDecoder.decode(-100363503158798L));

            // A LinkedHashMap keeps insertion order, so the two separate keySet passes below
            // produce the column list and the value list in matching order.
            Map<String, Object> values = new LinkedHashMap<String, Object>();

            values.put(ProfileRecordProperties.idProperty.columnName, random.nextLong());

            // Night mode gives the row ThemeMode.DARK with ThemeColor.DEFAULT; any other mode
            // gives ThemeMode.LIGHT with ThemeColor.ALTERNATE.
            if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
            ) {
                values.put(ProfileRecordProperties.displayNameProperty.columnName, ThemeMode.DARK.value());
                values.put(ProfileRecordProperties.emailProperty.columnName, ThemeColor.DEFAULT.value());
            } else {
                values.put(ProfileRecordProperties.displayNameProperty.columnName, ThemeMode.LIGHT.value());
                values.put(ProfileRecordProperties.emailProperty.columnName, ThemeColor.ALTERNATE.value());
            }
            values.put(ProfileRecordProperties.phoneProperty.columnName, null);
            values.put(ProfileRecordProperties.ageYearsProperty.columnName, null);
            values.put(ProfileRecordProperties.rankProperty.columnName, null);
            values.put(ProfileRecordProperties.cityProperty.columnName, StatusCode.DEFAULT.value());
            values.put(ProfileRecordProperties.regionProperty.columnName, DateGrouping.DEFAULT.value());
            values.put(ProfileRecordProperties.countryProperty.columnName, MediaFilter.DEFAULT.value());
            values.put(ProfileRecordProperties.postalCodeProperty.columnName, MediaFilter.DEFAULT.value());
            values.put(ProfileRecordProperties.streetProperty.columnName, ConnectionType.DEFAULT.value());
            values.put(ProfileRecordProperties.zipCodeProperty.columnName, ConnectionType.DEFAULT.value());

            // The useTallTile resource picks width 4 and height 6 when true, and 2 and 4
            // otherwise.
            boolean useTallTile = context.getResources().getBoolean(R.bool.useTallTile);
            if (useTallTile) {
                values.put(ProfileRecordProperties.widthProperty.columnName, 4);
                values.put(ProfileRecordProperties.heightProperty.columnName, 6);
            } else {
                values.put(ProfileRecordProperties.widthProperty.columnName, 2);
                values.put(ProfileRecordProperties.heightProperty.columnName, 4);
            }
            values.put(ProfileRecordProperties.scaleProperty.columnName, 3);
            values.put(ProfileRecordProperties.enabledProperty.columnName, 0);
            values.put(ProfileRecordProperties.hiddenProperty.columnName, 0);
            values.put(ProfileRecordProperties.archivedProperty.columnName, 0);
            values.put(ProfileRecordProperties.localeProperty.columnName, null);
            // A Date is not one of the numeric types checked below, so it goes through the
            // non-null branch and is written as its toString() text between the two decoded
            // strings.
            values.put(ProfileRecordProperties.lastSeenAtProperty.columnName, new Date());

            // Builds the insert statement for the initial profile row
            StringBuilder intermediate = new StringBuilder();
            intermediate.append(StringDecoder.decode(-100565366621710L));
            intermediate.append(StringDecoder.decode(-100621201196558L));
            intermediate.append(StringDecoder.decode(-100659855902222L));

            boolean rest = false;
            // Writes a decoded separator before every column name but the first.
            for (String key : values.keySet()) {
                if (rest) {
                    intermediate.append(StringDecoder.decode(-100672740804110L));
                }
                intermediate.append(key);
                rest = true;
            }

            intermediate.append(StringDecoder.decode(-100681330738702L));

            rest = false;
            // Integer, Long, Float and Double values are written as bare text, any other non-null
            // value is wrapped in two decoded strings, and null is written as a fixed decoded
            // literal.
            for (String key : values.keySet()) {
                if (rest) {
                    intermediate.append(StringDecoder.decode(-100728575378958L));
                }
                Object obj = values.get(key);
                if (obj instanceof Integer ||
                    obj instanceof Long ||
                    obj instanceof Float ||
                    obj instanceof Double)
                {
                    intermediate.append(obj.toString());
                } else
                    if (obj != null)
                {
                    intermediate.append(StringDecoder.decode(-100737165313550L));
                    intermediate.append(obj.toString());
                    intermediate.append(StringDecoder.decode(-100745755248142L));
                } else {
                    intermediate.append(StringDecoder.decode(-100754345182734L));
                }
                rest = true;
            }

            // The decoded suffix ends the statement, and the single initial profile row is
            // inserted with one execSQL call.
            db.execSQL(intermediate.append(StringDecoder.decode(-100775820019214L)).toString());
        }

        /**
         * Each step runs when the stored version is below its threshold, so the steps add up.
         * Upgrading from 13 runs all four in order, while upgrading from 20 runs only the last
         * one.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 14) {
                db.execSQL(StringDecoder.decode(-100788704921102L));
                db.execSQL(StringDecoder.decode(-101085057664526L));
            }
            if (oldVersion < 16) {
                db.execSQL(StringDecoder.decode(-101454424851982L));
                migrated = true;
            }
            if (oldVersion < 18) {
                db.execSQL(StringDecoder.decode(-101755072562702L));
            }
            if (oldVersion < 22) {
                db.execSQL(StringDecoder.decode(-102897533863438L));
            }
        }
    }

    /**
     * Builds an ordinary SQLiteCursor for every query and, when logQueries was true at
     * construction, logs the query text at debug level first.
     */
    private static class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {
        private boolean logQueries;

        public LoggingCursorFactory(boolean logQueries) {
            this.logQueries = logQueries;
        }

        @Override
        public Cursor newCursor(SQLiteDatabase db,
                SQLiteCursorDriver masterQuery,
                String editTable,
                SQLiteQuery query
            ) {
            if (logQueries) {
                log.debug(query.toString());
            }
            return new SQLiteCursor(db, masterQuery, editTable, query);
        }
    }
}
