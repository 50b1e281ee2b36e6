package com.evrabex.photo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows, while the eraser's size or hardness is being changed, the eraser's brush: a circle as
 * wide as the eraser erases (size × 1.5 dp), solid up to the hardness and fading beyond it.
 */
public class CircleSizePaint extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private int size;
    private int hardness;

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = size * 0.75f * getResources().getDisplayMetrics().density;
        if (show && radius > 0) {
            float solid = Math.min(hardness / 100f, 0.999f);
            fill.setShader(new RadialGradient(getWidth() / 2f, getHeight() / 2f, radius,
                    new int[]{0xB0FF4081, 0xB0FF4081, 0x00FF4081}, new float[]{0, solid, 1}, Shader.TileMode.CLAMP));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fill);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, outline);
        }
    }
}
