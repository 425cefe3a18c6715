// Stand-in for Google Play Games services: a real-time room of the in-process service.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Room {
    private final String roomId;
    final Map<String, Participant> participants = new LinkedHashMap<>();
    // The configs of the participants who are in the room, by participant id.
    final Map<String, RoomConfig> configs = new LinkedHashMap<>();

    Room(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants.values());
    }

    public String getParticipantId(String playerId) {
        return participants.containsKey(playerId) ? playerId : null;
    }

    void setStatus(String playerId, String displayName, int status) {
        participants.put(playerId, new Participant(playerId, displayName, status));
    }

    boolean isConnected() {
        for (Participant p : participants.values()) {
            if (p.getStatus() != Participant.STATUS_JOINED) {
                return false;
            }
        }
        return true;
    }
}
