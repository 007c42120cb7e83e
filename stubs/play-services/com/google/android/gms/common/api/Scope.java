// Stand-in for Google Play services' Scope: an OAuth scope a GoogleApiClient asks for; the stand-in
// client ignores it.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
