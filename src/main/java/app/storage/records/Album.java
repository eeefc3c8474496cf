/*
 * Entity for one album row, read and written by MediaKinds; id and modified act as MediaEntry's
 * key and row timestamp.
 */
package app.storage.records;

import java.util.Date;

/**
 * A media folder. Its full path is parentPath + File.separator + name; the entries of the album are
 * the DownloadTask rows whose fileName is that path.
 */
public class Album extends MediaEntry {

    /**
     * Stays null until the row is inserted; MediaKinds.updateKeyAfterInsert then fills it from the
     * new row id.
     */
    public Long id;
    public String name;
    /** Parent directory of the folder. */
    public String parentPath;
    /** Cover thumbnail. */
    public byte[] thumbnail;
    /** The cover was chosen by the user. */
    public boolean customCover;
    /** File name of the cover. */
    public String coverName;
    /** Number of items. */
    public int itemCount;
    /** Shown in the top-level list. */
    public boolean visible;
    /** On removable storage: file operations go through the storage access framework. */
    public boolean external;
    /** Hidden by the user, or a hidden folder. */
    public boolean hidden;
    /** Excluded from the gallery. */
    public boolean pinned;
    /** Contains hidden media. */
    public boolean hasHiddenMedia;
    /** In the trash. */
    public boolean removed;
    /** Pin order; null when not pinned. */
    public Integer pinOrder;
    /** Creation date of the cover file. */
    public Date dateTaken;
    /** Last-modified time of the cover file. */
    public Date lastModified;
    /** Time the row was last written. */
    public Date modified;

    /**
     * Used by MediaEntry's equals and hashCode, so an album without an id equals only itself.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The row timestamp is modified, not dateTaken or lastModified.
     */
    @Override
    public Date getTimestamp() {
        return modified;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.modified = timestamp;
    }
}
