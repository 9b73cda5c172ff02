package jp.co.belmevel.views.widgets;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

/**
 * The contact card's bottom sheet; its app bar lives in it.
 */
public class BottomSheetCoordinatorLayout extends CoordinatorLayout {

    public BottomSheetCoordinatorLayout(Context context) {
        super(context);
    }

    public BottomSheetCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
