// Stand-in for Google Play services' connection result. The in-process sign-in stand-in
// (GoogleApiClient) never fails to connect, so it makes none.
package com.google.android.gms.common;

public class ConnectionResult {
}
