/*
 * Plays single-player games against the computer from a launched activity, with Table laying
 * chosen hands and making the player's moves. The computer moves about two seconds after the turn
 * passes to it, so the tests advance the main looper's clock with AppStart.idleFor(2000) before
 * checking its play. The tests cover choosing the mode, the deal, which dragged cards are
 * accepted, drawing and passing, the eight's colour dialog, the computer's replies, the end of a
 * hand in both modes with its replay and quit buttons, and the game log on external storage. In
 * points mode the totals live in the view's shared preferences and survive a replay. After each
 * replay, Table.view must be pointed at the activity's new game view.
 */
package com.priravel.cardgame;

import static com.priravel.cardgame.Table.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    @Test
    public void singlePlayerFromEitherMenuChoosesTheMode() {
        MultiPlayerActivity activity = AppStart.launch().get();
        // From the main screen, the single-player button shows the mode chooser; the points button
        // then starts a game with m__gameMode 1, and the game view becomes the activity's content.
        activity.findViewById(R.id.button_single_player).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_mode).getVisibility());
        activity.findViewById(R.id.btModePoints).performClick();
        CardGameView view = activity.m__gameView;
        assertEquals(1, view.m__gameMode);
        assertFalse(view.m__isMultiplayerMode);
        assertSame(view, shadowOf(activity).getContentView());
        assertEquals(R.drawable.card_background, shadowOf(view.getBackground()).getCreatedFromResId());

        activity = AppStart.launch().get();
        // Once signed out, the sign-in screen's own single-player button leads to the same
        // chooser, and normal mode gives m__gameMode 0.
        activity.findViewById(R.id.button_sign_out).performClick();
        activity.findViewById(R.id.button_single_player_2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_mode).getVisibility());
        activity.findViewById(R.id.btModeNormale).performClick();
        assertEquals(0, activity.m__gameView.m__gameMode);
        assertSame(activity.m__gameView, shadowOf(activity).getContentView());
    }

    @Test
    public void theDealGivesEightCardsEachAndARandomFirstTurn() {
        boolean computerStarted = false;
        boolean playerStarted = false;
        // The first turn is random, so deals repeat until each side has started once; if one side
        // starts all 30 deals, the last assertion fails.
        for (int game = 0; game < 30 && !(computerStarted && playerStarted); game++) {
            Table table = new Table(R.id.btModeNormale);
            CardGameView view = table.view;
            // 32 cards: eight to each player and 16 in the deck, with the pile empty until the
            // first move.
            assertEquals(32, view.m__cardsList.size());
            assertEquals(8, view.m__userCardsList.size());
            assertEquals(8, view.m__computerCardsList.size());
            assertEquals(16, view.m__deckCardsList.size());
            assertTrue(view.m__discardCardsList.isEmpty());
            if (view.m__isMyTurn) {
                playerStarted = true;
                assertTrue(table.notice("Ton Tour"));
            } else {
                computerStarted = true;
                assertTrue(table.notice("Le tour de computer"));
                // The notice's animation moved the clock on: the move is 2 s after the deal.
                AppStart.idleFor(table.dealtAt + 1900 - SystemClock.uptimeMillis());
                assertTrue(view.m__discardCardsList.isEmpty());
                // The clock now stands at dealtAt + 1900 and the pile is still empty; 200 ms more
                // passes the 2000 mark, and the computer lays one of its eight cards, leaving 7.
                AppStart.idleFor(200);
                assertEquals(1, view.m__discardCardsList.size());
                assertEquals(7, view.m__computerCardsList.size());
            }
        }
        assertTrue(computerStarted && playerStarted);
    }

    @Test
    public void aDraggedCardIsPlayedOnlyWhenTheRulesAllowIt() {
        Table table = new Table(R.id.btModeNormale);
        CardGameView view = table.view;
        // Refused: neither the number nor the colour; the card goes back and it is still my turn.
        table.lay("roi coeur,sept trefle", "dix carreau", "sept pique");
        // roi coeur matches neither the seven nor the pique on the pile, so it returns to its
        // place in the hand.
        table.drag("roi", "coeur");
        assertEquals(list("roi coeur", "sept trefle"), table.hand());
        assertEquals("sept pique", table.top());
        assertTrue(view.m__isMyTurn);
        // Accepted: the number, the colour, or the first card of the pile; then the computer plays.
        String[][] accepted = {{"sept pique", "sept coeur"}, {"sept pique", "roi pique"}, {"", "roi coeur"}};
        for (String[] play : accepted) {
            // The extra dix trefle keeps the hand from emptying, which would end the game instead
            // of passing the turn.
            table.lay(play[1] + ",dix trefle", "dix carreau", play[0]);
            table.drag(0);
            assertEquals(play[1], table.top());
            assertEquals(list("dix trefle"), table.hand());
            assertFalse(view.m__isMyTurn);
        }
        // Against an ace, only an ace or an eight.
        table.lay("roi pique,ace coeur", "dix carreau", "ace pique");
        // Refused even though it shares the ace's colour.
        table.drag("roi", "pique");
        assertEquals("ace pique", table.top());
        table.drag("ace", "coeur");
        assertEquals("ace coeur", table.top());
        assertFalse(view.m__isMyTurn);
        // A queen gives me the turn again.
        table.lay("dame pique,roi trefle", "dix carreau", "sept pique");
        table.drag("dame", "pique");
        assertEquals("dame pique", table.top());
        assertTrue(view.m__isMyTurn);
        assertTrue(table.notice("Ton tour"));
        // After the computer's seven, I keep the turn to add my other sevens, and nothing else.
        table.lay("sept coeur,roi coeur,sept trefle", "dix carreau", "sept pique");
        table.drag("sept", "coeur");
        assertTrue(view.m__isMyTurn);
        table.drag("roi", "coeur");
        assertEquals("sept coeur", table.top());
        table.drag("sept", "trefle");
        assertEquals("sept trefle", table.top());
        assertEquals(list("roi coeur"), table.hand());
        assertFalse(view.m__isMyTurn);
    }

    @Test
    public void tappingTheDeckDrawsOneCardOnceATurnOrTwoAgainstAnAce() {
        Table table = new Table(R.id.btModeNormale);
        CardGameView view = table.view;
        table.lay("huit coeur,roi coeur", "dix carreau", "ace pique");
        // Against the ace, one tap draws two cards even while holding an eight, and the turn
        // passes; the computer, holding only dix carreau, then ends with two cards.
        table.tapDeck();
        assertEquals(4, view.m__userCardsList.size());
        assertFalse(view.m__isMyTurn);
        AppStart.idleFor(2000);
        assertEquals(2, view.m__computerCardsList.size());

        table.lay("roi coeur", "dix carreau", "sept pique");
        table.tapDeck();
        assertEquals(2, view.m__userCardsList.size());
        // After laying, the deck holds 32 - 3 = 29 cards, and the one drawn leaves 28; a second
        // tap in the same turn draws nothing, and the turn stays.
        assertEquals(28, view.m__deckCardsList.size());
        table.tapDeck();
        assertEquals(2, view.m__userCardsList.size());
        assertTrue(view.m__isMyTurn);
    }

    @Test
    public void passingDrawsWhatIsOwedThenTheComputerPlays() {
        Table table = new Table(R.id.btModeNormale);
        CardGameView view = table.view;
        table.lay("roi coeur", "dix carreau,dix pique", "sept pique");
        // Passing without having drawn first draws one card; the computer then answers sept pique
        // with dix pique, its card of that colour.
        table.tapPass();
        assertEquals(2, view.m__userCardsList.size());
        assertFalse(view.m__isMyTurn);
        AppStart.idleFor(2000);
        assertEquals("dix pique", table.top());

        table.lay("huit coeur,roi coeur", "dix carreau", "ace pique");
        // Passing against an ace draws two.
        table.tapPass();
        assertEquals(4, view.m__userCardsList.size());

        // Having drawn already, nothing more.
        table.lay("roi coeur", "dix carreau", "sept pique");
        table.tapDeck();
        table.tapPass();
        assertEquals(2, view.m__userCardsList.size());
        assertFalse(view.m__isMyTurn);
    }

    @Test
    public void anEightLetsThePlayerChooseTheColour() {
        Table table = new Table(R.id.btModeNormale);
        CardGameView view = table.view;
        // The buttons and the colours are listed in the same order. The computer holds two carreau
        // cards, so only the third choice lets it play, and it plays sept carreau, the last one
        // that matches; otherwise huit coeur stays on top.
        int[] buttons = {R.id.piqueButton, R.id.trefleButton, R.id.carreauButton, R.id.coeurButton};
        String[] colours = {"pique", "trefle", "carreau", "coeur"};
        for (int i = 0; i < 4; i++) {
            table.lay("huit coeur,roi coeur", "dix carreau,sept carreau", "sept pique");
            table.drag("huit", "coeur");
            assertTrue(view.m__colorSelectionDialog.isShowing());
            view.m__colorSelectionDialog.findViewById(buttons[i]).performClick();
            assertFalse(view.m__colorSelectionDialog.isShowing());
            assertEquals(colours[i], view.m__validColor);
            assertEquals("Vous avez choisi " + colours[i].toUpperCase(), ShadowToast.getTextOfLatestToast());
            assertFalse(view.m__isMyTurn);
            AppStart.idleFor(2000);
            assertEquals(i == 2 ? "sept carreau" : "huit coeur", table.top());
        }
        // Holding another eight, the colour is chosen with the hand button once the eights are down.
        table.lay("huit coeur,huit trefle,roi coeur", "dix carreau", "sept pique");
        table.drag("huit", "coeur");
        assertFalse(view.m__colorSelectionDialog.isShowing());
        assertTrue(view.m__isMyTurn);
        table.tapPass();
        assertTrue(view.m__colorSelectionDialog.isShowing());
        view.m__colorSelectionDialog.findViewById(R.id.carreauButton).performClick();
        assertEquals("carreau", view.m__validColor);
        AppStart.idleFor(2000);
        assertEquals("dix carreau", table.top());
    }

    @Test
    public void theComputerPlaysAMatchAnEightOrDrawsAndItsAceAndQueenCount() {
        Table table = new Table(R.id.btModeNormale);
        CardGameView view = table.view;
        // A card that matches: of those, the last one.
        table.lay("sept pique,roi trefle", "dix pique,roi coeur,neuf pique", "sept coeur");
        table.drag("sept", "pique");
        AppStart.idleFor(2000);
        assertEquals("neuf pique", table.top());
        assertEquals("pique", view.m__validColor);
        assertTrue(view.m__isMyTurn);
        // No match: an eight, and the colour it holds most.
        table.lay("sept pique,roi trefle", "roi coeur,huit trefle,dix coeur", "sept coeur");
        table.drag("sept", "pique");
        AppStart.idleFor(2000);
        assertEquals("huit trefle", table.top());
        assertEquals("coeur", view.m__validColor);
        assertEquals("Computer a choisi coeur", ShadowToast.getTextOfLatestToast());
        assertTrue(view.m__isMyTurn);
        // Neither: it draws a card.
        table.lay("sept pique,roi trefle", "roi coeur", "sept coeur");
        table.drag("sept", "pique");
        AppStart.idleFor(2000);
        assertEquals("sept pique", table.top());
        assertEquals(2, view.m__computerCardsList.size());
        assertTrue(view.m__isMyTurn);
        // Its ace costs me two cards when I hold no ace or eight, and it plays again.
        table.lay("sept pique,roi trefle", "ace pique,roi coeur,dame carreau", "sept coeur");
        table.drag("sept", "pique");
        AppStart.idleFor(2000);
        assertEquals("ace pique", table.top());
        assertEquals(3, view.m__userCardsList.size());
        assertEquals("tu as reçu une pénalité de deux cartes", ShadowToast.getTextOfLatestToast());
        assertFalse(view.m__isMyTurn);
        AppStart.idleFor(2000);
        assertEquals(3, view.m__computerCardsList.size());
        assertTrue(view.m__isMyTurn);
        // Its queen: it plays again.
        table.lay("sept pique,roi trefle", "roi pique,dame pique,dix coeur", "sept coeur");
        table.drag("sept", "pique");
        AppStart.idleFor(2000);
        assertEquals("dame pique", table.top());
        assertFalse(view.m__isMyTurn);
        AppStart.idleFor(2000);
        assertEquals("roi pique", table.top());
        assertTrue(view.m__isMyTurn);
    }

    @Test
    public void aHandInPointsModeEndsWithBothTotalsAndTheListOfHands() {
        Table table = new Table(R.id.btModePoints);
        table.lay("sept pique", "roi coeur,dix carreau", "sept coeur");
        table.drag("sept", "pique");
        Dialog dialog = table.view.m__endGame;
        assertTrue(dialog.isShowing());
        assertEquals("0", text(dialog, R.id.myScore));
        assertEquals("14", text(dialog, R.id.scoreOpp));
        assertEquals("", text(dialog, R.id.txtFinScore));
        assertEquals("Score Computer", text(dialog, R.id.txtScoreEntete));
        ListView hands = dialog.findViewById(R.id.listViewScores);
        assertEquals(View.VISIBLE, hands.getVisibility());
        View row = hands.getAdapter().getView(0, null, hands);
        assertEquals("0", ((TextView) row.findViewById(R.id.txtScorePlayer)).getText().toString());
        assertEquals("14", ((TextView) row.findViewById(R.id.txtScoreComputer)).getText().toString());

        // Replay: the totals are kept and a new hand is dealt; the computer wins this one.
        dialog.findViewById(R.id.rejouer).performClick();
        AppStart.idle();
        assertFalse(dialog.isShowing());
        assertEquals(14, table.view.m__sharedPreferences.getInt("OPPONENT_SCORE", -1));
        assertTrue(table.activity.m__gameView != table.view);
        table.view = table.activity.m__gameView;
        assertEquals(8, table.view.m__userCardsList.size());
        table.lay("dame coeur,sept trefle,roi pique", "dix trefle", "sept pique");
        table.drag("sept", "trefle");
        AppStart.idleFor(2000);
        dialog = table.view.m__endGame;
        assertEquals("7", text(dialog, R.id.myScore));
        assertEquals("14", text(dialog, R.id.scoreOpp));
        assertEquals(2, ((ListView) dialog.findViewById(R.id.listViewScores)).getAdapter().getCount());

        // Past 151, the texts; a replay then starts the totals again.
        dialog.findViewById(R.id.rejouer).performClick();
        AppStart.idle();
        table.view = table.activity.m__gameView;
        // Dame coeur and dix coeur add 13 to the preset 140, making 153, which is past 151, so my
        // total loses the game.
        table.view.m__sharedPreferences.edit().putInt("MY_SCORE", 140).apply();
        table.lay("dame coeur,sept trefle,dix coeur", "dix trefle", "sept pique");
        table.drag("sept", "trefle");
        AppStart.idleFor(2000);
        dialog = table.view.m__endGame;
        assertEquals("153", text(dialog, R.id.myScore));
        assertEquals("Vous avez perdu!!!", text(dialog, R.id.txtFinScore));
        // A replay after a final total sets MY_SCORE back to 0 and empties the list of hands.
        dialog.findViewById(R.id.rejouer).performClick();
        AppStart.idle();
        assertEquals(0, table.view.m__sharedPreferences.getInt("MY_SCORE", -1));
        assertTrue(table.activity.m__scoreListManches.isEmpty());

        table.view = table.activity.m__gameView;
        // The preset 140 plus the 14 for the computer's cards gives 154, so my win ends the game,
        // and quitter then finishes the activity.
        table.view.m__sharedPreferences.edit().putInt("OPPONENT_SCORE", 140).apply();
        table.lay("sept pique", "roi coeur,dix carreau", "sept coeur");
        table.drag("sept", "pique");
        dialog = table.view.m__endGame;
        assertEquals("154", text(dialog, R.id.scoreOpp));
        assertEquals("Vous avez gagné!!!", text(dialog, R.id.txtFinScore));
        dialog.findViewById(R.id.quitter).performClick();
        assertTrue(table.activity.isFinishing());
    }

    @Test
    public void aGameInNormalModeEndsWithItsResult() {
        Table table = new Table(R.id.btModeNormale);
        table.lay("sept pique", "roi coeur,dix carreau", "sept coeur");
        table.drag("sept", "pique");
        Dialog dialog = table.view.m__endGame;
        assertTrue(dialog.isShowing());
        ImageView result = dialog.findViewById(R.id.resultat);
        // Normal mode shows a picture for the result instead of totals, and stores 0 under
        // OPPONENT_SCORE.
        assertEquals(R.drawable.victoire, shadowOf(result.getDrawable()).getCreatedFromResId());
        assertEquals(0, table.view.m__sharedPreferences.getInt("OPPONENT_SCORE", -1));
        dialog.findViewById(R.id.rejouer).performClick();
        AppStart.idle();
        assertFalse(dialog.isShowing());
        table.view = table.activity.m__gameView;
        assertEquals(8, table.view.m__userCardsList.size());
        assertEquals(8, table.view.m__computerCardsList.size());

        table.lay("sept pique,roi pique", "dix pique", "sept coeur");
        // The computer matches with dix pique, its only card, and wins, so the picture shown is
        // the defeat one.
        table.drag("sept", "pique");
        AppStart.idleFor(2000);
        dialog = table.view.m__endGame;
        result = dialog.findViewById(R.id.resultat);
        assertEquals(R.drawable.defaite, shadowOf(result.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.quitter).performClick();
        assertTrue(table.activity.isFinishing());
    }

    @Test
    public void theGameIsLoggedWithDatedLines() throws Exception {
        Table table = new Table(R.id.btModeNormale);
        table.lay("sept pique,roi trefle", "ace pique,roi coeur", "sept coeur");
        table.drag("sept", "pique");
        AppStart.idleFor(2000);
        String log = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "log_151.txt").toPath()), "UTF-8");
        // Each log line starts with four digits and five colon-led pairs, then a space; the
        // player's deal follows its header with one card per line.
        String date = "\\d{4}(:\\d\\d){5} ";
        assertTrue(log, Pattern.compile("^" + date + "Les cartes du joueur\n(\\w+ \\w+\n){8}", Pattern.MULTILINE).matcher(log).find());
        assertTrue(log, Pattern.compile("^" + date + "Les cartes du computer\n", Pattern.MULTILINE).matcher(log).find());
        assertTrue(log, Pattern.compile("^" + date + "J'ai joué sept pique$", Pattern.MULTILINE).matcher(log).find());
        // The space before the end of the line is part of the logged text.
        assertTrue(log, Pattern.compile("^" + date + "j'ai recu une penalite de deux cartes $", Pattern.MULTILINE).matcher(log).find());
        assertTrue(log, Pattern.compile("^" + date + "Computer a joue ace pique$", Pattern.MULTILINE).matcher(log).find());

        // A log that can't be opened: the game goes on to the end of the hand.
        ShadowEnvironment.setExternalStorageDirectory(new File(Environment.getExternalStorageDirectory(), "log_151.txt/sd").toPath());
        table = new Table(R.id.btModeNormale);
        table.lay("sept pique", "roi coeur", "sept coeur");
        table.drag("sept", "pique");
        assertTrue(table.view.m__endGame.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
