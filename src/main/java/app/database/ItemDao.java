/*
 * Stores attachment rows through the base RecordStore, with one shared instance created lazily and
 * rebuilt by resetInstance. Before the base insert and update hooks run, insertWithDate and
 * updateWithDate set updatedAt to the current time, and queries are narrowed only by ownerId when
 * it is set.
 */
package app.database;

import app.backup.crypto.AppUtils;
import app.storage.records.Attachment;
import app.storage.records.AttachmentDao;
import app.storage.records.AttachmentDao.AttachmentProperties;
import app.storage.records.MediaEntry;

import queries.AttachmentQuery;
import queries.Query;
import strings.StringDecoder;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class ItemDao extends RecordStore {

    @SuppressWarnings("CanBeFinal")
    static ItemDao instance;

    Pattern pattern = Pattern.compile(StringDecoder.decode(-105693557573134L));

    public ItemDao(AttachmentDao table) { super(table); }

    public static ItemDao getInstance() {
        if (instance == null)
        {
            instance = new ItemDao(database.attachmentDao());
        }

        return instance;
    }

    public static ItemDao resetInstance() {
        instance = null;
        return getInstance();
    }

    @Override
    void buildQuery(Query q, Collection columns, Collection args, Collection selectiveArgs)
    {
        buildConditions((AttachmentQuery)q, columns, args, selectiveArgs);
    }

    /**
     * Both hooks go through the date-stamping helpers, so each base insert and update carries a
     * fresh updatedAt.
     */
    @Override
    void upsertRecord(MediaEntry item) { insertWithDate((Attachment)item); }
    @Override
    void finalizeRecord(MediaEntry entry) { updateWithDate((Attachment)entry); }
    @Override
    public void prepareRecord(MediaEntry r) { deleteItem((Attachment) r); }

    /**
     * ownerId is the only filter read; when it is null nothing is added and no condition applies.
     */
    void buildConditions(AttachmentQuery ac, Collection columns, Collection args, Collection selectiveArgs)
    {
        if (ac.ownerId != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105706442475022L), AttachmentProperties.OWNER_ID.name));
            args.add(ac.ownerId);
        }
    }

    void insertWithDate(Attachment item)
    {
        item.updatedAt = new Date();
        super.upsertRecord(item);
    }

    void updateWithDate(Attachment item)
    {
        item.updatedAt = new Date();
        super.finalizeRecord(item);
    }

    public void deleteItem(Attachment item) { AppUtils.clearEmptyStrings(item); }
}
