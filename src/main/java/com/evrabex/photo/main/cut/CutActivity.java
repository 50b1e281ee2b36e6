/*
 * The picked photo is turned once into photo. Touches draw the outline in photo pixels through the
 * inverse of toScreen, which onDraw recomputes to fit the photo centred in the view. finishCut
 * crops to the outline's bounding box, clips to the outline and writes a PNG.
 */
package com.evrabex.photo.main.cut;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The cut screen. It shows the photo at the "path" extra, turned by "orientationImage" degrees;
 * the user draws round the part to keep. OK writes that part, cut to the outline and transparent
 * outside it (the whole photo when nothing was drawn round), to the app's private file "temp.png" and
 * returns RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CutActivity extends Activity {
    private Bitmap photo;
    // The outline in the photo's pixels
    private final Path outline = new Path();
    /**
     * Identity until the first draw; touches read it, so they rely on a draw having happened.
     */
    private final Matrix toScreen = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picked = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        Matrix turn = new Matrix();
        turn.setRotate(getIntent().getIntExtra("orientationImage", 0));
        // createBitmap sizes the result to the turned photo, so 4000x3000 turned 90 degrees
        // becomes 3000x4000.
        photo = Bitmap.createBitmap(picked, 0, 0, picked.getWidth(), picked.getHeight(), turn, true);

        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        stroke.setColor(Color.RED);
        View canvasView = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                toScreen.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(photo, toScreen, null);
                Path shown = new Path();
                outline.transform(toScreen, shown);
                canvas.drawPath(shown, stroke);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                Matrix toPhoto = new Matrix();
                // Example: a 4000x3000 photo fitted at scale 0.27 maps touch x 270 back to photo x
                // 1000.
                toScreen.invert(toPhoto);
                float[] point = {event.getX(), event.getY()};
                toPhoto.mapPoints(point);
                // A new down discards the old outline. Every other action, up included, extends it
                // with a straight line.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    outline.reset();
                    outline.moveTo(point[0], point[1]);
                } else {
                    outline.lineTo(point[0], point[1]);
                }
                invalidate();
                return true;
            }
        };
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishCut());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        layout.addView(canvasView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);
    }

    private void finishCut() {
        Bitmap cut = photo;
        RectF bounds = new RectF();
        // An empty outline gives an empty box, which the intersect below rejects.
        outline.computeBounds(bounds, true);
        Rect box = new Rect();
        // Rounds outward to whole pixels so the box fully contains the outline.
        bounds.roundOut(box);
        // No outline (or one outside the photo) keeps the whole photo.
        if (box.intersect(0, 0, photo.getWidth(), photo.getHeight())) {
            cut = Bitmap.createBitmap(box.width(), box.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cut);
            // Shifts so the box's top-left lands at the new bitmap's origin, which lets the clip
            // and the photo use photo pixels.
            canvas.translate(-box.left, -box.top);
            // An open outline is clipped as if it were closed, like a filled path.
            canvas.clipPath(outline);
            // Pixels outside the clip keep the new bitmap's initial transparency.
            canvas.drawBitmap(photo, 0, 0, null);
        }
        try (OutputStream out = openFileOutput("temp.png", MODE_PRIVATE)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Set only after a successful write; on failure the result stays RESULT_CANCELED.
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}
