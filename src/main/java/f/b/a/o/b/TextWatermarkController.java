/*
 * Draws a fixed text label in the bottom-right corner of the photo's on-screen rectangle and takes
 * touches only inside the label's box. onDraw recomputes bounds from the view size and the photo
 * size on every frame, and onTouchEvent tests against the bounds last drawn, so before the first
 * draw the empty box catches nothing. clear hides the label and stops it taking touches until
 * setEditing shows it again. The frame, editing and running values are only stored and returned
 * here.
 */
package f.b.a.o.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;

/**
 * The text watermark at the bottom right of the photo, which is shown imageWidth x imageHeight (at
 * scale screen pixels per photo pixel) in the middle of this view. A tap on the watermark toggles
 * its selection and calls onTap.
 */
public class TextWatermarkController extends View {
    public static final String TEXT = "Photo Editor";
    public Bitmap frame;
    public float imageWidth;
    public float imageHeight;
    public float scale;
    public boolean selected;
    public Runnable onTap;
    public boolean cleared;
    public boolean editing;
    public boolean running;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public TextWatermarkController(FragmentActivity activity, Bitmap frame, float imageWidth, float imageHeight,
                                   float scale, boolean selected, Runnable onTap) {
        super(activity);
        this.frame = frame;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.scale = scale;
        this.selected = selected;
        this.onTap = onTap;
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cleared) {
            return;
        }
        // Before the editor's first layout its photo size is 0; the whole view is used then.
        float width = imageWidth > 0 ? imageWidth : getWidth();
        float height = imageHeight > 0 ? imageHeight : getHeight();
        // This is the view's centre plus half the photo. A view 1080 wide with a photo 900 wide
        // gives a right edge of 990.
        float right = (getWidth() + width) / 2;
        float bottom = (getHeight() + height) / 2;
        // The text is a 24th of the photo's height but never under 12 px, so a photo 600 high
        // gives 25.
        paint.setTextSize(Math.max(height / 24, 12f));
        float margin = paint.getTextSize() / 2;
        // The box is the text's measured width by its text size, set in from the corner by half
        // the text size. Touches are tested against this box.
        bounds.set(right - margin - paint.measureText(TEXT), bottom - margin - paint.getTextSize(), right - margin, bottom - margin);
        // The one paint is set back to FILL each time because the selection outline leaves it in
        // STROKE.
        paint.setStyle(Paint.Style.FILL);
        // The baseline sits descent above the box's bottom, so descenders stay inside the box.
        canvas.drawText(TEXT, bounds.left, bounds.bottom - paint.descent(), paint);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(bounds, paint);
        }
    }

    /** Touches outside the watermark go on to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on, and a cleared label takes no touches at all.
        if (cleared || !bounds.contains(event.getX(), event.getY())) {
            return false;
        }
        // Selection flips once, on lift. DOWN and MOVE inside the box are still consumed so that
        // the UP arrives here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selected = !selected;
            invalidate();
            // onTap runs after selected has flipped, so it sees the new state through
            // isWatermarkSelected.
            onTap.run();
        }
        return true;
    }

    public boolean isWatermarkSelected() {
        return selected;
    }

    /** Removes the watermark ("none" chosen). */
    public void clear() {
        cleared = true;
        invalidate();
    }

    /** Choosing a watermark style shows the watermark again. */
    public void setEditing(boolean editing) {
        this.editing = editing;
        // Any call shows the label again, whatever value is passed.
        cleared = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
