package shared;

/**
 * A date header between the runs of photos in a date-grouped list.
 */
public class DateHeaderItem {
    public final String text;

    public DateHeaderItem(String text) {
        this.text = text;
    }
}
