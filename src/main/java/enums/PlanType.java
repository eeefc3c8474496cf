/*
 * Each plan is stored and passed around as its value string, monthly or yearly.
 */
package enums;

import model.Option;

/**
 * The premium plans.
 */
public enum PlanType implements Option {
    MONTHLY("monthly"),
    YEARLY("yearly");

    private final String value;

    PlanType(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
