package app.database;

import app.backup.crypto.AppUtils;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao;
import app.storage.records.DownloadTaskDao.DownloadTaskProperties;
import app.storage.records.MediaEntry;

import de.greenrobot.dao.Property;

import queries.PhotoQuery;
import queries.Query;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Data access for the DownloadTask rows: the photos and videos of every album, keyed by the
 * album's full path in their fileName column.
 */
public class EntryDao extends RecordStore {

    static EntryDao instance;

    public EntryDao(DownloadTaskDao table) {
        super(table);
    }

    /**
     * Drops the cached instance so that the next one is built against the current session.
     */
    public static EntryDao renewInstance() {
        instance = null;
        return getInstance();
    }

    public static EntryDao getInstance() {
        if (instance == null)
        {
            instance = new EntryDao(database.downloadTaskDao());
        }

        return instance;
    }

    @Override
    void buildQuery(Query q, Collection columns, Collection args, Collection selectiveArgs)
    {
        buildConditions((PhotoQuery) q, columns, args, selectiveArgs);
    }

    @Override
    public void prepareRecord(MediaEntry r) { AppUtils.clearEmptyStrings((DownloadTask) r); }

    public void delete(DownloadTask task) {
        deleteRecord(task);
    }

    /**
     * Selects the requested columns (all when the query names none) of the rows that match every
     * filter that is set, and maps each row to a new DownloadTask. Fields whose column was not
     * selected keep their defaults. The list may be changed by the caller.
     */
    public Collection<DownloadTask> query(PhotoQuery query) {
        Collection<String> names = query.columns != null
                ? query.columns : Arrays.asList(repository.getAllColumns());

        Collection<String> conditions = new ArrayList<>();
        Collection<Object> args = new ArrayList<>();
        Collection<String> orders = new ArrayList<>();
        buildConditions(query, conditions, args, orders);

        StringBuilder sql = new StringBuilder("SELECT ");
        join(sql, names, ", ");
        sql.append(" FROM \"").append(DownloadTaskDao.TABLENAME).append('"');
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            join(sql, conditions, " AND ");
        }
        if (!orders.isEmpty()) {
            sql.append(" ORDER BY ");
            join(sql, orders, ", ");
        }

        String[] stringArgs = new String[args.size()];
        int i = 0;
        for (Object arg : args) {
            stringArgs[i++] = arg.toString();
        }

