/*
 * Entity for one attachment row, read and written by AttachmentDao; id and updatedAt act as
 * MediaEntry's key and row timestamp.
 */
package app.storage.records;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * Another app shown in the "more apps" list, with its images.
 */
public class Attachment extends MediaEntry {

    public Long id;
    public String title;
    public String description;
    /** Store link. */
    public String link;
    public String packageName;
    /**
     * icon, banner and screenshot are stored as BLOBs in columns of the same names, and a null
     * array leaves its column NULL.
     */
    public byte[] icon;
    public byte[] banner;
    public byte[] screenshot;
    public Long ownerId;
    /** Time the row was last written. */
    public Date updatedAt;
    /** The icon decoded for display; not stored. */
    public Bitmap thumbnail;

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
        return updatedAt;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.updatedAt = timestamp;
    }
}
