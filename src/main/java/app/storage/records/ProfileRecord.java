/*
 * Holds the app's settings as one row of table profile. ProfileRecordDao copies these fields into
 * the table's 28 columns in the order they are declared here, and reads them back by position. So
 * the field order must match the column order, even where field and column names differ.
 * MediaEntry's id and timestamp accessors are backed by id and lastSeenAt.
 */
package app.storage.records;

import java.util.Date;

/**
 * The one settings row. The String fields hold the value() of the app's option types; the
 * database starts with the defaults that RecordStore writes on creation.
 */
public class ProfileRecord extends MediaEntry {

    /**
     * Row key in column _id. It is null until the row is inserted; ProfileRecordDao then stores
     * the new row id here.
     */
    public Long id;
    /** Theme mode. */
    public String themeMode;
    /** Accent colour. */
    public String email;
    /**
     * Stored in column phone as TEXT; a null value is written as SQL NULL.
     */
    public String phone;
    /** Text colour of the light theme, or null. */
    public Integer ageYears;
    /** Text colour of the dark theme, or null. */
    public Integer rank;
    /** Start tab. */
    public String city;
    /** Timeline grouping. */
    public String dateGrouping;
    /** Album sort order. */
    public String albumSortOrder;
    /** Photo sort order. */
    public String photoSortOrder;
    /** View type of the top level (the albums). */
    public String mainViewType;
    /** View type inside an album (the photos). */
    public String albumViewType;
    /** Grid columns of the top level. */
    public int mainColumnCount;
    /** Grid columns inside an album. */
    public int albumColumnCount;
    /**
     * Written to the NOT NULL column scale; as a Java int it is 0 unless set.
     */
    public int scale;
    /**
     * These three are stored as 1 for true and 0 for false in NOT NULL columns, and read back as
     * true for any non-zero value.
     */
    public boolean enabled;
    public boolean hidden;
    public boolean archived;
    public String locale;
    /** Time the row was last written. */
    public Date lastSeenAt;
    /** Hidden albums and photos are listed too. */
    public boolean showHidden;
    /** The app asks for the lock code on start. */
    public boolean lockEnabled;
    public String lockCode;
    /** Name of the chosen font, or null for the default one. */
    public String fontName;
    /** Seconds each photo of a slideshow stays. */
    public float slideshowDelay;
    /** Thumbnails are the shorter screen side divided by this. */
    public int thumbnailDivisor;
    /** Large thumbnails are the shorter screen side divided by this. */
    public int largeThumbnailDivisor;
    /** The interstitial ad entry of the menu is offered. */
    public boolean showInterstitials;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The shared MediaEntry timestamp is the last_seen_at column, so generic code that stamps
     * entries updates this field.
     */
    @Override
    public Date getTimestamp() {
        return lastSeenAt;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.lastSeenAt = timestamp;
    }
}
