/*
 * Builds the twelve-key keypad in code. The constructor makes one Button per entry of KEYS, three
 * to a row. setOnKeyClickListener later gives all of them the same listener, which tells the keys
 * apart by their text.
 */
package jp.co.belmevel.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The keypad: four rows of three keys, 1 to 9, then *, 0 and #. Each key's text is its character.
 */
public class DialpadView extends LinearLayout {
    public static final String TAG = "DialpadView";

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    private final Button[] keys = new Button[KEYS.length];

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Indices 0, 3, 6 and 9 each open a new row, which gives four rows.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            keys[i] = new Button(context);
            keys[i].setText(KEYS[i]);
            // Width 0 with weight 1 makes the three keys of a row share its width equally.
            row.addView(keys[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Sets the click listener of every key.
     */
    public void setOnKeyClickListener(OnClickListener listener) {
        for (Button key : keys) {
            key.setOnClickListener(listener);
        }
    }
}
