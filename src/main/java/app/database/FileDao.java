/*
 * Reads and writes album rows of the media table, each mapped to an Album, and keeps the
 * download-task rows that refer to an album's absolute path (parentPath, separator, name) in step
 * with them. Writes run inside Runnables handed to database.execute, bind their values as
 * arguments to decoded SQL templates filled with column names, and mostly end with
 * database.notifyChanged. Reads go through query, which builds a column list and conditions from
 * an AlbumQuery via buildConditions and appendClauses, then maps each cursor row onto a new Album
 * by column name. One shared instance is held in a static field and rebuilt by resetInstance.
 */
package app.database;

import de.greenrobot.dao.Property;

import app.backup.crypto.AppUtils;
import app.storage.records.Album;
import app.storage.records.DownloadTaskDao.DownloadTaskProperties;
import app.storage.records.MediaEntry;
import app.storage.records.MediaKinds;
import app.storage.records.MediaKinds.ImageKinds;

import queries.AlbumQuery;
import queries.Query;
import settings.AppSettings;
import strings.StringDecoder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almworks.sqlite4java.SQLiteBlob;
import com.almworks.sqlite4java.SQLiteConnection;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileDao extends RecordStore {

    /**
     * Filled lazily by getInstance and cleared by resetInstance; being static, every caller gets
     * the same object.
     */
    @SuppressWarnings("CanBeFinal")
    static FileDao instance;

    /**
     * Names of the Property constants found on ImageKinds, filled once by the static block below;
     * query uses it as the column list when an AlbumQuery names none, and getColumnNames hands out
     * copies.
     */
    static Collection columnNames;
    // Collects the names of all column definitions declared on ImageKinds
    static {
        // The list is assigned before the scan, so if a field read throws, the error is logged and
        // the names gathered so far stay in place.
        try {
            columnNames = new ArrayList();
            for (Field f : MediaKinds.ImageKinds.class.getFields())
            {
                // get(null) reads a static field; only values that are Property instances add a
                // name, and other public fields are passed over.
                Object obj = f.get(null);
                if (obj instanceof Property)
                {
                    Property col = (Property) obj;
                    columnNames.add(col.name);
                }
            }
        } catch (Exception e) {
            log.error(StringDecoder.decode(-105689262605838L), e);
        }
    }

    Pattern pattern = Pattern.compile(StringDecoder.decode(-104039995164174L));

    /**
     * Binds the base store to the given media table; getInstance passes database.mediaKinds().
     */
    public FileDao(MediaKinds table) {
        super(table);
    }

    /**
     * Drops the cached instance so the next one is built from whatever database.mediaKinds()
     * returns now, and returns that new instance.
     */
    public static FileDao resetInstance() {
        instance = null;
        return getInstance();
    }

    @SuppressWarnings("ConstantConditions")
    public static FileDao getInstance() {
        if (instance == null)
        {
            instance = new FileDao(database.mediaKinds());
        }

        return instance;
    }

    /**
     * Runs a decoded template filled with the download-task failed and file-name columns, binding
     * the album's absolute path, and returns the int in the first column of the first row; with
     * parentPath "/a", name "b" and separator "/", the bound value is "/a/b".
     */
    public int countByFile(Album c) {
        Cursor cursor = database.getDatabase().rawQuery(String.format(
                Locale.ENGLISH,
                StringDecoder.decode(-104289103267342L),
                StringDecoder.decode(-104478081828366L),
                DownloadTaskProperties.failedProperty.name,
                DownloadTaskProperties.fileNameProperty.name
        ), new String[] {c.parentPath + File.separator + c.name} );
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Same cursor pattern as countByFile, but the template is filled with the FLAGGED column and
     * the download-task failed column and binds no arguments.
     */
    public int countRows() {
        Cursor cursor = database.getDatabase().rawQuery(String.format(
                Locale.ENGLISH,
                StringDecoder.decode(-104503851632142L),
                StringDecoder.decode(-104692830193166L),
                ImageKinds.FLAGGED.name,
                DownloadTaskProperties.failedProperty.name
        ), new String[] {} );
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Deletes the download-task rows for this path through database.execute, then deletes the row
     * through the base class. removeRecord skips the first step.
     */
    public void removeFile(Album c) {
        deleteTaskRows(c);
        super.deleteRecord(c);
    }

    public void removeRecord(Album c) {
        super.deleteRecord(c);
    }

    /**
     * Changes the album's NAME and MODIFIED, then repoints download-task rows from the old
     * absolute path to the new one and stamps their finishedAt column; the Album object keeps its
     * old name. Example: parentPath "/a", name "b", newName "c" moves task rows for "/a/b" to
     * "/a/c".
     */
    public void renameFile(final Album c, final String newName) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-96193089914382L),
                        StringDecoder.decode(-96343413769742L),
                        ImageKinds.NAME.name,
                        ImageKinds.MODIFIED.name,
                        ImageKinds.ID.name
                );
                database.getDatabase().execSQL(sql, new Object[] {
                        newName,
                        System.currentTimeMillis(),
                        c.id
                } );

                // Both paths use c.name as passed in, which this method never changes, so the old
                // path still matches the task rows written before the rename.
                String oldAbsPath = c.parentPath + File.separator + c.name;
                String newAbsPath = c.parentPath + File.separator + newName;
                sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-96369183573518L),
                        StringDecoder.decode(-96519507428878L),
                        DownloadTaskProperties.fileNameProperty.name,
                        DownloadTaskProperties.finishedAtProperty.name,
                        DownloadTaskProperties.fileNameProperty.name
                );
                database.getDatabase().execSQL(sql, new Object[] {
                        newAbsPath,
                        System.currentTimeMillis(),
                        oldAbsPath
                } );

                database.notifyChanged();
            }
        });
    }

    /**
     * Writes 0 into the FINISHED column, which query reads back as Album.removed, so this undoes
     * the 1 that markFinished stores.
     */
    public void clearFlag(final Album file) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-103150936933902L),
                        StringDecoder.decode(-103301260789262L),
                        ImageKinds.FINISHED.name,
                        ImageKinds.MODIFIED.name,
                        ImageKinds.ID.name
                );
                database.getDatabase().execSQL(sql, new Object[] {
                        0,
                        System.currentTimeMillis(),
                        file.id
                } );

                database.notifyChanged();
            }
        });
    }

    /**
     * Asks the shared instance for albums through the AlbumQuery parentPath filter, which
     * buildConditions turns into a FOLDER condition bound to f's absolute path plus a decoded
     * suffix; only ID, FOLDER and NAME are read, and isNew returns false on any result.
     */
    public Collection findDuplicates(Album f) {
        AlbumQuery q = new AlbumQuery();
        q.parentPath = f.parentPath + File.separator + f.name;
        q.columns = new ArrayList();
        q.columns.add(ImageKinds.ID.name);
        q.columns.add(ImageKinds.FOLDER.name);
        q.columns.add(ImageKinds.NAME.name);

        return getInstance().query(q);
    }

    /**
     * Stores thumbnail bytes in DATA, customCover as 1 or 0 in READY and coverName in SOURCE, the
     * columns query maps back to those same Album fields, plus the current time in MODIFIED.
     */
    public void updateCover(final Album file) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-103816656864782L),
                        StringDecoder.decode(-104014225360398L),
                        ImageKinds.DATA.name,
                        ImageKinds.READY.name,
                        ImageKinds.SOURCE.name,
                        ImageKinds.MODIFIED.name,
                        ImageKinds.ID.name
                );
                database.getDatabase()
                        .execSQL(sql, new Object[]{
                                    file.thumbnail,
                file.customCover ? 1 : 0,
                file.coverName,
                new Date().getTime(),
                file.id
                        });

                database.notifyChanged();
            }
        });
    }

    /**
     * pinned goes into the FLAGGED column as 1 or 0; query turns FLAGGED back into pinned, so the
     * value survives a round trip.
     */
    public void updateFlag(final Album file) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-107218270963214L),
                        StringDecoder.decode(-107368594818574L),
                        ImageKinds.FLAGGED.name,
                        ImageKinds.MODIFIED.name,
                        ImageKinds.ID.name
                );
                database.getDatabase()
                        .execSQL(sql, new Object[]{
                                file.pinned ? 1 : 0,
                                System.currentTimeMillis(),
                                file.id
                        });

                database.notifyChanged();
            }
        });
    }

    /**
     * Stores the shared (hidden album) field as 1 or 0, with the current time as modified.
     */
    public void updateHidden(final Album file) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the other writers, the SQL here is concatenated from quoted identifiers
                // instead of a decoded template; arguments bind in order to SHARED, MODIFIED and
                // ID.
                database.getDatabase()
                        .execSQL("UPDATE \"" + MediaKinds.TABLENAME + "\" SET \"" + ImageKinds.SHARED.name
                                + "\" = ?, \"" + ImageKinds.MODIFIED.name + "\" = ? WHERE \""
                                + ImageKinds.ID.name + "\" = ?", new Object[]{
                                file.hidden ? 1 : 0,
                                System.currentTimeMillis(),
                                file.id
                        });

                database.notifyChanged();
            }
        });
    }

    /**
     * Sets the album's FOLDER to newFolder and repoints download-task rows keyed by the old
     * absolute path. Example: parentPath "/a", name "b", newFolder "/x" moves task rows from
     * "/a/b" to "/x/b"; the name is kept and the Album object is not changed.
     */
    public void moveFile(final Album c, final String newFolder) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-97584659318286L),
                        StringDecoder.decode(-97734983173646L),
                        ImageKinds.FOLDER.name,
                        ImageKinds.MODIFIED.name,
                        ImageKinds.ID.name
                );
                database.getDatabase().execSQL(sql, new Object[] {
                        newFolder,
                        System.currentTimeMillis(),
                        c.id
                } );

                String oldAbsPath = c.parentPath + File.separator + c.name;
                String newAbsPath = newFolder + File.separator + c.name;
                sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-97760752977422L),
                        StringDecoder.decode(-97911076832782L),
                        DownloadTaskProperties.fileNameProperty.name,
                        DownloadTaskProperties.finishedAtProperty.name,
                        DownloadTaskProperties.fileNameProperty.name
                );
                database.getDatabase().execSQL(sql, new Object[] {
                        newAbsPath,
                        System.currentTimeMillis(),
                        oldAbsPath
                } );

                database.notifyChanged();
            }
        });
    }

    /**
     * Writes pinOrder into SORT_INDEX with the current time; query leaves pinOrder at its default
     * when SORT_INDEX reads 0, so a stored 0 reads back the same as no order.
     */
    public void updatePinOrder(final Album file) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-97228177032718L),
                        StringDecoder.decode(-97382795855374L),
                        ImageKinds.SORT_INDEX.name,
                        ImageKinds.MODIFIED.name,
                        ImageKinds.ID.name
                );
                database.getDatabase()
                        .execSQL(sql, new Object[]{
                                file.pinOrder,
                new Date().getTime(),
                file.id
                        });
            }
        });
    }

    /**
     * Only hands the album to AppUtils.clearEmptyStrings; prepareRecord routes base-class records
     * through here.
     */
    public void deleteFile(final Album file) {

        AppUtils.clearEmptyStrings(file);
    }

    /**
     * Base-class hook; the cast requires an AlbumQuery and throws ClassCastException for any other
     * Query.
     */
    @Override
    void buildQuery(Query q, Collection columns, Collection args, Collection selectiveArgs)
    {
        buildConditions((AlbumQuery)q, columns, args, selectiveArgs);
    }

    @Override
    public void prepareRecord(MediaEntry r) { deleteFile((Album) r); }

    // Reads the data blob of the given row straight from the database file
    public byte[] readBytes(long id)
    {
        SQLiteBlob st = null;
        SQLiteConnection sqlite = null;
        try {
            // The database file is resolved by name from the app context and opened through its
            // own sqlite4java connection, apart from the SQLiteDatabase the other methods use.
            File file = AppSettings.getContext().getDatabasePath(StringDecoder.decode(-104718599996942L));
            sqlite = new SQLiteConnection(file);
            sqlite.open();
            // Opens the DATA column of the row whose rowid is id, in a table named by a decoded
            // string; the final false opens the blob without write access.
            st = sqlite.blob(
                    StringDecoder.decode(-104804499342862L),
                    ImageKinds.DATA.name,
                    id,
                    false
            );
            // The buffer is sized to the whole blob and filled in one read, so an empty blob
            // yields an empty array.
            byte[] buf = new byte[st.getSize()];
            st.read(0, buf, 0, st.getSize());

            return buf;

        } catch (Exception e) {
            // Any failure while opening or reading comes out as an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        } finally {
            // The blob is disposed before its connection; either can still be null if opening
            // failed early.
            if (st != null) {
                st.dispose();
            }
            if (sqlite != null) {
                sqlite.dispose();
            }
        }
    }

    /**
     * Returns true only when the album with this id has no findDuplicates results and no
     * download-task row matches its absolute path. If no album matches uid, iterator().next()
     * throws NoSuchElementException.
     */
    public boolean isNew(Long uid) {
        AlbumQuery q;

        q = new AlbumQuery();
        q.id = uid;
        q.columns = new ArrayList();
        q.columns.add(ImageKinds.ID.name);
        q.columns.add(ImageKinds.FOLDER.name);
        q.columns.add(ImageKinds.NAME.name);
        Album c = (Album) getInstance().query(q).iterator().next();
        String path = c.parentPath + File.separator + c.name;
        if (!findDuplicates(c).isEmpty())
        {
            return false;
        }

        // Template filled with the task id column, a decoded piece and the file-name column; the
        // path is the only bound argument and only whether any row comes back matters.
        String sql = String.format(
                Locale.ENGLISH,
                StringDecoder.decode(-104830269146638L),
                DownloadTaskProperties.idProperty.name,
                StringDecoder.decode(-104954823198222L),
                DownloadTaskProperties.fileNameProperty.name
        );
        Cursor cursor = database.getDatabase().rawQuery(sql, new String[] { path });
        if (cursor.moveToNext())
        {
            cursor.close();
            return false;
        } else
        {
            cursor.close();
            return true;
        }
    }

    /**
     * Returns a fresh copy so callers cannot change the shared static list.
     */
    public Collection getColumnNames() { return new ArrayList<>(columnNames); }

    /**
     * Deletes, through a decoded template, the download-task rows whose file-name column equals
     * the album's absolute path, then notifies listeners; removeFile runs this before the base
     * delete.
     */
    public void deleteTaskRows(final Album file)
    {
        database.execute(new Runnable() {
            @Override
            public void run() {
                String path = file.parentPath + File.separator + file.name;
                String sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-103327030593038L),
                        StringDecoder.decode(-103438699742734L),
                        DownloadTaskProperties.fileNameProperty.name
                );
                database.getDatabase().execSQL(sql, new Object[] {
                        path
                } );

                database.notifyChanged();
            }
        });
    }

    /**
     * Builds SQL from decoded pieces, the requested column names and the fragments from
     * buildConditions, runs it with string arguments and turns each row into a new Album.
     */
    public Collection<Album> query(AlbumQuery query) {

        // A null column list falls back to the shared columnNames; the query object is changed in
        // place, so it keeps that list afterwards.
        if (query.columns == null)
            query.columns = columnNames;

        StringBuilder sql = new StringBuilder(StringDecoder.decode(-104052880066062L));
        int i = 0;
        // A decoded separator follows every name but the last, and another decoded piece follows
        // every name; with columns ID and NAME the separator is added once, after ID.
        for (String columnName : (Collection<String>) query.columns)
        {
            sql.append(columnName);
            if (i < query.columns.size() - 1)
            {
                sql.append(StringDecoder.decode(-104087239804430L));
            }
            sql.append(StringDecoder.decode(-104095829739022L));
            i ++;
        }

        sql.append(StringDecoder.decode(-104104419673614L));
        sql.append(StringDecoder.decode(-104130189477390L));

        // columns gathers condition fragments and args their values in matching order, so
        // placeholders and arguments line up; selectiveArgs gathers ordering fragments.
        Collection columns = new ArrayList();
        Collection args = new ArrayList();
        Collection selectiveCols = new ArrayList();
        Collection selectiveArgs = new ArrayList();

        buildConditions(query, columns, args, selectiveArgs);
        sql.append(StringDecoder.decode(-104155959281166L));
        // appendClauses, from the base class, joins the condition and ordering fragments onto the
        // SQL.
        appendClauses(sql, columns, selectiveArgs);

        SQLiteDatabase db = database.getDatabase();
        // Query arguments are passed as strings; null stays null
        Collection<String> stringArgs = new ArrayList<>();
        for (Object arg : args)
        {
            if (arg == null)
            {
                stringArgs.add(null);
                continue;
            }
            stringArgs.add(arg.toString());
        }
        Cursor cursor = db.rawQuery(sql.toString(), stringArgs.toArray(new String[stringArgs.size()]));
        Collection results = new ArrayList();

        while (cursor.moveToNext())
        {
            Album c = new Album();
            int position;

            // Each field is set only if its column was selected, since getColumnIndex gives -1
            // otherwise and the Album default remains; findDuplicates and isNew select just ID,
            // FOLDER and NAME.
            position = cursor.getColumnIndex(ImageKinds.ID.name);
            if (position != -1)
            {
                c.id = cursor.getLong(position);
            }

            position = cursor.getColumnIndex(ImageKinds.NAME.name);
            if (position != -1)
            {
                c.name = cursor.getString(position);
            }

            position = cursor.getColumnIndex(ImageKinds.FOLDER.name);
            if (position != -1)
            {
                c.parentPath = cursor.getString(position);
            }

            position = cursor.getColumnIndex(ImageKinds.DATA.name);
            if (position != -1)
            {
                c.thumbnail = cursor.getBlob(position);
            }

            position = cursor.getColumnIndex(ImageKinds.READY.name);
            if (position != -1)
            {
                // Flags are stored as 1 or 0 and only exactly 1 reads as true, so any other stored
                // number gives false.
                c.customCover = cursor.getInt(position) == 1;
            }

            position = cursor.getColumnIndex(ImageKinds.SOURCE.name);
            if (position != -1)
            {
                c.coverName = cursor.getString(position);
            }

            position = cursor.getColumnIndex(ImageKinds.TASK_COUNT.name);
            if (position != -1)
            {
                c.itemCount = cursor.getInt(position);
            }

            position = cursor.getColumnIndex(ImageKinds.MARKED.name);
            if (position != -1)
            {
                c.visible = cursor.getInt(position) == 1;
            }

            position = cursor.getColumnIndex(ImageKinds.HIDDEN.name);
            if (position != -1)
            {
                c.external = cursor.getInt(position) == 1;
            }

            // The SHARED column feeds Album.hidden, the same pairing updateHidden writes.
            position = cursor.getColumnIndex(ImageKinds.SHARED.name);
            if (position != -1)
            {
                c.hidden = cursor.getInt(position) == 1;
            }

            position = cursor.getColumnIndex(ImageKinds.FLAGGED.name);
            if (position != -1)
            {
                c.pinned = cursor.getInt(position) == 1;
            }

            position = cursor.getColumnIndex(ImageKinds.LINKED.name);
            if (position != -1)
            {
                c.hasHiddenMedia = cursor.getInt(position) == 1;
            }

            // FINISHED feeds removed; markFinished writes 1 here and clearFlag writes 0.
            position = cursor.getColumnIndex(ImageKinds.FINISHED.name);
            if (position != -1)
            {
                c.removed = cursor.getInt(position) == 1;
            }

            position = cursor.getColumnIndex(ImageKinds.SORT_INDEX.name);
            if (position != -1)
            {
                // A stored 0 counts as no order and leaves pinOrder at the Album default; a stored
                // 5 sets pinOrder to 5.
                int lt = cursor.getInt(position);
                if (lt != 0) {
                    c.pinOrder = lt;
                }
            }

            position = cursor.getColumnIndex(ImageKinds.CREATED.name);
            if (position != -1)
            {
                // Times are stored as milliseconds since the epoch, as the writers here store
                // System.currentTimeMillis, and are turned back into Date objects.
                long l = cursor.getLong(position);
                Date d = new Date(l);
                c.dateTaken = d;
            }

            position = cursor.getColumnIndex(ImageKinds.ADDED.name);
            if (position != -1)
            {
                long l = cursor.getLong(position);
                Date d = new Date(l);
                c.lastModified = d;
            }

            position = cursor.getColumnIndex(ImageKinds.MODIFIED.name);
            if (position != -1)
            {
                long l = cursor.getLong(position);
                Date d = new Date(l);
                c.modified = d;
            }

            // Rows start as not loaded; the caller marks them loaded once every column is read.
            c.loaded = false;
            results.add(c);
        }
        cursor.close();

        return results;
    }

    /**
     * For each non-null filter, adds one condition fragment to columns and its bound values to
     * args in the same order; ordering flags add fragments to selectiveArgs in a fixed order: sort
     * index, name, added, added reversed, created, created reversed. A query with no filters and
     * no flags leaves all three collections empty.
     */
    void buildConditions(AlbumQuery ac, Collection columns, Collection args, Collection selectiveArgs)
    {
        if (ac.id != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-104980593001998L), ImageKinds.ID.name));
            args.add(ac.id);
        }

        if (ac.ids != null && !ac.ids.isEmpty())
        {
            // Ids are written straight into the fragment, joined by a decoded separator, so a list
            // [3, 7] adds no entry to args.
            StringBuilder ids = new StringBuilder();
            int i = 0;
            for (Long entryId : (List<Long>) ac.ids)
            {
                if (i > 0)
                {
                    ids.append(StringDecoder.decode(-105002067838478L));
                }
                ids.append(entryId);
                i ++;
            }

            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105014952740366L), ImageKinds.ID.name, ids.toString()));
        }

        if (ac.name != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105062197380622L), ImageKinds.NAME.name));
            args.add(ac.name);
        }

        if (ac.folder != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105083672217102L), ImageKinds.FOLDER.name));
            args.add(ac.folder);
        }

        if (ac.parentPath != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105105147053582L), ImageKinds.FOLDER.name));
            // The bound value is the parent path with a decoded suffix appended, compared against
            // the FOLDER column.
            args.add(ac.parentPath + StringDecoder.decode(-105148096726542L));
        }

        if (ac.marked != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105156686661134L), ImageKinds.MARKED.name));
            // Boolean filters bind as 1 or 0, matching how the writers store flags.
            args.add(ac.marked ? 1 : 0);
        }

        if (ac.shared != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105178161497614L), ImageKinds.SHARED.name));
            args.add(ac.shared ? 1 : 0);
        }

        if (ac.flagged != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105199636334094L), ImageKinds.FLAGGED.name));
            args.add(ac.flagged ? 1 : 0);
        }

        if (ac.sharedLinked != null)
        {
            // One fragment names both SHARED and LINKED and so takes two arguments, both from
            // sharedLinked; true binds 1 and 1.
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105221111170574L), ImageKinds.SHARED.name, ImageKinds.LINKED.name));
            args.add(ac.sharedLinked ? 1 : 0);
            args.add(ac.sharedLinked ? 1 : 0);
        }

        if (ac.removed != null)
        {
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105285535680014L), ImageKinds.FINISHED.name));
            args.add(ac.removed ? 1 : 0);
        }

        if (ac.namePattern != null)
        {
            // The pattern is wrapped by a decoded format before being bound against NAME; this
            // format call uses the default locale rather than Locale.ENGLISH.
            String arg = String.format(StringDecoder.decode(-105307010516494L), ac.namePattern);
            columns.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105337075287566L), ImageKinds.NAME.name));
            args.add(arg);
        }

        if (ac.orderBySortIndex)
        {
            selectiveArgs.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105380024960526L), ImageKinds.SORT_INDEX.name));
        }

        if (ac.orderByName)
        {
            selectiveArgs.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105414384698894L), ImageKinds.NAME.name));
        }

        if (ac.orderByAdded)
        {
            selectiveArgs.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105444449469966L), ImageKinds.ADDED.name));
        }

        if (ac.orderByAddedReverse)
        {
            selectiveArgs.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105474514241038L), ImageKinds.ADDED.name));
        }

        if (ac.orderByCreated)
        {
            selectiveArgs.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105508873979406L), ImageKinds.CREATED.name));
        }

        if (ac.orderByCreatedReverse)
        {
            selectiveArgs.add(String.format(Locale.ENGLISH, StringDecoder.decode(-105538938750478L), ImageKinds.CREATED.name));
        }
    }

    /**
     * Returns the first int of the first row of a query built from the SORT_INDEX column and a
     * decoded piece, run with no arguments.
     */
    public int countPending() {
        Cursor cursor = database.getDatabase().rawQuery(String.format(
                    Locale.ENGLISH,
                    StringDecoder.decode(-104164549215758L),
                    ImageKinds.SORT_INDEX.name,
                    StringDecoder.decode(-104263333463566L)
            ), null );
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Reads an int from the download tasks for the album's absolute path, then stores FINISHED =
     * 1, TASK_COUNT = that int and the current time. Example: a result of 3 makes later query
     * results show removed true and itemCount 3.
     */
    public void markFinished(final Album file) {
        database.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-98125825197582L),
                        StringDecoder.decode(-98314803758606L),
                        DownloadTaskProperties.fileNameProperty.name,
                        DownloadTaskProperties.failedProperty.name
                );
                Cursor cursor = database.getDatabase().rawQuery(sql, new String[] { file.parentPath + File.separator + file.name } );
                cursor.moveToFirst();
                int translated = cursor.getInt(0);
                cursor.close();

                sql = String.format(
                        Locale.ENGLISH,
                        StringDecoder.decode(-98340573562382L),
                        StringDecoder.decode(-98512372254222L),
                        ImageKinds.FINISHED.name,
                        ImageKinds.TASK_COUNT.name,
                        ImageKinds.MODIFIED.name,
                        ImageKinds.ID.name
                );
                database.getDatabase()
                        .execSQL(sql, new Object[]{
                                1,
                                translated,
                                System.currentTimeMillis(),
                                file.id
                        });

                database.notifyChanged();
            }
        });
    }
}
