/*
 * An unchecked exception that carries the unreachable file and whether it lies on storage needing
 * framework access; its message is the file's path text.
 */
package app.storage.errors;

import java.io.File;

/**
 * A file could not be reached. external tells whether access must be granted through the storage
 * access framework.
 */
public class FileAccessException extends RuntimeException {

    private final File file;

    private final boolean external;

    public FileAccessException(File file, boolean external) {
        // String.valueOf gives "null" for a null file instead of throwing.
        super(String.valueOf(file));
        this.file = file;
        this.external = external;
    }

    public File getFile() {
        return file;
    }

    public boolean isExternal() {
        return external;
    }



}
