package app.model;

/**
 * The settings part held by SettingsHolder.
 */
final class Settings {
}
