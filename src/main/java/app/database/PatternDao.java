package app.database;

import app.backup.crypto.AppUtils;
import app.storage.records.MediaEntry;
import app.storage.records.ProfileRecord;
import app.storage.records.ProfileRecordDao;

import queries.Query;

import java.util.Collection;

/**
 * Data access for the one ProfileRecord row that holds the settings.
 */
public class PatternDao extends RecordStore {

    static PatternDao instance;

    public PatternDao(ProfileRecordDao table) {
        super(table);
    }

    /**
     * Drops the cached instance so that the next one is built against the current session.
     */
    public static PatternDao renewInstance() {
        instance = null;
        return getInstance();
    }

    public static PatternDao getInstance() {
        if (instance == null)
        {
            instance = new PatternDao(database.profileRecordDao());
        }

        return instance;
    }

    /**
     * Selects the settings row; callers take the first element.
     */
    public Collection<MediaEntry> query(Query query) {
        return queryRecords(query);
    }

    /**
     * Writes the changed settings row.
     */
    public void save(ProfileRecord profile) {
        insertAsync(profile);
    }

    @Override
    void buildQuery(Query q, Collection columns, Collection args, Collection selectiveArgs)
    {
        // The settings row is selected with no condition.
    }

    @Override
    public void prepareRecord(MediaEntry r) { AppUtils.clearEmptyStrings((ProfileRecord) r); }
}
