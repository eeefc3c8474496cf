package app.storage.records;

import java.util.Date;

/**
 * A media folder. Its full path is folder + File.separator + name; the entries of the album are
 * the DownloadTask rows whose fileName is that path.
 */
public class Album extends MediaEntry {

    public Long id;
    public String name;
    /** Parent directory of the folder. */
    public String folder;
    /** Cover thumbnail. */
    public byte[] data;
    /** The cover was chosen by the user. */
    public boolean ready;
    /** File name of the cover. */
    public String source;
    /** Number of items. */
    public int taskCount;
    /** Shown in the top-level list. */
    public boolean marked;
    /** On removable storage: file operations go through the storage access framework. */
    public boolean hidden;
    /** Hidden by the user, or a hidden folder. */
    public boolean shared;
    /** Excluded from the gallery. */
    public boolean flagged;
    /** Contains hidden media. */
    public boolean linked;
    /** In the trash. */
    public boolean finished;
    /** Pin order; null when not pinned. */
    public Integer sortIndex;
    /** Creation date of the cover file. */
    public Date created;
    /** Last-modified time of the cover file. */
    public Date added;
    /** Time the row was last written. */
    public Date modified;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Date getTimestamp() {
        return modified;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.modified = timestamp;
    }
}
