/*
 * A null ownerId adds no condition, so the select then covers every row.
 */
package queries;

/**
 * Filter of the "more apps" select.
 */
public class AttachmentQuery extends Query {

    public Long ownerId;
}
