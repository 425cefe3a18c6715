/*
 * Checks how the app starts: the splash screen's fade and its hand-off to MultiPlayerActivity, the
 * menu's wait, main and sign-in screens, and the dialog that the back key opens. Activities are
 * built step by step with Robolectric, so their state can be checked before the main looper runs;
 * AppStart.idle then runs what is queued and moves the clock through the fade.
 */
package com.priravel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static boolean shown(MultiPlayerActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void splashFadesTheLogoThenOpensTheGameActivity() {
        // Kept to show that idling moved the clock on by at least 2 s.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        View logo = splash.findViewById(R.id.logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // Before any frame has run, the logo is fully opaque and nothing has been started.
        assertEquals(1f, logo.getAlpha(), 0.001f);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The fade's frames run as the clock moves on.
        AppStart.idle();
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        // The fade ends at alpha 0.2, and only then does the splash finish and start the game
        // activity.
        assertEquals(0.2f, logo.getAlpha(), 0.001f);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MultiPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashBeforeTheFadeEndsOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        // Back and destroy both come before the fade has run, so idling afterwards must start
        // nothing.
        controller.get().onBackPressed();
        controller.destroy();
        AppStart.idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void menuOpensOnTheWaitScreenThenShowsTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MultiPlayerActivity> controller = Robolectric.buildActivity(MultiPlayerActivity.class,
                shadowOf(splash).getNextStartedActivity()).create().start();
        MultiPlayerActivity activity = controller.get();
        assertTrue(shown(activity, R.id.screen_wait));
        assertFalse(shown(activity, R.id.screen_main));
        controller.resume().visible();
        AppStart.idle();
        assertTrue(shown(activity, R.id.screen_main));
        assertFalse(shown(activity, R.id.screen_wait));
        assertFalse(shown(activity, R.id.screen_sign_in));
        assertFalse(shown(activity, R.id.invitation_popup));
    }

    @Test
    public void signOutShowsSignInAndSignInBringsTheMenuBack() {
        MultiPlayerActivity activity = AppStart.launch().get();
        activity.findViewById(R.id.button_sign_out).performClick();
        assertTrue(shown(activity, R.id.screen_sign_in));
        assertFalse(shown(activity, R.id.screen_main));
        activity.findViewById(R.id.button_sign_in).performClick();
        // Signing in is checked only after idling, which lets queued work switch the screens back.
        AppStart.idle();
        assertTrue(shown(activity, R.id.screen_main));
        assertFalse(shown(activity, R.id.screen_sign_in));
    }

    private static AlertDialog pressBack(MultiPlayerActivity activity) {
        activity.onBackPressed();
        // Takes the most recent dialog shown and checks that it is the quit question.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Voulez vous quitter?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        MultiPlayerActivity activity = AppStart.launch().get();
        AlertDialog dialog = pressBack(activity);
        // The negative button closes the question and leaves the menu as it was.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.idle();
        assertFalse(activity.isFinishing());
        assertTrue(shown(activity, R.id.screen_main));

        // Confirming from the main screen finishes the activity and opens nothing.
        pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyOffTheMenuFinishesAndOpensTheActivityAgain() {
        MultiPlayerActivity activity = AppStart.launch().get();
        activity.findViewById(R.id.button_single_player).performClick();
        assertTrue(shown(activity, R.id.choose_mode));
        // Confirming from the mode chooser instead finishes the activity and starts
        // MultiPlayerActivity again.
        pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(activity.isFinishing());
        assertEquals(MultiPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
