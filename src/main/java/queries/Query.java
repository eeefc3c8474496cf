package queries;

import java.util.Collection;

/**
 * Filters and order of a select. The fields that are set each add a condition; null adds none.
 */
public abstract class Query {

    /**
     * Names of the columns to read; null reads every column.
     */
    public Collection columns;
}
