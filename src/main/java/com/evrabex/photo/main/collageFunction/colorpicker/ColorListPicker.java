/*
 * Keeps an array of colours and the selected index. setSelectedColor and touches both change the
 * index, but only touches notify the listener.
 */
package com.evrabex.photo.main.collageFunction.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import module.photo.editor.collage.lib.color.ColorChangedListener;

/**
 * A horizontal line of colour swatches filling the view. Touching or sliding over it selects the
 * swatch under the finger; the selected one is drawn full height, the others inset.
 */
public class ColorListPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    /**
     * A value of -1 means no swatch is drawn full height.
     */
    private int selected = -1;
    private ColorChangedListener listener;

    public ColorListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /** Selects the swatch of that colour; a colour not in the list selects none. */
    public void setSelectedColor(int color) {
        selected = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                // There is no break, so if a colour appears twice, the last swatch with that
                // colour is selected.
                selected = i;
            }
        }
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All swatches get equal widths, for example 50 pixels each for 10 colours across 500.
        float w = (float) getWidth() / colors.length;
        // A fifth of the height is trimmed at top and bottom, so at 100 pixels tall an unselected
        // swatch spans 20 to 80.
        float inset = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            float pad = i == selected ? 0 : inset;
            paint.setColor(colors[i]);
            canvas.drawRect(i * w, pad, (i + 1) * w, getHeight() - pad, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Works out the swatch index from x and clamps it to the ends: x 237 of 500 with 10
        // colours gives 4 (4.74 truncated).
        int i = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
        // Sliding within one swatch reports nothing; the listener fires once per change.
        if (i != selected) {
            selected = i;
            invalidate();
            listener.onColorChanged(colors[i]);
        }
        // Consumes every event so that moves keep arriving after the down.
        return true;
    }
}
