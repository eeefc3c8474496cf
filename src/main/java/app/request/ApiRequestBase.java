package app.request;

import com.google.api.client.util.GenericData;

/**
 * Declares no members of its own; subclasses get everything from GenericData.
 */
public abstract class ApiRequestBase extends GenericData {}
