/*
 * Checks the rules directly, without playing through the screen: how CompPlayer picks a card and a
 * colour from a hand, and the CardGameView checks for whether the player must draw and how many
 * cards of a multiple follow. Views come from a Table laid with the player's hand, the computer's
 * hand and the card on the pile.
 */
package com.priravel.cardgame;

import static com.priravel.cardgame.Table.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// The rules that the game rests on, with their branches.
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds Card(id, colour, number, 0) from each "number colour" name, with ids counting from 1,
     * so "roi pique" gives Card(1, "pique", "roi", 0). The empty string is special-cased because
     * "".split(",") yields one empty name, which has no second word.
     */
    private static List<Card> hand(String list) {
        List<Card> cards = new ArrayList<>();
        int id = 0;
        for (String name : list.isEmpty() ? new String[0] : list.split(",")) {
            String[] parts = name.split(" ");
            cards.add(new Card(++id, parts[1], parts[0], 0));
        }
        return cards;
    }

    @Test
    public void theComputerChoosesItsCard() {
        CompPlayer computer = new CompPlayer();
        // Against an ace: an ace whatever its colour, else an eight, else nothing.
        assertEquals(1, computer.ToMakePlay(hand("roi pique,ace coeur"), "pique", "ace"));
        assertEquals(1, computer.ToMakePlay(hand("roi pique,huit coeur"), "pique", "ace"));
        assertEquals(-1, computer.ToMakePlay(hand("roi pique,dix pique"), "pique", "ace"));
        // The colour or the number, the last such card; else an eight; else nothing.
        assertEquals(2, computer.ToMakePlay(hand("dix pique,roi coeur,neuf pique"), "pique", "sept"));
        assertEquals(1, computer.ToMakePlay(hand("sept coeur,roi coeur"), "pique", "roi"));
        assertEquals(1, computer.ToMakePlay(hand("roi coeur,huit trefle"), "pique", "sept"));
        assertEquals(-1, computer.ToMakePlay(hand("roi coeur,dix trefle"), "pique", "sept"));
        // The first card of the pile: any card but an eight.
        for (int i = 0; i < 20; i++) {
            // Repeated so that a choice varying between calls would show; index 1 is the only card
            // that is not an eight.
            assertEquals(1, computer.ToMakePlay(hand("huit pique,roi coeur,huit trefle"), "", ""));
        }
    }

    @Test
    public void theComputerNamesTheColourItHoldsMost() {
        CompPlayer computer = new CompPlayer();
        assertEquals("coeur", computer.ToSelectColor(hand("roi coeur,dix trefle,neuf coeur")));
        assertEquals("trefle", computer.ToSelectColor(hand("roi trefle,dix trefle,neuf coeur")));
        // Ties go to the first in the order pique, carreau, coeur, trefle.
        assertEquals("pique", computer.ToSelectColor(hand("roi coeur,dix pique")));
        assertEquals("carreau", computer.ToSelectColor(hand("roi trefle,dix carreau,neuf coeur")));
        assertEquals("pique", computer.ToSelectColor(hand("")));
    }

    @Test
    public void thePlayerHasAPlayableCardOrMustDraw() {
        CardGameView view = new Table(R.id.btModeNormale).lay("roi pique", "dix carreau", "ace coeur").view;
        // True means nothing in the hand can be played: roi pique does not answer an ace, while
        // holding an eight or an ace makes the result false.
        assertTrue(view.ToCheckForValidCardMove());
        view.m__userCardsList = hand("roi coeur,huit trefle");
        assertFalse(view.ToCheckForValidCardMove());
        view.m__userCardsList = hand("roi coeur,ace trefle");
        assertFalse(view.ToCheckForValidCardMove());

        // Setting the fields directly puts sept coeur in force without laying again, so the ace
        // rule no longer applies.
        view.m__validNumber = "sept";
        view.m__validColor = "coeur";
        assertFalse(view.ToCheckForValidCardMove());
        view.m__userCardsList = hand("sept pique");
        assertFalse(view.ToCheckForValidCardMove());
        view.m__userCardsList = hand("huit pique");
        assertFalse(view.ToCheckForValidCardMove());
        view.m__userCardsList = hand("roi pique,ace trefle");
        assertTrue(view.ToCheckForValidCardMove());
        view.m__userCardsList = hand("");
        assertTrue(view.ToCheckForValidCardMove());
    }

    @Test
    public void theCardsOfTheMultipleAreCountedAfterTheFirstTurn() {
        CardGameView view = new Table(R.id.btModeNormale).lay("sept pique,sept coeur,roi coeur", "dix carreau", "sept trefle").view;
        // The two sevens in the hand follow the seven on the pile; the king is not counted.
        assertEquals(2, view.ToCheckForValidMultipleCards());
        view.m__validNumberMultiple = "dix";
        assertEquals(0, view.ToCheckForValidMultipleCards());
        view.m__validNumberMultiple = "sept";
        view.m__isFirstTime = true;
        assertEquals(0, view.ToCheckForValidMultipleCards());
    }

    @Test
    public void anEmptyDeckIsRefilledFromThePileUnderItsTopCard() {
        Table table = new Table(R.id.btModeNormale).lay("roi coeur", "dix carreau", "sept pique");
        CardGameView view = table.view;
        // Moves three deck cards under the top card and empties the deck, so the next draw has to
        // refill it.
        view.m__discardCardsList.addAll(view.m__deckCardsList.subList(0, 3));
        view.m__deckCardsList.clear();
        table.tapDeck();
        assertEquals(2, view.m__userCardsList.size());
        assertEquals(list("sept pique"), table.names(view.m__discardCardsList));
        // Of the four pile cards, the three added ones go back to the deck and one is drawn,
        // leaving two; sept pique stays alone on the pile.
        assertEquals(2, view.m__deckCardsList.size());

        // Nothing left to draw: the pile keeps its top card.
        table.lay("roi coeur", "dix carreau", "sept pique");
        view.m__deckCardsList.clear();
        // With the deck empty and nothing under the top card, passing draws nothing and the hand
        // stays at one card.
        table.tapPass();
        assertEquals(1, view.m__userCardsList.size());
        assertEquals(1, view.m__discardCardsList.size());
    }
}
