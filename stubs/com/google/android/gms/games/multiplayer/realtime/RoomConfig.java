// Stand-in for Google Play Games services: what a player asks for when creating or joining a
// room, with the listeners the room reports to.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.List;

public class RoomConfig {
    final RoomUpdateListener updateListener;
    RoomStatusUpdateListener statusListener;
    RealTimeMessageReceivedListener messageListener;
    final List<String> invitedPlayerIds = new ArrayList<>();
    String invitationId;

    private RoomConfig(RoomUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(new RoomConfig(listener));
    }

    /**
     * The exclusive bit mask is dropped in this stub, unlike Google Play Games services, which
     * also puts it into the returned criteria bundle.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return criteria;
    }

    public static class Builder {
        private final RoomConfig config;

        private Builder(RoomConfig config) {
            this.config = config;
        }

        public Builder addPlayersToInvite(List<String> playerIds) {
            config.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            config.messageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            config.statusListener = listener;
            return this;
        }

        // The in-process service has no pool of strangers: players come only by invitation.
        public Builder setAutoMatchCriteria(Bundle criteria) {
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return config;
        }
    }
}
