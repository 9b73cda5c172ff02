/*
 * Fades views in and out with ViewPropertyAnimator over 200 ms, using listeners to set visibility
 * at the start or end of each fade, and crossFade runs both fades at once.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Helper class for introducing animation.
 */
public class ViewFadeUtils {

    /**
     * Each interpolator is a cubic Bezier curve from (0, 0) to (1, 1), with the four arguments
     * giving its two control points.
     */
    public static final Interpolator DECELERATE = PathInterpolatorCompat.create(0f, 0f, 0.2f, 1f);
    public static final Interpolator ACCELERATE = PathInterpolatorCompat.create(0.4f, 0f, 1f, 1f);
    public static final Interpolator STANDARD = PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f);

    /**
     * Alpha animation effect.
     *
     * @param v target view.
     */
    public static void fadeIn(final View v) {
        final ViewPropertyAnimator animator = v.animate();
        // Cancelling first stops any running fade on this view and fires that animation's
        // listener, so a fadeOut in progress sets the view GONE before this fade-in begins;
        // setListener below then replaces the old listener.
        animator.cancel();
        v.setAlpha(0f);
        // The view's animator is reused across calls, so this clears any delay left from earlier
        // use.
        animator.setStartDelay(0);
        animator.alpha(1f)
                .withLayer()
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        v.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled fade-in jumps to fully opaque but leaves visibility as it
                        // was.
                        v.setAlpha(1f);
                    }
                });
        animator.setDuration(200);
        animator.start();
    }


    /**
     * @param v         フェードインするView
     * @param indicator フェードアウトするView
     */
    public static void crossFade(final View v, final View indicator) {
        fadeIn(v);
        fadeOut(indicator);
    }

    /**
     * アニメーションで，vを隠す
     *
     * @param v 隠すView
     */
    private static void fadeOut(final View v) {
        // Alpha is set to 1 before cancelling, so the fade always runs the full way from opaque to
        // clear.
        v.setAlpha(1f);
        final ViewPropertyAnimator animator = v.animate();
        animator.cancel();
        animator.alpha(0f)
                .withLayer()
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled fade-out ends hidden, the same as one that completes.
                        v.setVisibility(View.GONE);
                        v.setAlpha(0f);
                    }
                });
        animator.setDuration(200);
        animator.start();
    }
}
