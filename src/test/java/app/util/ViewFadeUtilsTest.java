/*
 * Checks ViewFadeUtils.crossFade when a second call reverses the first before it ends; idleFor
 * advances the main looper on simulated time, so the animations run without real waiting.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewFadeUtilsTest {
    @Test
    public void crossFadeSwappedMidwayEndsWithTheLastChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View a = new View(activity), b = new View(activity);
        b.setVisibility(View.GONE);
        root.addView(a);
        root.addView(b);
        activity.setContentView(root);
        // First call with b then a; the reversed call follows after 100 ms, mid-animation.
        ViewFadeUtils.crossFade(b, a);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewFadeUtils.crossFade(a, b);
        // One simulated second lets every pending animation end.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last call decides: a ends visible at full alpha, and b ends gone at alpha 0.
        assertTrue(a.getVisibility() == View.VISIBLE && a.getAlpha() == 1f);
        assertTrue(b.getVisibility() == View.GONE && b.getAlpha() == 0f);
    }
}
