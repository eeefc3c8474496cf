/*
 * Throws NullPointerException when the given value is null and otherwise returns with no effect.
 */
package checks;

import java.util.Objects;

/**
 * Argument check of the stores: a null query is refused.
 */
public final class QueryGuard {

    private QueryGuard() {
    }

    public static void check(Object value) {
        Objects.requireNonNull(value);
    }
}
