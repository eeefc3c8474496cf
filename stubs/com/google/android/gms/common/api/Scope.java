/*
 * Unlike Play services, this Scope is not Parcelable and has no getScopeUri.
 */
package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Scope (Play services are not part of this build): an OAuth 2.0
 * scope, equal to any other Scope with the same URI.
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && scopeUri.equals(((Scope) o).scopeUri);
    }

    @Override
    public int hashCode() {
        return scopeUri.hashCode();
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
