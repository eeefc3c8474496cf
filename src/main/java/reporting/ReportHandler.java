/*
 * Forwards log records at SEVERE or above to Log.e, using the logger name as the tag; records
 * below SEVERE are dropped.
 */
package reporting;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The logging handler of release builds: it reports severe log records, with their exception, to
 * the system log.
 */
public class ReportHandler extends Handler {

    @Override
    public void publish(LogRecord record) {
        if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
            Log.e(record.getLoggerName(), record.getMessage(), record.getThrown());
        }
    }

    /**
     * Nothing is buffered, so flush and close have nothing to do.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
