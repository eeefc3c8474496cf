package com.google.api.client.util;

/**
 * The Google HTTP client's GenericData, also called as h_2 by app/request/ApiRequestBase.
 */
public class h_2 extends GenericData {
}
