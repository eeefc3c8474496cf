package queries;

/**
 * Select of the change events; it has no filters.
 */
public class StoreEventQuery extends Query {
}
