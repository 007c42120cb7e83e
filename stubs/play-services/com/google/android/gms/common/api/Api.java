// Stand-in for Google Play services' Api: a marker for the APIs a GoogleApiClient is built with; the
// stand-in client treats them all alike.
package com.google.android.gms.common.api;

public final class Api {
}
