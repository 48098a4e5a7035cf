package com.bririlix.ap5.asushealthcare.utility;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from one side when the shown day changes.
 */
public class SlideAnimationUtil {

    public static void slideInFromLeft(Context context, View view) {
        runSlide(context, view, -1f);
    }

    public static void slideInFromRight(Context context, View view) {
        runSlide(context, view, 1f);
    }

    // fromX is the start position in widths of the view: -1 is one width to the left.
    private static void runSlide(Context context, View view, float fromX) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        view.startAnimation(animation);
    }
}
