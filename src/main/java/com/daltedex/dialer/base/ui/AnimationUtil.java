/*
 * Provides no-op implementations of the view Animation listener and the property Animator
 * listener, so subclasses override just the callbacks they need.
 */
package com.daltedex.dialer.base.ui;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Listener adapters, so callers override only what they use.
 */
public class AnimationUtil {

    /**
     * For android.view.animation.Animation; every callback body is empty.
     */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * For android.animation.Animator, which adds onAnimationCancel; every callback body is empty.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
