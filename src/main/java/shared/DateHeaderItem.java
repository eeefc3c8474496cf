/*
 * Marks a date header inside the list of photo entries: it carries only its label text, reports
 * itself loaded from the start, returns null for id and timestamp, and ignores any attempt to set
 * either.
 */
package shared;

import app.storage.records.MediaEntry;
import java.util.Date;

/**
 * A date header between the runs of photos in a date-grouped list. It stands in the list of
 * entries but is no stored row: it has no id or timestamp and needs no loading.
 */
public class DateHeaderItem extends MediaEntry {
    public final String text;

    public DateHeaderItem(String text) {
        this.text = text;
        loaded = true;
    }

    @Override
    public Long getId() {
        return null;
    }

    @Override
    public void setId(Long id) {
    }

    @Override
    public Date getTimestamp() {
        return null;
    }

    @Override
    public void setTimestamp(Date timestamp) {
    }
}
