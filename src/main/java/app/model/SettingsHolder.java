/*
 * Pairs a Settings with a ThemeStore, both fixed when created within app.model.
 */
package app.model;

public final class SettingsHolder {

    private final Settings settings;

    private final ThemeStore theme;

    SettingsHolder(final Settings settings, final ThemeStore theme) {
        super();

        this.settings = settings;
        this.theme = theme;
    }
}
