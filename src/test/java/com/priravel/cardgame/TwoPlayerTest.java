package com.priravel.cardgame;

import static com.priravel.cardgame.Peer.OK;
import static com.priravel.cardgame.Table.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {
    MultiPlayerActivity activity;
    final Peer peer = new Peer();

    private void inviteThePeer() {
        activity = AppStart.launch().get();
        activity.findViewById(R.id.button_invite_players).performClick();
        activity.findViewById(R.id.btModePoints).performClick();
        Peer.answer(activity, MultiPlayerActivity.C__RC_SELECT_PLAYERS, OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYERS, new ArrayList<>(Arrays.asList(peer.id()))));
    }

    // The activity hosts a game, the peer being its guest.
    private Table host() {
        inviteThePeer();
        peer.join();
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, OK, null);
        return new Table(activity);
    }

    // The peer invites the activity, which accepts from the popup.
    private void acceptFromThePopup() throws Exception {
        activity = AppStart.launch().get();
        peer.invite(activity);
        activity.findViewById(R.id.button_accept_popup_invitation).performClick();
        AppStart.idle();
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, OK, null);
    }

    private static List<Integer> ids(List<Card> cards) {
        List<Integer> ids = new ArrayList<>();
        for (Card c : cards) {
            ids.add(c.getId());
        }
        return ids;
    }

    private static List<Integer> ids(byte[] message) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i < message.length; i++) {
            ids.add((int) message[i]);
        }
        return ids;
    }

    private static int[] message(int kind, List<Integer> ids) {
        int[] bytes = new int[ids.size() + 1];
        bytes[0] = kind;
        for (int i = 0; i < ids.size(); i++) {
            bytes[i + 1] = ids.get(i);
        }
        return bytes;
    }

    // The peer's move, as its game sends it: the activity's hand, its own, the deck, the pile with
    // the card played on top, then that card, the turn (0: the activity's) and the ace flag.
    private void move(Table table, String mine, String theirs, String top, int turn, int ace) throws Exception {
        List<Card> deck = new ArrayList<>(table.view.m__cardsList);
        for (String list : new String[]{mine, theirs, top}) {
            deck.removeAll(table.cards(list));
        }
        peer.send(activity, message(0, ids(table.cards(mine))));
        peer.send(activity, message(1, ids(table.cards(theirs))));
        peer.send(activity, message(2, ids(deck)));
        peer.send(activity, message(3, ids(table.cards(top))));
        Card played = table.cards(top).get(0);
        String n = played.getNumber(), c = played.getColor();
        peer.send(activity, 4, n.charAt(0), n.charAt(1), c.charAt(0), c.charAt(1), turn, ace);
    }

    private byte[] last(int kind) {
        for (int i = peer.messages.size() - 1; i >= 0; i--) {
            if (peer.messages.get(i)[0] == kind) {
                return peer.messages.get(i);
            }
        }
        throw new AssertionError("no message " + kind);
    }

    private String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void theHostSendsTheModeAndTheWholeTable() {
        CardGameView view = host().view;
        assertTrue(view.m__isMultiplayerMode);
        assertEquals(list(11, 7, 0, 1, 2, 3, 4), peer.kinds());
        assertArrayEquals(new byte[]{11, 1}, peer.messages.get(0));
        assertEquals(ids(view.m__computerCardsList), ids(peer.messages.get(2)));
        assertEquals(ids(view.m__userCardsList), ids(peer.messages.get(3)));
        assertEquals(ids(view.m__deckCardsList), ids(peer.messages.get(4)));
        assertEquals(8, ids(peer.messages.get(2)).size());
        assertEquals(16, ids(peer.messages.get(4)).size());
        assertEquals(list(), ids(peer.messages.get(5)));
        assertArrayEquals(new byte[]{4, 0, 0, 0, 0, 0, 0}, peer.messages.get(6));
        assertFalse(view.m__isMyTurn);
    }

    @Test
    public void aGuestAcceptsFromThePopupAndGetsTheHostsTable() throws Exception {
        activity = AppStart.launch().get();
        peer.invite(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.invitation_popup).getVisibility());
        assertEquals(peer.client.displayName + " vous invite à jouer",
                ((TextView) activity.findViewById(R.id.incoming_invitation_text)).getText().toString());
        activity.findViewById(R.id.button_accept_popup_invitation).performClick();
        AppStart.idle();
        assertTrue(peer.calls.contains("onRoomConnected"));
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, OK, null);
        assertTrue(activity.m__ifIamAGuest);
        assertTrue(peer.messages.isEmpty());

        Table table = new Table(activity);
        peer.send(activity, 11, 1);
        peer.send(activity, 7);
        move(table, "sept pique,roi coeur", "dix carreau,dame coeur", "sept coeur", 0, 0);
        assertEquals(1, table.view.m__gameMode);
        assertEquals(list("sept pique", "roi coeur"), table.hand());
        assertEquals(list("dix carreau", "dame coeur"), table.names(table.view.m__computerCardsList));
        assertEquals("sept coeur", table.top());
        assertEquals(27, table.view.m__deckCardsList.size());
        assertTrue(table.view.m__isMyTurn);
        assertTrue(table.notice("Ton Tour"));

        // The host empties its hand: the guest's end of hand has no replay button.
        peer.send(activity, 1);
        assertTrue(table.view.m__endGame.isShowing());
        assertEquals(View.GONE, table.view.m__endGame.findViewById(R.id.rejouer).getVisibility());
    }

    @Test
    public void aGuestAcceptsFromTheInboxAndSendsNoTableOfItsOwn() throws Exception {
        activity = AppStart.launch().get();
        Peer inbox = new Peer();
        // What the inbox screen lists: the invitations to the activity's player.
        Games.Invitations.registerInvitationListener(Peer.clientOf(activity), (com.google.android.gms.games.multiplayer.OnInvitationReceivedListener) inbox.listener);
        peer.invite(activity);
        activity.findViewById(R.id.button_see_invitations).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_wait).getVisibility());
        Peer.answer(activity, MultiPlayerActivity.C__RC_INVITATION_INBOX, OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, inbox.invitation));
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, OK, null);
        assertTrue(activity.m__ifIamAGuest);
        assertTrue(peer.messages.isEmpty());

        Table table = new Table(activity);
        move(table, "sept pique,roi coeur", "dix carreau,dame coeur", "sept coeur", 0, 0);
        assertEquals(list("sept pique", "roi coeur"), table.hand());
        assertTrue(table.view.m__isMyTurn);
    }
}
