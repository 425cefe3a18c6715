// Stand-in for Google Play Games services: result codes of the service's own screens.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 10005;
}
