package com.google.android.ump;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is
 * never required, so ads may always be requested): an error of a consent update or form.
 */
public class FormError {
}
