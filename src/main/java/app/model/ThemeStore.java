package app.model;

/**
 * The theme part held by SettingsHolder.
 */
final class ThemeStore {
}
