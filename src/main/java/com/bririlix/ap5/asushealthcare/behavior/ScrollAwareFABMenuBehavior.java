/*
 * Makes a FloatingActionsMenu inside a CoordinatorLayout shrink away when content scrolls forward
 * and come back when it scrolls back. CoordinatorLayout reports nested scrolls here, and
 * onNestedScroll picks hide or show from the sign of dyConsumed. mIsAnimatingOut is set and
 * cleared by the hide animation's listener, and it stops a second hide from starting in the middle
 * of one.
 */
package com.bririlix.ap5.asushealthcare.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class ScrollAwareFABMenuBehavior extends CoordinatorLayout.Behavior<FloatingActionsMenu> {
    private static final Interpolator INTERPOLATOR = new AccelerateInterpolator();
    private boolean mIsAnimatingOut = false;

    /**
     * CoordinatorLayout needs this two-argument constructor to create the behavior from a
     * layout_behavior attribute in XML.
     */
    public ScrollAwareFABMenuBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionsMenu child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted, so horizontal scrolling never hides or shows
        // the menu.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionsMenu child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed hides a visible menu, collapsing it first so no expanded actions
        // stay on screen. A negative dyConsumed shows a menu that is not visible.
        if (child.getVisibility() != View.GONE) {
            if (dyConsumed > 0 && !mIsAnimatingOut && child.getVisibility() == View.VISIBLE) {
                if (child.isExpanded()) {
                    child.collapse();
                }
                animateOut(child);
            }
            else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
                animateIn(child);
            }
        }
    }

    private void animateOut(final FloatingActionsMenu button) {
        final View buttonAction = button.getChildAt(button.getChildCount() - 1);
        ViewCompat.animate(buttonAction).scaleX(0.0F).scaleY(0.0F).setDuration(300).withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        mIsAnimatingOut = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        mIsAnimatingOut = false;
                        // INVISIBLE rather than GONE keeps the outer check passing, so a later
                        // upward scroll can still reach animateIn. A cancelled hide leaves the
                        // menu VISIBLE.
                        button.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        mIsAnimatingOut = false;
                    }
                }).start();
    }

    private void animateIn(FloatingActionsMenu button) {
        button.setVisibility(View.VISIBLE);

        final View buttonAction = button.getChildAt(button.getChildCount() - 1);
        // Clearing the listener left by animateOut stops its end callback from setting the menu
        // INVISIBLE again after it has been shown.
        ViewCompat.animate(buttonAction).scaleX(1.0F).scaleY(1.0F).setDuration(100).withLayer()
                .setListener(null).start();
    }



}
