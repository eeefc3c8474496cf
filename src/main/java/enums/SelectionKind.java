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

    // also called as TRASH and DELETE_FOREVER by PhotoGridAdapter
    public static final SelectionKind TRASH = DELETE, DELETE_FOREVER = DELETE;

    // also called as INCLUDE and EXCLUDE by ExcludedAlbumsActivity
    public static final SelectionKind INCLUDE = SELECT_ALL, EXCLUDE = RESTORE;
}
