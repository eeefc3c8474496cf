package app.storage.records;

import java.util.Date;

/**
 * The one settings row. The String fields hold the value() of the app's option types; the
 * database starts with the defaults that RecordStore writes on creation.
 */
public class ProfileRecord extends MediaEntry {

    public Long id;
    /** Theme mode. */
    public String displayName;
    /** Accent colour. */
    public String email;
    public String phone;
    /** Text colour of the light theme, or null. */
    public Integer ageYears;
    /** Text colour of the dark theme, or null. */
    public Integer rank;
    /** Start tab. */
    public String city;
    /** Timeline grouping. */
    public String region;
    /** Album sort order. */
    public String country;
    /** Photo sort order. */
    public String postalCode;
    /** Album list view type. */
    public String street;
    /** Photo list view type. */
    public String zipCode;
    /** Album grid columns. */
    public int width;
    /** Photo grid columns. */
    public int height;
    public int scale;
    public boolean enabled;
    public boolean hidden;
    public boolean archived;
    public String locale;
    /** Time the row was last written. */
    public Date lastSeenAt;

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
        return lastSeenAt;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.lastSeenAt = timestamp;
    }
}
