// Stand-in for Google Play Games services: status codes of the in-process service.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_REAL_TIME_MESSAGE_SEND_FAILED = 7001;
}
