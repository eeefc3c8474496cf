/*
 * Implemented by enums such as LayoutType and PlanType; value() gives the string a constant is
 * stored as.
 */
package model;

/**
 * A value type whose constants are stored and passed around as their value() string, and found
 * again with AppUtils.findByValue.
 */
public interface Option {

    String value();
}
