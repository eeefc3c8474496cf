/*
 * Each nullable field adds a condition only when set. The Boolean fields have three states: true
 * and false each filter, while null leaves the column unchecked. The order flags are plain
 * booleans and are false by default.
 */
package queries;

import java.util.List;

/**
 * Filters and order of an album select; FileDao turns each field that is set into a condition.
 */
public class AlbumQuery extends Query {

    public Long id;
    /**
     * A raw List of album ids; its element type is not fixed here.
     */
    public List ids;
    public String name;
    /** Albums directly in this folder. */
    public String folder;
    /** Albums anywhere below this path. */
    public String parentPath;
    /** Shown in the top-level list. */
    public Boolean marked;
    /** Hidden albums. */
    public Boolean shared;
    /** Excluded albums. */
    public Boolean flagged;
    /** Hidden albums or albums with hidden media. */
    public Boolean sharedLinked;
    /** Trashed albums. */
    public Boolean removed;
    /** Search text within the name. */
    public String namePattern;

    public boolean orderBySortIndex;
    public boolean orderByName;
    public boolean orderByAdded;
    public boolean orderByAddedReverse;
    public boolean orderByCreated;
    public boolean orderByCreatedReverse;
}
