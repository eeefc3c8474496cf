/*
 * Names the three date groupings with lower-case string keys for Option; DEFAULT is another name
 * for DAY, so DEFAULT == DAY holds.
 */
package types;

import model.Option;

/**
 * How the timeline groups photos under date headers.
 */
public enum DateGrouping implements Option {
    DAY("day"),
    MONTH("month"),
    YEAR("year");

    /** The grouping of a new profile. */
    public static final DateGrouping DEFAULT = DAY;

    private final String value;

    DateGrouping(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
