/*
 * Builds and starts three property animations on a WaveView: an endless sideways wave shift, a
 * one-time rise of the water level, and an endless amplitude swing. The constructor prepares them
 * with the target level, and start shows the wave and plays all three together. Below Honeycomb
 * both steps return early, so no animation is set up or played.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A controller to setup animations for WaveView.
 *
 */
public class WaveAnimationController {

    private WaveView waveView;
    private AnimatorSet animatorSet;

    /**
     * The target ratio is fixed here; a new controller is needed for a different level.
     */
    public WaveAnimationController(WaveView waveView, float waterLevelRatio) {
        this.waveView = waveView;
        setupAnimators(waterLevelRatio);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        waveView.setShowWave(true);
        // animatorSet stays null when setupAnimators returned early, so this check keeps start
        // from failing then.
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupAnimators(float waterLevelRatio) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        List<Animator> animators = new ArrayList<Animator>();

        // Wave shift animator.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                waveView, "waveShiftRatio", 0f, 1f);
        // Shifts the wave phase from 0 to 1 once per second, repeating forever at a constant
        // speed.
        waveShiftAnim.setRepeatCount(ObjectAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // Water level animator.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(
                waveView, "waterLevelRatio", 0f, waterLevelRatio);
        // Runs once, rising from empty to the target over 4 s, fast at first and slowing near the
        // end.
        waterLevelAnim.setDuration(4000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        // Amplitude animator.
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(
                waveView, "amplitudeRatio", 0.03f, 0.05f);
        // Swings between 0.03 and 0.05 and back, 5 s each way, without end.
        amplitudeAnim.setRepeatCount(ObjectAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ObjectAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        // Animate wave shift, water level, wave amplitude at the same time.
        animatorSet = new AnimatorSet();
        // All three start at once; the two endless ones keep running after the level rise ends.
        animatorSet.playTogether(animators);
    }

}
