package com.priravel.cardgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

// Starts the app as its launcher does: the splash, then the activity that the splash opens.
final class AppStart {
    private AppStart() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ActivityController<MultiPlayerActivity> launch() {
        // Croutons of an earlier run would hold the queue of notices.
        Crouton.cancelAllCroutons();
        // The device's part: the fake player knows the sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The splash fade's frames run as the clock moves on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MultiPlayerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MultiPlayerActivity> controller = Robolectric.buildActivity(MultiPlayerActivity.class, next).setup();
        idle();
        return controller;
    }
}
