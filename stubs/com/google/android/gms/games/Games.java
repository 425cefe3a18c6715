// Stand-in for Google Play Games services, which are not rebuilt: one in-process service that
// the clients of this process share.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();
    public static final String EXTRA_PLAYERS = "games.EXTRA_PLAYERS";

    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static final class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.playerId;
        }
    }

    public static final class Invitations {
        private static final Map<String, OnInvitationReceivedListener> listeners = new HashMap<>();

        public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            listeners.put(client.playerId, listener);
        }

        // The service's own inbox screen: whoever stands for it answers with Multiplayer.EXTRA_INVITATION.
        public static Intent getInvitationInboxIntent(GoogleApiClient client) {
            return new Intent("games.SHOW_INVITATIONS");
        }

        // Tells an invited player whose client listens for invitations, on the main thread.
        public static void deliver(String playerId, final Invitation invitation) {
            final OnInvitationReceivedListener listener = listeners.get(playerId);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInvitationReceived(invitation);
                    }
                });
            }
        }
    }
}