        Cursor cursor = database.getDatabase().rawQuery(sql.toString(), stringArgs);
        Collection results = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                DownloadTask task = new DownloadTask();
                int position;
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.idProperty.columnName)) != -1) {
                    task.rowId = cursor.getLong(position);
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.sourceUrlProperty.columnName)) != -1) {
                    task.sourceUrl = cursor.getString(position);
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.fileNameProperty.columnName)) != -1) {
                    task.fileName = cursor.getString(position);
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.mimeTypeProperty.columnName)) != -1) {
                    task.mimeType = cursor.getString(position);
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.checksumProperty.columnName)) != -1) {
                    task.thumbnail = cursor.getBlob(position);
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.progressPercentProperty.columnName)) != -1) {
                    task.progressPercent = cursor.getInt(position);
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.hiddenProperty.columnName)) != -1) {
                    task.hidden = cursor.getInt(position) == 1;
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.completedProperty.columnName)) != -1) {
                    task.completed = cursor.getInt(position) == 1;
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.failedProperty.columnName)) != -1) {
                    task.failed = cursor.getInt(position) == 1;
                }
                if ((position = cursor.getColumnIndex(DownloadTaskProperties.retryableProperty.columnName)) != -1) {
                    task.retryable = cursor.getInt(position) == 1;
                }
                task.createdAt = readDate(cursor, DownloadTaskProperties.createdAtProperty);
                task.updatedAt = readDate(cursor, DownloadTaskProperties.updatedAtProperty);
                task.finishedAt = readDate(cursor, DownloadTaskProperties.finishedAtProperty);
                results.add(task);
            }
        } finally {
            cursor.close();
        }

        return results;
    }

    private static Date readDate(Cursor cursor, Property column) {
        int position = cursor.getColumnIndex(column.columnName);
        if (position == -1 || cursor.isNull(position)) {
            return null;
        }
        return new Date(cursor.getLong(position));
    }

    private static void join(StringBuilder sql, Collection<String> parts, String separator) {
        Iterator<String> it = parts.iterator();
        while (it.hasNext()) {
            sql.append(it.next());
            if (it.hasNext()) {
                sql.append(separator);
            }
        }
    }

    private static String column(Property property) {
        return '"' + property.columnName + '"';
    }

    /**
     * Every filter that is set adds one condition to conditions and its values, in order, to
     * args; the sort flags add orderings in the fixed order below.
     */
    void buildConditions(PhotoQuery q, Collection conditions, Collection args, Collection orders)
    {
        if (q.id != null) {
            conditions.add(column(DownloadTaskProperties.idProperty) + " = ?");
            args.add(q.id);
        }
        if (q.ids != null && !q.ids.isEmpty()) {
            conditions.add(column(DownloadTaskProperties.idProperty) + " IN (" + placeholders(q.ids.size()) + ")");
            args.addAll(q.ids);
        }
        if (q.name != null) {
            conditions.add(column(DownloadTaskProperties.sourceUrlProperty) + " = ?");
            args.add(q.name);
        }
        if (q.folderPath != null) {
            conditions.add(column(DownloadTaskProperties.fileNameProperty) + " = ?");
            args.add(q.folderPath);
        }
        if (q.parentPath != null) {
            // The folder itself, or any folder whose path starts with it and a separator.
            String prefix = q.parentPath + "/";
            conditions.add("(" + column(DownloadTaskProperties.fileNameProperty) + " = ? OR substr("
                    + column(DownloadTaskProperties.fileNameProperty) + ", 1, ?) = ?)");
            args.add(q.parentPath);
            args.add(prefix.length());
            args.add(prefix);
        }
        if (q.excludedNames != null && !q.excludedNames.isEmpty()) {
            // One variable per name: a very long list fails with SQLiteException.
            conditions.add(column(DownloadTaskProperties.sourceUrlProperty) + " NOT IN ("
                    + placeholders(q.excludedNames.size()) + ")");
            args.addAll(q.excludedNames);
        }
        if (q.trashed != null) {
            conditions.add(column(DownloadTaskProperties.failedProperty) + " = ?");
            args.add(q.trashed ? 1 : 0);
        }
        if (q.hidden != null && !q.includeHidden) {
            conditions.add(column(DownloadTaskProperties.hiddenProperty) + " = ?");
            args.add(q.hidden ? 1 : 0);
        }
        if (q.encrypted != null) {
            conditions.add(column(DownloadTaskProperties.retryableProperty) + " = ?");
            args.add(q.encrypted ? 1 : 0);
        }
        if (q.typeFilter != null) {
            conditions.add("substr(" + column(DownloadTaskProperties.mimeTypeProperty) + ", 1, ?) = ?");
            args.add(q.typeFilter.length());
            args.add(q.typeFilter);
        }
        if (q.dateFrom != null) {
            conditions.add(column(DownloadTaskProperties.updatedAtProperty) + " >= ?");
            args.add(q.dateFrom.getTime());
        }
        if (q.dateTo != null) {
            conditions.add(column(DownloadTaskProperties.updatedAtProperty) + " <= ?");
            args.add(q.dateTo.getTime());
        }
        if (q.searchText != null && !q.searchText.isEmpty()) {
            conditions.add("instr(lower(" + column(DownloadTaskProperties.sourceUrlProperty) + "), ?) > 0");
            args.add(q.searchText.toLowerCase(Locale.ROOT));
        }

        if (q.sortByNameAsc) {
            orders.add(column(DownloadTaskProperties.sourceUrlProperty) + " COLLATE NOCASE ASC");
        }
        if (q.sortByDateDesc) {
            orders.add(column(DownloadTaskProperties.updatedAtProperty) + " DESC");
        }
        if (q.sortByDateAsc) {
            orders.add(column(DownloadTaskProperties.updatedAtProperty) + " ASC");
        }
        if (q.sortByNameDesc) {
            orders.add(column(DownloadTaskProperties.sourceUrlProperty) + " COLLATE NOCASE DESC");
        }
        // The row holds no file size: the nearest stored order, oldest date taken first.
        if (q.sortBySize) {
            orders.add(column(DownloadTaskProperties.createdAtProperty) + " ASC");
        }
    }

    private static String placeholders(int count) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        return marks.toString();
    }

    /**
     * Writes one column and the current time as the row's modified time, by id.
     */
    private void updateColumn(final Property property, final Object value, final Long id) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                database.getDatabase().execSQL("UPDATE \"" + DownloadTaskDao.TABLENAME + "\" SET "
                        + column(property) + " = ?, " + column(DownloadTaskProperties.finishedAtProperty)
                        + " = ? WHERE " + column(DownloadTaskProperties.idProperty) + " = ?",
                        new Object[] {value, System.currentTimeMillis(), id});

                database.notifyChanged();
            }
        });
    }

    /**
     * Stores the trashed flag as it stands on the item.
     */
    public void markTrashed(DownloadTask task) {
        updateColumn(DownloadTaskProperties.failedProperty, task.failed ? 1 : 0, task.rowId);
    }

    /**
     * Takes the item out of the trash.
     */
    public void restore(DownloadTask task) {
        task.failed = false;
        updateColumn(DownloadTaskProperties.failedProperty, 0, task.rowId);
    }

    public void hide(DownloadTask task) {
        task.hidden = true;
        updateColumn(DownloadTaskProperties.hiddenProperty, 1, task.rowId);
    }

    public void unhide(DownloadTask task) {
        task.hidden = false;
        updateColumn(DownloadTaskProperties.hiddenProperty, 0, task.rowId);
    }

    public void updateThumbnail(DownloadTask task) {
        updateColumn(DownloadTaskProperties.checksumProperty, task.thumbnail, task.rowId);
    }

    public void updateRotation(DownloadTask task) {
        updateColumn(DownloadTaskProperties.progressPercentProperty, task.progressPercent, task.rowId);
    }

    /**
     * Stores the folder of an item that was moved.
     */
    public void updateSubtitleTime(DownloadTask task) {
        updateColumn(DownloadTaskProperties.fileNameProperty, task.fileName, task.rowId);
    }

    /**
     * Stores the file name of an item that was renamed.
     */
    public void updateTitle(DownloadTask task) {
        updateColumn(DownloadTaskProperties.sourceUrlProperty, task.sourceUrl, task.rowId);
    }

    /**
     * Reads the stored thumbnail of one row; null when the row or its thumbnail is missing.
     */
    public byte[] loadBlob(long id) {
        Cursor cursor = database.getDatabase().rawQuery("SELECT "
                + column(DownloadTaskProperties.checksumProperty) + " FROM \"" + DownloadTaskDao.TABLENAME
                + "\" WHERE " + column(DownloadTaskProperties.idProperty) + " = ?",
                new String[] {Long.toString(id)});
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts the items of a folder that the media store does not list: the encrypted ones that
     * are not in the trash.
     */
    public int countByName(String folderPath) {
        Cursor cursor = database.getDatabase().rawQuery("SELECT COUNT(*) FROM \"" + DownloadTaskDao.TABLENAME
                + "\" WHERE " + column(DownloadTaskProperties.fileNameProperty) + " = ? AND "
                + column(DownloadTaskProperties.retryableProperty) + " = 1 AND "
                + column(DownloadTaskProperties.failedProperty) + " = 0",
                new String[] {folderPath});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
