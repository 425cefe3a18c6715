// Stand-in for Google Play Games real-time multiplayer, which is not rebuilt: rooms of the
// players of this process, with their messages handed on through the main thread.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RealTimeMultiplayer {
    private static final Map<String, Room> rooms = new HashMap<>();
    private static int lastId = 0;

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // The service's own screens: whoever stands for them answers the intents.
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        // Player counts and client are dropped; the real intent opens the service's picker limited
        // to minPlayers and maxPlayers.
        return new Intent("games.SELECT_OPPONENTS");
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent("games.WAITING_ROOM").putExtra("room", room.getRoomId());
    }

    // A room of the creator and the invited players; each invited player who listens is told.
    public void create(GoogleApiClient client, final RoomConfig config) {
        final Room room = new Room("room" + (++lastId));
        rooms.put(room.getRoomId(), room);
        room.setStatus(client.playerId, client.displayName, Participant.STATUS_JOINED);
        room.configs.put(client.playerId, config);
        for (String playerId : config.invitedPlayerIds) {
            room.setStatus(playerId, null, Participant.STATUS_INVITED);
        }
        post(new Runnable() {
            @Override
            public void run() {
                config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            }
        });
        Invitation invitation = new Invitation(room.getRoomId(), room.participants.get(client.playerId));
        for (String playerId : config.invitedPlayerIds) {
            Games.Invitations.deliver(playerId, invitation);
        }
    }

    // Joins the room of the invitation; once all have joined, each of them is connected.
    public void join(GoogleApiClient client, final RoomConfig config) {
        final Room room = rooms.get(config.invitationId);
        room.setStatus(client.playerId, client.displayName, Participant.STATUS_JOINED);
        room.configs.put(client.playerId, config);
        post(new Runnable() {
            @Override
            public void run() {
                config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            }
        });
        if (room.isConnected()) {
            for (final RoomConfig each : room.configs.values()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        each.statusListener.onConnectedToRoom(room);
                        each.updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
                    }
                });
            }
        }
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        final Room room = rooms.get(roomId);
        final String playerId = client.playerId;
        if (room != null && room.configs.remove(playerId) != null) {
            room.setStatus(playerId, client.displayName, Participant.STATUS_LEFT);
            for (final RoomConfig each : room.configs.values()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        each.statusListener.onPeerLeft(room, Collections.singletonList(playerId));
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
            }
        });
    }

    // Hands a copy of the bytes to the recipient, when both are in the room, and reports to the sender.
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] messageData,
                                   String roomId, final String recipientParticipantId) {
        // A missing room or recipient still returns a fresh token, the failure showing only in the
        // callback's status; the real method can return
        // RealTimeMultiplayer.REAL_TIME_MESSAGE_FAILED at once.
        final int tokenId = ++lastId;
        Room room = rooms.get(roomId);
        final RoomConfig recipient = room == null ? null : room.configs.get(recipientParticipantId);
        final int status;
        if (recipient != null && room.configs.containsKey(client.playerId)) {
            final RealTimeMessage message = new RealTimeMessage(messageData.clone());
            post(new Runnable() {
                @Override
                public void run() {
                    recipient.messageListener.onRealTimeMessageReceived(message);
                }
            });
            status = GamesStatusCodes.STATUS_OK;
        } else {
            status = GamesStatusCodes.STATUS_REAL_TIME_MESSAGE_SEND_FAILED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRealTimeMessageSent(status, tokenId, recipientParticipantId);
            }
        });
        return tokenId;
    }
}
