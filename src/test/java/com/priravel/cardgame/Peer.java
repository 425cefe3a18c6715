/*
 * Drives the Games API as a second player for the multiplayer tests. One dynamic proxy serves as
 * all five listeners: each callback's name goes into calls, a Room argument replaces room, an
 * Invitation replaces invitation, and each message's bytes are added to messages. Every room built
 * from config() reports to that proxy. The constructor registers it for invitations, so join()
 * works only after an invitation has arrived, and send() only after a room callback has set room.
 * Each method that talks to the service idles the main looper before returning, so callbacks
 * posted there have run before the test checks.
 */
package com.priravel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The other player: its own client of the same in-process service, with listeners that record
// what the service tells them.
class Peer {
    final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
    final List<byte[]> messages = new ArrayList<>();
    final List<String> calls = new ArrayList<>();
    Invitation invitation;
    Room room;
    final Object listener = Proxy.newProxyInstance(Peer.class.getClassLoader(), new Class<?>[]{
            RoomUpdateListener.class, RoomStatusUpdateListener.class, RealTimeMessageReceivedListener.class,
            OnInvitationReceivedListener.class, RealTimeMultiplayer.ReliableMessageSentCallback.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
                // Two-argument callbacks such as onRoomCreated(int, Room) carry the room second;
                // callbacks whose Room comes first, such as onRoomConnecting(Room), are only
                // recorded by name.
                if (args != null && args.length == 2 && args[1] instanceof Room) {
                    room = (Room) args[1];
                } else if (args != null && args[0] instanceof Invitation) {
                    invitation = (Invitation) args[0];
                } else if (args != null && args[0] instanceof RealTimeMessage) {
                    messages.add(((RealTimeMessage) args[0]).getMessageData());
                }
                // hashCode must return an int, so a null there would fail on unboxing; equals is
                // identity, and every other method returns null, which the void callbacks ignore.
                return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : null;
            });

    Peer() {
        Games.Invitations.registerInvitationListener(client, (OnInvitationReceivedListener) listener);
    }

    /**
     * Reads the activity's own client by reflection; if the field is renamed, this throws
     * NoSuchFieldException.
     */
    static GoogleApiClient clientOf(MultiPlayerActivity activity) throws Exception {
        Field field = MultiPlayerActivity.class.getDeclaredField("m__googleApiClient");
        field.setAccessible(true);
        return (GoogleApiClient) field.get(activity);
    }

    String id() {
        return Games.Players.getCurrentPlayerId(client);
    }

    RoomConfig.Builder config() {
        return RoomConfig.builder((RoomUpdateListener) listener)
                .setMessageReceivedListener((RealTimeMessageReceivedListener) listener)
                .setRoomStatusUpdateListener((RoomStatusUpdateListener) listener);
    }

    void invite(MultiPlayerActivity activity) throws Exception {
        Games.RealTimeMultiplayer.create(client, config()
                .addPlayersToInvite(Arrays.asList(Games.Players.getCurrentPlayerId(clientOf(activity)))).build());
        AppStart.idle();
    }

    void join() {
        // Throws NullPointerException if no invitation has been recorded yet.
        Games.RealTimeMultiplayer.join(client, config().setInvitationIdToAccept(invitation.getInvitationId()).build());
        AppStart.idle();
    }

    void send(MultiPlayerActivity activity, int... bytes) throws Exception {
        byte[] data = new byte[bytes.length];
        // The cast keeps the low eight bits, so 200 is sent as -56.
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        Games.RealTimeMultiplayer.sendReliableMessage(client, (RealTimeMultiplayer.ReliableMessageSentCallback) listener,
                data, room.getRoomId(), Games.Players.getCurrentPlayerId(clientOf(activity)));
        AppStart.idle();
    }

    // The first bytes of the messages received, in order.
    List<Integer> kinds() {
        List<Integer> kinds = new ArrayList<>();
        for (byte[] m : messages) {
            // Each byte widens with its sign, so a first byte sent as 200 is read back as -56.
            kinds.add((int) m[0]);
        }
        return kinds;
    }

    // Answers the screen of the service that the activity opened last, as that screen would.
    static void answer(MultiPlayerActivity activity, int requestCode, int result, Intent data) {
        // Takes the most recent start-for-result and fails if its request code differs; if nothing
        // was started, opened is null and reading its request code throws.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, opened.requestCode);
        shadowOf(activity).receiveResult(opened.intent, result, data);
        AppStart.idle();
    }

    static final int OK = Activity.RESULT_OK;
}
