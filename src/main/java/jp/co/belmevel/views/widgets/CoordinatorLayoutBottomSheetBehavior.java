package jp.co.belmevel.views.widgets;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bottom sheet behavior of the contact card, set as its layout_behavior. States are
 * BottomSheetBehavior's: 3 expanded, 4 collapsed, 5 hidden.
 */
public class CoordinatorLayoutBottomSheetBehavior extends BottomSheetBehavior<BottomSheetCoordinatorLayout> {

    /**
     * Told of each new state of the sheet.
     */
    public interface BottomSheetCallback {
        void onStateChanged(int newState);
    }

    public CoordinatorLayoutBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of the given sheet, which must declare this class as its layout_behavior.
     */
    public static CoordinatorLayoutBottomSheetBehavior from(BottomSheetCoordinatorLayout view) {
        return (CoordinatorLayoutBottomSheetBehavior) BottomSheetBehavior.from(view);
    }

    /**
     * Replaces any callback set before.
     */
    public void setBottomSheetCallback(final BottomSheetCallback callback) {
        super.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                callback.onStateChanged(newState);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }
}
