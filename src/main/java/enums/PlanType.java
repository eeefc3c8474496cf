package enums;

import model.Option;

/**
 * The premium plans.
 */
public enum PlanType implements Option {
    MONTHLY("monthly"),
    YEARLY("yearly");

    // also called as MENU by BaseActivity
    public static final PlanType MENU = MONTHLY;

    private final String value;

    PlanType(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
