package K2;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.LogManager;

/**
 * Stand-in for the logging back-end configurator of an outside library, kept under its minified
 * name K2.a_2. The app logs through SLF4J; this configures java.util.logging, the back-end that
 * SLF4J's JDK binding writes to, from the app's properties, in which handlers are named by class
 * (reporting.ReportHandler in release builds).
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Initialises the back-end for the app. java.util.logging needs nothing from the context.
     */
    public static void o(Context appContext) {
    }

    /**
     * Replaces the logging configuration with the given properties.
     */
    public static void e(Properties properties) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            properties.store(out, null);
            LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
