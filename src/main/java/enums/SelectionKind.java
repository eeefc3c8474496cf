/*
 * Plain constants with no stored value string; a constant is known only by its name and its order.
 */
package enums;

/**
 * The actions offered for a selection.
 */
public enum SelectionKind {
    SHARE,
    MOVE,
    COPY,
    RENAME,
    DELETE,
    RESTORE,
    HIDE,
    UNHIDE,
    DETAILS,
    SET_AS,
    SELECT_ALL;
}
