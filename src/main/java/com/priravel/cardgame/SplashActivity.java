/*
 * Shows a splash logo fading to 0.2 alpha over two seconds, then opens MultiPlayerActivity;
 * onDestroy stops the fade so a splash closed early does not launch it.
 */
package com.priravel.cardgame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class SplashActivity extends Activity {

    /**
     * Kept as a field so onDestroy can detach and cancel the running fade.
     */
    private ObjectAnimator fadedAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView imgView = (ImageView) findViewById(R.id.logo);
        // With a single target value, the animator starts from the view's current alpha.
        fadedAnimation = ObjectAnimator.ofFloat(imgView, "alpha", 0.2f);
        fadedAnimation.setDuration(2000);
        fadedAnimation.start();
        // Adding the listener just after start still catches the end, since the fade finishes on a
        // later main-thread frame.
        fadedAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing first keeps the splash out of the back stack. onDestroy drops this
                // listener before it cancels, so only a completed fade moves on.
                SplashActivity.this.finish();
                startActivity(new Intent(SplashActivity.this, MultiPlayerActivity.class));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        fadedAnimation.removeAllListeners();
        fadedAnimation.cancel();
        super.onDestroy();
    }
}
