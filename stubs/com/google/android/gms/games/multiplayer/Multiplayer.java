// Stand-in for Google Play Games services: the extras of the service's own screens.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    public static final String EXTRA_INVITATION = "games.EXTRA_INVITATION";
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "games.EXTRA_MIN_AUTOMATCH_PLAYERS";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "games.EXTRA_MAX_AUTOMATCH_PLAYERS";
}
