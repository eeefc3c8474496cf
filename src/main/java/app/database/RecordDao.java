/*
 * Stores StoreEvent rows through the base RecordStore, with one shared instance created lazily and
 * rebuilt by resetInstance. Inserts pass through ensureUnique, which looks up the event id before
 * delegating to the base insert, and prepareRecord sends events to AppUtils.clearEmptyStrings.
 */
package app.database;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;
import app.storage.records.MediaEntry;
import app.storage.records.StoreEvent;
import app.storage.records.StoreEventDao;
import app.storage.records.StoreEventDao.StoreEventProperties;

import checks.QueryGuard;
import errors.AppException;
import queries.Query;
import queries.StoreEventQuery;
import strings.StringDecoder;

import android.database.Cursor;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

public class RecordDao extends RecordStore {

    static RecordDao instance;

    Pattern pattern = Pattern.compile(StringDecoder.decode(-98718530684430L));

    public RecordDao(StoreEventDao table)
    {
        super(table);
    }

    public static RecordDao getInstance() {
        if (instance == null)
        {
            instance = new RecordDao(database.storeEventDao());
        }

        return instance;
    }

    public static RecordDao resetInstance() {
        instance = null;
        return getInstance();
    }

    @Override
    void buildQuery(Query q, Collection columns, Collection args, Collection selectiveArgs)
    {
        // The query itself is only passed to QueryGuard.check; buildConditions then receives null
        // in place of a StoreEventQuery.
        QueryGuard.check(q);
        buildConditions(null, columns, args, selectiveArgs);
    }

    public void removeRecord(StoreEvent evt) {
        AppUtils.clearEmptyStrings(evt);
    }

    @Override
    void upsertRecord(MediaEntry ev) { ensureUnique((StoreEvent)ev); }

    // Refuses to insert an event whose id is already stored
    void ensureUnique(StoreEvent evt)
    {
        // Ids that are null, 0 or -1 skip the lookup and go straight to the base insert; an id
        // such as 42 is looked up first.
        if (evt.id != null && evt.id != 0 && evt.id != -1)
        {
            // The id is formatted into the SQL text itself and no selection arguments are passed.
            Cursor cursor = database.getDatabase().rawQuery(String.format(
                    Locale.ENGLISH,
                    StringDecoder.decode(-98731415586318L),
                    StoreEventProperties.ID.name,
                    StringDecoder.decode(-98868854539790L),
                    StoreEventProperties.ID.name,
                    evt.id
            ), null);
            // Any returned row counts as an existing id, and the AppException below ends the call
            // before super.upsertRecord runs.
            boolean already = cursor.moveToNext();
            cursor.close();

            if (already)
            {
                throw new AppException(R.string.ALREADY_EXISTS);
            }
        }

        super.upsertRecord(evt);
    }

    @Override
    public void prepareRecord(MediaEntry r) { removeRecord((StoreEvent) r); }

    // Always throws a NullPointerException
    void buildConditions(StoreEventQuery query, Collection columns, Collection args, Collection selectiveArgs) { throw null; }
}
