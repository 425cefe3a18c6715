/*
 * Stores one round's points for the player and the computer with the round number; all three are
 * fixed at construction and read only through getters and toString, and ListViewAdapter shows the
 * two scores in a list row.
 */
package com.priravel.cardgame;

public class Score {

    private int scoreManchePlayer;
    private int scoreMancheComputer;
    private int manche;

    Score(int scoreManchePlayer, int scoreMancheComputer, int manche) {
        this.scoreManchePlayer = scoreManchePlayer;
        this.scoreMancheComputer = scoreMancheComputer;
        this.manche = manche;
    }

    @Override
    public String toString() {
        return "Score{" +
                "scoreManchePlayer=" + scoreManchePlayer +
                ", scoreMancheComputer=" + scoreMancheComputer +
                ", manche=" + manche +
                '}';
    }

    int getScoreManchePlayer() {
        return scoreManchePlayer;
    }

    int getScoreMancheComputer() {
        return scoreMancheComputer;
    }

    int getManche() {
        return manche;
    }
}
