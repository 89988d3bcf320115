/*
 * Hides the held view with GONE when an animation ends, so view must be set before that.
 */
package com.quanozo.saassdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ReaderUtilsClosure extends AnimatorListenerAdapter {
        View view;

        @Override
        public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.GONE);
        }
    }
