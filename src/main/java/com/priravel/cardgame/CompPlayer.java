/*
 * Chooses the computer's move from its hand. ToMakePlay returns the index of a card that may
 * follow the table card, or -1 when none fits, and ToSelectColor names the color held most often;
 * both read only each card's color and number strings.
 */
package com.priravel.cardgame;

import android.util.Log;

import java.util.List;
import java.util.Random;

public class CompPlayer {
    /**
     * When the table number is "ace", only another ace qualifies; otherwise color or number must
     * match. The loop never stops early, so the last match wins: matches at 1 and 4 return 4.
     */
    public int ToMakePlay(List<Card> computerCards, String cardColor, String cardNumber) {
        int cardToPlay = -1;
        int wildCard = -1;
        String localCardColor;
        String localCardNumber;

        // Find a card to play
        for (int i = 0; i < computerCards.size(); i++) {
            localCardColor = computerCards.get(i).getColor();
            localCardNumber = computerCards.get(i).getNumber();
            if (cardNumber.equals("ace")) {
                if ((computerCards.get(i).getNumber()).equals("ace")) {
                    cardToPlay = i;
                }
            } else {
                if (cardColor.equals(localCardColor) || cardNumber.equals(localCardNumber)) {
                    cardToPlay = i;
                }
            }
        }
        // Otherwise pick an eight
        if (cardToPlay == -1 && !(cardColor.equals(""))) {
            for (int i = 0; i < computerCards.size(); i++) {
                if ((computerCards.get(i).getNumber()).equals("huit")) {
                    cardToPlay = i;
                }
            }
        }
        // If no eight, pick a wildcard
        if (cardToPlay == -1 && wildCard > -1) {
            cardToPlay = wildCard;
        }

        // No color to follow: pick a random card that is not an eight
        Log.d("cardToPlay", cardToPlay + " " + wildCard);
        // An empty cardColor with no match means a free lead: a random index is drawn and redrawn
        // while it lands on a "huit".
        if (cardToPlay == -1 && wildCard == -1 && (cardColor.equals(""))) {
            cardToPlay = new Random().nextInt(computerCards.size());

            while ((computerCards.get(cardToPlay).getNumber()).equals("huit")) {
                cardToPlay = new Random().nextInt(computerCards.size());

            }
        }
        return cardToPlay;
    }

    public String ToSelectColor(List<Card> computerCards) {
        String localCardColor;
        String cardColor = "pique";
        int cartePique = 0, carteCarreau = 0, carteCoeur = 0, carteTrefle = 0;

        for (int i = 0; i < computerCards.size(); i++) {
            localCardColor = computerCards.get(i).getColor();
            if (localCardColor.equals("pique")) {
                cartePique++;
            } else if (localCardColor.equals("carreau")) {
                carteCarreau++;
            } else if (localCardColor.equals("coeur")) {
                carteCoeur++;
            } else if (localCardColor.equals("trefle")) {
                carteTrefle++;
            }
        }

        // Choose the color held most often
        int maxCount = cartePique;

        if (carteCarreau > maxCount) {
            cardColor = "carreau";
            maxCount = carteCarreau;
        }

        if (carteCoeur > maxCount) {
            cardColor = "coeur";
            maxCount = carteCoeur;
        }

        if (carteTrefle > maxCount) {
            cardColor = "trefle";
        }
        return cardColor;
    }
}
