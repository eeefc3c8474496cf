/*
 * Each nullable filter adds a condition only when set. The Boolean filters have three states, so
 * false filters just as true does. The sort flags are plain booleans, all false by default, and
 * includeHidden changes how hidden is applied.
 */
package queries;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Filters and order of a photo select; EntryDao turns each field that is set into a condition.
 */
public class PhotoQuery extends Query {

    public Long id;
    /**
     * A raw List of ids; its element type is not fixed here.
     */
    public List ids;
    /** File name. */
    public String name;
    /** Items directly in this folder. */
    public String folderPath;
    /** Items in this folder or below it. */
    public String parentPath;
    /** File names to leave out. */
    public Collection<String> excludedNames;
    public Boolean trashed;
    public Boolean hidden;
    public Boolean encrypted;
    /** Start of the MIME type. */
    public String typeFilter;
    /** Range of the last-modified time, both ends included. */
    public Date dateFrom;
    /**
     * Either end of the date range may be null, which leaves that side of the range open.
     */
    public Date dateTo;
    /** Text within the file name. */
    public String searchText;

    /** By name. */
    public boolean sortByNameAsc;
    /** Newest last-modified time first. */
    public boolean sortByDateDesc;
    /** Oldest last-modified time first. */
    public boolean sortByDateAsc;
    /** By name, Z to A. */
    public boolean sortByNameDesc;
    /** By size; the row holds none, so oldest date taken first. */
    public boolean sortBySize;

    /** Keeps hidden items in the result even when hidden is set. */
    public boolean includeHidden;
}
