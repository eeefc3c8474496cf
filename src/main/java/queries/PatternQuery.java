package queries;

/**
 * Select of the settings row; it has no filters.
 */
public class PatternQuery extends Query {
}
