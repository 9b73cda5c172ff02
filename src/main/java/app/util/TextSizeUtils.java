package app.util;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextSizeUtils {

    /**
     * Auto scale text to fit the size available
     * @param textView TextView with display value
     * @param textSize full text size in pixels.
     * @param minTextSize smallest text size in pixels.
     */
    public static void autoFitText(TextView textView,int textSize,int minTextSize) {
        Paint fakePaint = textView.getPaint();
        int labelWidth = textView.getWidth();

        // Width is 0 before layout, so nothing changes until the view has been measured.
        if (labelWidth == 0) {
            return;
        }

        // start with full size text
        float baseTextSize = textSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);

        // get dimensions of text
        String text = textView.getText().toString();
        // Measured after resetting to full size, because the paint reflects the last setTextSize.
        float textWidth = fakePaint.measureText(text);

        // calculate proportion of max. display width that we want
        float proportion = labelWidth / textWidth;

        // only resize if text wider than display width
        if (proportion <= 1) {
            // For example, width 300 with text 400 wide at 40px gives proportion 0.75 and a 30px
            // size, raised to minTextSize if smaller. Empty text gives an infinite proportion and
            // keeps full size.
            float adjustedTextSize = baseTextSize * proportion;

            adjustedTextSize = Math.max(minTextSize, adjustedTextSize);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedTextSize);
        }
    }

}
