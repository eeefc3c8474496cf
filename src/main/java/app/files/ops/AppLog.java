/*
 * Holds one SLF4J logger, named after AppLog, that this package's classes share; the private
 * constructor leaves the class usable only through that static field.
 */
package app.files.ops;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The logger of the file operations (copy, move, delete, storage access) in this package. */
final class AppLog {

    static final Logger logger = LoggerFactory.getLogger(AppLog.class);

    private AppLog() {
    }
}
