/*
 * Holds one logged change as a row of table store_event, written and read by StoreEventDao.
 * MediaEntry's id and timestamp accessors map to id and createdAt.
 */
package app.storage.records;

import java.util.Date;

/**
 * A change to a stored record: which kind of record (an EventSource code) and its id.
 */
public class StoreEvent extends MediaEntry {

    public Long id;
    public int sourceCode;
    public Long entityId;
    public Date createdAt;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Date getTimestamp() {
        return createdAt;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.createdAt = timestamp;
    }
}
