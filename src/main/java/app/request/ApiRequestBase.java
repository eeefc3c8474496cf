package app.request;

import com.google.api.client.util.h_2;

/**
 * Declares no members of its own; subclasses get everything from h_2.
 */
public abstract class ApiRequestBase extends h_2 {}
