/*
 * Two looks with no data, told apart by name only.
 */
package model;

/**
 * The look of a toast.
 */
public enum ToastStyle {
    INFO,
    ERROR
}
