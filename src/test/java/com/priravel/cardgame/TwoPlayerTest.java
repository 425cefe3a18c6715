/*
 * Plays two-player games between the app's activity and a Peer in the same process: the activity
 * either hosts, inviting the peer who then joins, or is a guest, accepting from the popup or the
 * inbox. The tests check the byte messages each side sends. Each message's first byte is its kind.
 * Kinds 0 to 3 carry card ids, and kind 4 carries the card played, the turn and the ace flag. Kind
 * 11 carries the mode, 7 comes before a deal, 10 is a penalty and -1 a departure. The helpers turn
 * card lists into id lists, build the peer's moves and find the newest message of a kind in
 * peer.messages, which holds what the activity sent. Answers from the service's screens are fed
 * back through Peer.answer.
 */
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {
    /**
     * Each helper that launches the app replaces this, so a test that calls host() or
     * acceptFromThePopup again then works on the newest activity.
     */
    MultiPlayerActivity activity;
    /**
     * One peer per test, kept across every launch in that test, so its messages and calls pile up
     * unless cleared.
     */
    final Peer peer = new Peer();

    /**
     * Picks the invite button and a mode, then answers the player-selection screen with the peer's
     * id. The waiting room is left open for the caller to answer, with or without the peer joined.
     */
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
        // The peer joins before the waiting room answers OK; the second case of
        // leavingTheWaitingRoomGoesBackToTheMenu joins first in the same way, and its cancel case,
        // which does not join, returns to the menu.
        peer.join();
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, OK, null);
        return new Table(activity);
    }

    // The peer invites the activity, which accepts from the popup; its waiting room gives the result.
    private void acceptFromThePopup(int waitingRoomResult) throws Exception {
        activity = AppStart.launch().get();
        peer.invite(activity);
        activity.findViewById(R.id.button_accept_popup_invitation).performClick();
        // Lets the posted room callbacks run, so the room is connected before the waiting room's
        // result arrives.
        AppStart.idle();
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, waitingRoomResult, null);
    }

    /**
     * Ids in list order, for comparing with the ids a message carries.
     */
    private static List<Integer> ids(List<Card> cards) {
        List<Integer> ids = new ArrayList<>();
        for (Card c : cards) {
            ids.add(c.getId());
        }
        return ids;
    }

    private static List<Integer> ids(byte[] message) {
        List<Integer> ids = new ArrayList<>();
        // Starts at 1 to skip the kind byte; each later byte is one card id, read as a signed
        // byte.
        for (int i = 1; i < message.length; i++) {
            ids.add((int) message[i]);
        }
        return ids;
    }

    /**
     * Gives the int varargs that peer.send takes; for example, kind 3 with ids [5, 9] gives [3, 5,
     * 9].
     */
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
        // The deck is every card not named in the three lists; with 2 + 2 cards in the hands and 1
        // on the pile, 27 stay in the deck, as the first guest test asserts.
        List<Card> deck = new ArrayList<>(table.view.m__cardsList);
        for (String list : new String[]{mine, theirs, top}) {
            deck.removeAll(table.cards(list));
        }
        // Kind 0 is the receiver's hand and kind 1 the sender's; the activity's own move in
        // movesGoBothWaysAndAnUnansweredAceCostsTwoCards sends the peer's hand as 0 in the same
        // way.
        peer.send(activity, message(0, ids(table.cards(mine))));
        peer.send(activity, message(1, ids(table.cards(theirs))));
        peer.send(activity, message(2, ids(deck)));
        peer.send(activity, message(3, ids(table.cards(top))));
        // The played card is the first of top, so top must name a card: cards("") gives an empty
        // list and get(0) throws.
        Card played = table.cards(top).get(0);
        String n = played.getNumber(), c = played.getColor();
        // Kind 4 packs the first two letters of the number and of the color (sept pique gives 's',
        // 'e', 'p', 'i'), then the turn and the ace flag; the chars widen to int.
        peer.send(activity, 4, n.charAt(0), n.charAt(1), c.charAt(0), c.charAt(1), turn, ace);
    }

    private byte[] last(int kind) {
        // Scans from the end so the newest message of the kind wins. The byte is promoted to int
        // before comparing, so kind -1 matches a departure message.
        for (int i = peer.messages.size() - 1; i >= 0; i--) {
            if (peer.messages.get(i)[0] == kind) {
                return peer.messages.get(i);
            }
        }
        throw new AssertionError("no message " + kind);
    }

    // A card played, and the messages it sends delivered.
    private static void play(Table table, String number, String color) {
        table.drag(number, color);
        AppStart.idle();
    }

    private String dialogMessage() {
        // Robolectric keeps the latest dialog shown, so this reads whichever dialog appeared last.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void theHostSendsTheModeAndTheWholeTable() {
        CardGameView view = host().view;
        assertTrue(view.m__isMultiplayerMode);
        // Indexes follow from these kinds: get(2) is kind 0, get(3) kind 1, get(4) kind 2, get(5)
        // kind 3 and get(6) kind 4.
        assertEquals(list(11, 7, 0, 1, 2, 3, 4), peer.kinds());
        assertArrayEquals(new byte[]{11, 1}, peer.messages.get(0));
        // Kind 0 carries the host's computer list, the peer's hand, as the receiver's hand comes
        // first.
        assertEquals(ids(view.m__computerCardsList), ids(peer.messages.get(2)));
        assertEquals(ids(view.m__userCardsList), ids(peer.messages.get(3)));
        assertEquals(ids(view.m__deckCardsList), ids(peer.messages.get(4)));
        assertEquals(8, ids(peer.messages.get(2)).size());
        // 8 + 8 in the hands and 16 in the deck, with an empty pile, make 32 cards.
        assertEquals(16, ids(peer.messages.get(4)).size());
        assertEquals(list(), ids(peer.messages.get(5)));
        // No card played yet, so number, color, turn and ace flag are all 0. Turn 0 hands the turn
        // to the receiver, which is why the host's isMyTurn is false.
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
        // A message before the guest's game has started finds no table to go to.
        peer.send(activity, 11, 0);
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, OK, null);
        assertTrue(activity.m__ifIamAGuest);
        // The guest sent nothing back, neither for the early message nor on starting, unlike the
        // host's seven opening messages.
        assertTrue(peer.messages.isEmpty());

        Table table = new Table(activity);
        // 11 with 1 sets game mode 1, as asserted below; 7 then opens the deal that move fills in.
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
        Games.Invitations.registerInvitationListener(Peer.clientOf(activity), (OnInvitationReceivedListener) inbox.listener);
        // The stub keeps one invitation listener per player id, so the last one registered for the
        // activity's player is the one told; inbox then holds the invitation that the inbox answer
        // hands back.
        peer.invite(activity);
        activity.findViewById(R.id.button_see_invitations).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_wait).getVisibility());
        Peer.answer(activity, MultiPlayerActivity.C__RC_INVITATION_INBOX, OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, inbox.invitation));
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, OK, null);
        assertTrue(activity.m__ifIamAGuest);
        // As with the popup, a guest sends no table of its own.
        assertTrue(peer.messages.isEmpty());

        Table table = new Table(activity);
        move(table, "sept pique,roi coeur", "dix carreau,dame coeur", "sept coeur", 0, 0);
        assertEquals(list("sept pique", "roi coeur"), table.hand());
        assertTrue(table.view.m__isMyTurn);
    }

    @Test
    public void movesGoBothWaysAndAnUnansweredAceCostsTwoCards() throws Exception {
        Table table = host();
        CardGameView view = table.view;
        move(table, "sept pique,roi coeur,ace trefle,dix trefle", "dix carreau,dame coeur", "sept coeur", 0, 0);
        assertEquals(list("sept pique", "roi coeur", "ace trefle", "dix trefle"), table.hand());
        assertTrue(view.m__isMyTurn);
        assertTrue(table.notice("Ton Tour"));

        // My move goes out as messages 0 to 4, the turn passing to the other player.
        peer.messages.clear();
        play(table, "sept", "pique");
        assertEquals(list(0, 1, 2, 3, 4), peer.kinds());
        assertEquals(ids(table.cards("dix carreau,dame coeur")), ids(peer.messages.get(0)));
        assertEquals(ids(table.cards("roi coeur,ace trefle,dix trefle")), ids(peer.messages.get(1)));
        // The card just played lies first, on top of sept coeur.
        assertEquals(ids(table.cards("sept pique,sept coeur")), ids(peer.messages.get(3)));
        assertArrayEquals(new byte[]{4, 's', 'e', 'p', 'i', 0, 0}, peer.messages.get(4));

        // An ace I can't answer: two cards, message 10, then my table after 2 s.
        peer.messages.clear();
        // ace pique on top with the ace flag set, and the hand holds no ace to answer it.
        move(table, "roi coeur,dix trefle", "dix carreau", "ace pique", 0, 1);
        // 2 cards in hand plus the 2-card penalty give 4.
        assertEquals(4, view.m__userCardsList.size());
        assertEquals("tu as reçu une penalité de deux cartes", ShadowToast.getTextOfLatestToast());
        assertEquals(list(10), peer.kinds());
        assertFalse(view.m__isMyTurn);
        AppStart.idleFor(2000);
        // Only after the 2 s does the activity's table (kinds 0 to 4) follow the penalty message.
        assertEquals(list(10, 0, 1, 2, 3, 4), peer.kinds());
        // The other side's penalty.
        peer.send(activity, 10);
        assertEquals(peer.client.displayName + " a reçu une penalité de deux cartes", ShadowToast.getTextOfLatestToast());

        // My ace carries the flag; after the answer, my next card does not.
        move(table, "ace trefle,roi trefle,dix trefle", "dix carreau", "sept trefle", 0, 0);
        play(table, "ace", "trefle");
        // Byte 6 of kind 4 is the ace flag.
        assertEquals(1, last(4)[6]);
        move(table, "roi trefle,dix trefle", "dix carreau", "huit trefle", 0, 0);
        play(table, "dix", "trefle");
        assertArrayEquals(new byte[]{4, 'd', 'i', 't', 'r', 0, 0}, last(4));
    }

    @Test
    public void leavingTheTableIsToldToTheOtherPlayer() throws Exception {
        host();
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(activity.isFinishing());
        // A departure is a single byte, the kind alone.
        assertArrayEquals(new byte[]{-1}, last(-1));

        host();
        peer.messages.clear();
        // Leaving the room directly sends -1 and nothing else.
        activity.ToLeaveRoom();
        AppStart.idle();
        assertEquals(list(-1), peer.kinds());

        host();
        peer.send(activity, -1);
        assertEquals(peer.client.displayName + " a quitté la table", dialogMessage());
        // A peer-to-peer disconnect shows a connection-problem dialog instead.
        activity.onP2PDisconnected(peer.id());
        assertEquals(peer.client.displayName + " a un problème de connexion", dialogMessage());
        // Clears the dialogs seen so far, so the next read sees only what onDisconnectedFromRoom
        // shows.
        ShadowAlertDialog.reset();
        activity.onDisconnectedFromRoom(peer.room);
        assertEquals(peer.client.displayName + " a quitté la table", dialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheWaitingRoomGoesBackToTheMenu() throws Exception {
        // Before the other player joined.
        inviteThePeer();
        // Cancelled before the peer joined, so the peer has nothing to be told.
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());
        // After: the other player is told that this one left.
        inviteThePeer();
        peer.join();
        Peer.answer(activity, MultiPlayerActivity.C__RC_WAITING_ROOM, GamesActivityResultCodes.RESULT_LEFT_ROOM, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());
        // onPeerLeft reaches the peer because leaving a room tells each member still in it.
        assertTrue(peer.calls.contains("onPeerLeft"));
        // A guest.
        acceptFromThePopup(Activity.RESULT_CANCELED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());
    }

    @Test
    public void withoutANetworkTheGameWarnsAndLeavesTheRoom() throws Exception {
        Table table = host();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        // A connectivity broadcast with no connectivity brings the warning dialog.
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        AppStart.idle();
        assertEquals("Vous avez un problème de connexion", dialogMessage());

        peer.messages.clear();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next move finds none.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        table.drag(0);
        AppStart.idle();
        // The drag makes the activity leave the room, so nothing is sent and all 8 cards stay in
        // the hand.
        assertTrue(peer.calls.contains("onPeerLeft"));
        assertTrue(peer.messages.isEmpty());
        assertEquals(8, table.view.m__userCardsList.size());
    }

    @Test
    public void theHostsReplayDealsANewTableToBoth() throws Exception {
        Table table = host();
        move(table, "sept pique", "dix carreau,dame coeur", "sept coeur", 0, 0);
        // Playing the only card empties the hand, which shows the end-of-hand dialog with its
        // replay button.
        play(table, "sept", "pique");
        peer.messages.clear();
        table.view.m__endGame.findViewById(R.id.rejouer).performClick();
        AppStart.idle();
        CardGameView view = activity.m__gameView;
        // A replay repeats the host's whole opening of seven messages with a fresh deal.
        assertEquals(list(11, 7, 0, 1, 2, 3, 4), peer.kinds());
        assertEquals(ids(view.m__userCardsList), ids(peer.messages.get(3)));
        assertEquals(8, view.m__userCardsList.size());

        acceptFromThePopup(OK);
        table = new Table(activity);
        // Turn 1 leaves the turn with the sender, the host.
        move(table, "sept pique,roi coeur", "dix carreau", "sept coeur", 1, 0);
        // Kind 1 with no ids: the host's hand is empty, which ends the hand.
        peer.send(activity, 1);
        assertTrue(table.view.m__endGame.isShowing());
        // 7 closes the end-of-hand dialog before the new deal arrives.
        peer.send(activity, 7);
        assertFalse(table.view.m__endGame.isShowing());
        move(table, "neuf pique,roi pique", "dix coeur,valet coeur", "sept trefle", 0, 0);
        assertEquals(list("neuf pique", "roi pique"), table.hand());
        assertEquals("sept trefle", table.top());
        assertTrue(table.view.m__isMyTurn);
    }
}
