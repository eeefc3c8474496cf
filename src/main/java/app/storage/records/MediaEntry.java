/*
 * Base type that gives each entity a key and a row timestamp through abstract accessors, plus two
 * load and write flags. Equality is defined by class and key, so separately loaded copies of one
 * row compare equal.
 */
package app.storage.records;

import java.util.Date;

/**
 * Common base of the stored entities: the key, the row timestamp and the load state that list
 * screens use.
 */
public abstract class MediaEntry {

    /**
     * List screens first load a few columns; true once the whole row has been read.
     */
    public boolean loaded;

    /**
     * An update keeps the stored timestamp instead of writing the effective date.
     */
    public boolean preserveTimestamp;

    public abstract Long getId();

    public abstract void setId(Long id);

    public abstract Date getTimestamp();

    public abstract void setTimestamp(Date timestamp);

    /**
     * Returns the same value as getId under another name.
     */
    public Long getRowId() {
        return getId();
    }

    /**
     * Rows loaded by different queries are different objects, so two entries of one class are
     * equal when they have the same id.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // An entry with no id yet equals only itself. Album and DownloadTask never equal each
        // other, even with the same id.
        if (other == null || other.getClass() != getClass() || getId() == null) {
            return false;
        }
        return getId().equals(((MediaEntry) other).getId());
    }

    @Override
    public int hashCode() {
        // Without an id the identity hash is used, so the hash changes once an id is assigned. An
        // entry added to a hash set before insert can't be found there afterwards.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }
}
