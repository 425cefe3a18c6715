package com.priravel.cardgame;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Plays a single-player game from the app's start, the way a player does: taps and drags at the
// places where CardGameView draws the cards and the buttons.
class Table {
    final MultiPlayerActivity activity;
    CardGameView view;
    final long dealtAt;

    Table(int modeButton) {
        activity = AppStart.launch().get();
        activity.findViewById(R.id.button_single_player).performClick();
        activity.findViewById(modeButton).performClick();
        dealtAt = SystemClock.uptimeMillis();
        AppStart.idle();
        view = activity.m__gameView;
    }

    // The table of a game that the activity already shows.
    Table(MultiPlayerActivity activity) {
        this.activity = activity;
        view = activity.m__gameView;
        dealtAt = 0;
    }

    // Lets the computer play until it is the player's turn.
    Table settle() {
        for (int i = 0; i < 20 && !view.m__isMyTurn; i++) {
            AppStart.idleFor(2000);
        }
        assertTrue(view.m__isMyTurn);
        return this;
    }

    Card card(String number, String color) {
        for (Card c : view.m__cardsList) {
            if (c.getNumber().equals(number) && c.getColor().equals(color)) {
                return c;
            }
        }
        throw new IllegalArgumentException(number + " " + color);
    }

    // "ace pique,huit coeur" -> cards
    List<Card> cards(String list) {
        List<Card> result = new ArrayList<>();
        for (String name : list.isEmpty() ? new String[0] : list.split(",")) {
            String[] parts = name.trim().split(" ");
            result.add(card(parts[0], parts[1]));
        }
        return result;
    }

    // Lays out a known table after the deal, as the two-player messages do: the computer has just
    // played the top card of the pile (none when top is empty), and it is the player's turn.
    Table lay(String user, String computer, String top) {
        settle();
        view.m__userCardsList = cards(user);
        view.m__computerCardsList = cards(computer);
        view.m__discardCardsList = cards(top);
        view.m__deckCardsList = new ArrayList<>(view.m__cardsList);
        view.m__deckCardsList.removeAll(view.m__userCardsList);
        view.m__deckCardsList.removeAll(view.m__computerCardsList);
        view.m__deckCardsList.removeAll(view.m__discardCardsList);
        Card played = top.isEmpty() ? null : view.m__discardCardsList.get(0);
        view.m__validNumber = played == null ? "" : played.getNumber();
        view.m__validColor = played == null ? "" : played.getColor();
        view.m__validNumberMultiple = view.m__validNumber;
        view.m__whoPlayedAce = view.m__validNumber.equals("ace") ? "computer" : "";
        view.m__aceColor = "";
        view.m__lastPlayer = "computer";
        view.m__isFirstTime = played == null;
        view.m__isGetPenality = false;
        return this;
    }

    List<String> names(List<Card> list) {
        List<String> result = new ArrayList<>();
        for (Card c : list) {
            result.add(c.getNumber() + " " + c.getColor());
        }
        return result;
    }

    List<String> hand() {
        return names(view.m__userCardsList);
    }

    String top() {
        return view.m__discardCardsList.isEmpty() ? "" : names(view.m__discardCardsList).get(0);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private int cardWidth() {
        return (int) (view.getWidth() / 12.0);
    }

    // Drags the i-th card of the hand to the middle of the table.
    void drag(int i) {
        int w = cardWidth();
        int step = view.m__userCardsList.size() <= 10 ? w + 6 : w / 4 + 10;
        touch(MotionEvent.ACTION_DOWN, step * i + (w / 3) * 2 + 3, view.getHeight() - 10);
        touch(MotionEvent.ACTION_MOVE, view.getWidth() / 2, view.getHeight() / 2);
        touch(MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2);
    }

    void drag(String number, String color) {
        drag(view.m__userCardsList.indexOf(card(number, color)));
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void tapDeck() {
        tap(10, view.getHeight() / 2);
    }

    // The hand button, drawn on the player's turn at three quarters of the height, on the right.
    void tapPass() {
        tap(view.getWidth() - cardWidth() + 2, view.getHeight() * 3 / 4 - 3);
    }

    // A Crouton notice shown on the activity, now or once the notices before it are gone.
    boolean notice(String text) {
        for (int i = 0; i < 30; i++) {
            if (hasText(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            AppStart.idleFor(500);
        }
        return false;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return Arrays.asList(items);
    }
}
