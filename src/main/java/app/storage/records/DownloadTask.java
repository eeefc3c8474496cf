/*
 * Entity for one photo or video row, read and written by DownloadTaskDao; rowId and finishedAt act
 * as MediaEntry's key and row timestamp. The last two fields hold decrypted data for display, and
 * the DAO never binds or reads them.
 */
package app.storage.records;

import java.io.File;
import java.util.Date;

/**
 * A photo or video. Its file is fileName + File.separator + sourceUrl; a trashed item's file
 * sits in the trash store instead.
 */
public class DownloadTask extends MediaEntry {

    /**
     * Stays null until the row is inserted; DownloadTaskDao.updateKeyAfterInsert then sets it.
     */
    public Long rowId;
    /** File name. */
    public String sourceUrl;
    /** Parent directory. */
    public String fileName;
    public String mimeType;
    /**
     * Stored as a BLOB in the thumbnail column. It may hold too few bytes to be an image, in which
     * case SmallThumbnailTask builds a cached replacement.
     */
    public byte[] thumbnail;
    /** EXIF rotation in degrees. */
    public int progressPercent;
    /** Hidden by the user, or a hidden file. */
    public boolean hidden;
    /** Marked as favourite. */
    public boolean completed;
    /** In the trash. */
    public boolean failed;
    /** The file is encrypted by the app. */
    public boolean retryable;
    /** Date the photo was taken. */
    public Date createdAt;
    /** Last-modified time of the file. */
    public Date updatedAt;
    /** Time the row was last written; for a trashed item the time it was trashed. */
    public Date finishedAt;

    /** Decrypted image bytes of an encrypted item; not stored. */
    public byte[] previewBytes;
    /** Decrypted copy of an encrypted video; not stored. */
    public File targetFile;

    @Override
    public Long getId() {
        return rowId;
    }

    @Override
    public void setId(Long id) {
        this.rowId = id;
    }

    @Override
    public Date getTimestamp() {
        return finishedAt;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.finishedAt = timestamp;
    }
}
