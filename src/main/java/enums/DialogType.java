/*
 * Each constant holds the preference key that records its explanation as shown. Because
 * isSuppressed is false for every constant, that key alone decides whether the explanation is
 * shown.
 */
package enums;

/**
 * The one-time explanations, each remembered as shown under its own preference key.
 */
public enum DialogType {
    BACKUP_FOLDER("prompt_shown_backup_folder"),
    BACKUP_DONE("prompt_shown_backup_done");

    private final String preferenceKey;

    DialogType(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    /**
     * No explanation is suppressed beyond its own preference.
     */
    public boolean isSuppressed() {
        return false;
    }
}
