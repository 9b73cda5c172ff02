/*
 * Stand-in for MaterialLetterIcon of com.github.akashandroid90:imageletter, which no registry
 * serves. A small stand-in written from the callers, with only the members they call: an ImageView
 * that draws a filled circle in the shape colour with the letter on it in white, over whatever
 * image ImageView draws. A null letter draws neither circle nor letter.
 */
package com.github.akashandroid90.imageletter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialLetterIcon extends ImageView {
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter;

    public MaterialLetterIcon(Context context) {
        this(context, null);
    }

    public MaterialLetterIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetter(String letter) {
        this.letter = letter;
        invalidate();
    }

    public String getLetter() {
        return letter;
    }

    public void setShapeColor(int color) {
        shapePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letter == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, shapePaint);
        letterPaint.setTextSize(radius);
        // Centres the letter vertically on the circle's middle.
        canvas.drawText(letter, cx, cy - (letterPaint.descent() + letterPaint.ascent()) / 2, letterPaint);
    }
}
