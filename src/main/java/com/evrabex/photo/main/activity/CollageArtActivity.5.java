package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import blackandcolor.photo.editor.color.plash.effect.R;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import lib.collage.base.module.ads.AdCallback;
import lib.collage.base.module.ads.SponsoredAdLoader;
import lib.collage.base.module.editor.config.CollageConstants;
import lib.collage.base.module.editor.decorate.DecorateItem;
import lib.collage.base.module.editor.frame.FrameEditorListener;
import lib.collage.base.module.sticker.StickerEditorView;
import lib.collage.base.module.sticker.text.TextStickerView;
import lib.collage.base.module.task.BaseAsyncTask;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements FrameEditorListener, View.OnClickListener {
    public int canvasHeight;
    public TextStickerView textStickerView;
    public SeekBar cornerSeekBar;
    public FrameLayout canvasFrame;
    public RelativeLayout drawingLayout;
    public SeekBar spaceSeekBar;
    public View overlayView;
    public SeekBar strokeSeekBar;
    public SeekBar blendSeek;
    public SeekBar alphaSeekBar;
    public DrawView activeDrawView;
    public int eraserBrushIndex;
    public float scaleFactor;
    public StickerEditorView collageData;
    public int canvasWidth;
    public CollageView collageView;
    public d.b.k.b_2 dialog;
    public LinearLayout bottomSheet;
    public int selectedLayout;
    public ArrayList<DrawView> drawViews = new ArrayList<>();
    public Paint borderPaint = new Paint();
    public int brushSize = 11;
    public Activity hostActivity = this;
    public d.m.a.c_2 hostFragmentActivity = this;
    public boolean isSaving = false;
    public int borderMode = 14;
    public Context appContext = this;
    public boolean hasBorder = false;
    public boolean isZoomed = false;
    public float baseScale2 = 1.0f;
    public int selectedIndex = -1;
    public int currentIndex = 0;
    public int drawMode = 1;
    public int dragMode = 0;

    /**
     * Used for dialog buttons that should only close the dialog.
     */
    public class NoOpDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    // Applies the current matrix to every decoration added to the container once the user lifts a finger.
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    Matrix matrix = CollageArtActivity.this.getCurrentMatrix();
                    if (matrix != null) {
                        item.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public final void setupCollageControls() {
        findViewById(R.id.seekbar_corner_container).setVisibility(View.GONE);
        findViewById(R.id.seekbar_space_container).setVisibility(View.GONE);

        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_cascade).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_screen_mode).setVisibility(View.VISIBLE);

        if (!this.hasBorder) {
            findViewById(R.id.button_collage_border).setVisibility(View.VISIBLE);
        }
        if (!this.hasBorder) {
            CollageView.applyLayerMatrix(this.collageView, 0, this.collageView.baseMatrix2, 45, false);
            if (this.cornerSeekBar != null) {
                this.cornerSeekBar.setProgress(45);
            }
        }
        this.collageView.loadCollageBitmap(this.borderMode, false);
        // The zoomed state takes precedence over the border check when picking the active tool.
        if (this.isZoomed) {
            setToolIndex(0);
        } else if (!this.hasBorder) {
            setToolIndex(3);
        }
        // A zero or negative scale falls back to 1 so the division below stays finite and
        // positive. For example, a scale of 1.5 gives a guide scale of 6.
        if (this.baseScale2 <= 0.0f) {
            this.baseScale2 = 1.0f;
        }
        CollageConstants.guideScale = 9.0f / this.baseScale2;
    }

    /**
     * Codes 1 to 6 map to the zoom and edge limit messages. Any other code shows nothing.
     */
    public void showLimitToast(int i) {
        String limitText = null;
        switch (i) {
            case 1:
                 limitText = getString(R.string.collage_lib_maximum_zoom);
                break;
            case 2:
                 limitText = getString(R.string.collage_lib_minimum_zoom);
                break;
            case 3:
                limitText = getString(R.string.collage_lib_max_left);
                break;
            case 4:
                limitText = getString(R.string.collage_lib_max_right);
                break;
            case 5:
                limitText = getString(R.string.collage_lib_max_top);
                break;
            case 6:
               limitText = getString(R.string.collage_lib_max_bottom);
        }
        if (limitText != null) {
            // A duration of 0 is Toast.LENGTH_SHORT, and gravity 17 is Gravity.CENTER.
            Toast toast = Toast.makeText(this.appContext, limitText, 0);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * The index is first clamped to the list size so it never points past the last view. It is
     * then decremented before removal. At zero nothing is removed and dragMode is left unchanged.
     */
    public final void removeLastView() {
        if (this.eraserBrushIndex > drawViews.size()) {
            eraserBrushIndex = drawViews.size();
        }
        if (eraserBrushIndex > 0) {
            eraserBrushIndex--;

            canvasFrame.removeView(drawViews.get(eraserBrushIndex));
            canvasFrame.invalidate();
            dragMode++;
        }
    }

    public class DrawView extends View {
        public Bitmap bitmap;
        public Canvas canvas;
        public int xLeft;
        public float lastX, lastY;
        public Path strokePath = new Path();
        public Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
        public Paint drawPaint = new Paint();
        public Path cursorPath = new Path();

        public DrawView(Context context) {
            super(context);
            drawPaint.setAntiAlias(true);
            drawPaint.setColor(Color.BLUE);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeJoin(Paint.Join.MITER);
            drawPaint.setStrokeWidth(4f);
        }

        public void touchStart(float x, float y) {
            startStroke(x, y);
            invalidate();
        }

        public void touchMove(float x, float y) {
            extendStroke(x, y);
            invalidate();
        }

        public void touchUp(float x, float y) {
            finishStroke();
            invalidate();
        }

        /**
         * Moves shorter than 4 px on both axes are ignored, which thins out touch points and keeps
         * tiny jitter out of the path. Each accepted point becomes the control of a quadratic
         * curve ending at the midpoint between it and the new point. For example, last (10,10) and
         * new (20,14) give dX=10, so the curve runs to (15,12) with (10,10) as control.
         */
        public final void extendStroke(float x, float y) {
            final float dX = Math.abs(x - lastX);
            final float dY = Math.abs(y - lastY);
            if (dX >= 4f || dY >= 4f) {
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;

                cursorPath.reset();
                cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }

        public final void startStroke(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        /**
         * Closes the path at the last accepted point and burns it into the view's bitmap. The path
         * is then reset so onDraw does not paint it a second time. Strokes finished before
         * onSizeChanged has created the canvas are dropped.
         */
        public final void finishStroke() {
            strokePath.lineTo(lastX, lastY);
            cursorPath.reset();
            if (canvas != null) {
                canvas.drawPath(strokePath, getPenPaint(CollageArtActivity.this));
            }
            strokePath.reset();
        }

        public int getxLeft() {
            return this.xLeft;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(this.bitmap, 0f, 0f, bitmapPaint);
            canvas.drawPath(strokePath, getPenPaint(CollageArtActivity.this));
            canvas.drawPath(cursorPath, drawPaint);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
            super.onSizeChanged(w, h, oldWidth, oldHeight);
            // A fresh bitmap is made on every size change, so strokes drawn at the old size are
            // not carried over.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        public void setxLeft(int xLeft) {
            this.xLeft = xLeft;
        }
    }

    public class SaveImageTask extends BaseAsyncTask<Object, Object, Object> {
        public ProgressDialog progressDialog;
        public int saveAction = 0;
        public String savedPath = null;

        public SaveImageTask() {
        }

        public SaveImageTask(GestureListener gestureWrapper) {
            this();
        }

        @Override
        public Object doInBackground(Object... values) {
            // With no arguments the action stays 0, which is save to gallery. Otherwise the first
            // argument must be an Integer action code.
            if (values != null) {
                saveAction = ((Integer) values[0]).intValue();
            }

            // The collage is rendered and written at canvasWidth by canvasHeight off the UI
            // thread. The resulting path drives every post-save action.
            savedPath = CollageView.saveCollage(collageView, canvasWidth, canvasHeight);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Any exception from dismissing the dialog is swallowed so the chosen post-save action
            // still runs.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {

            }
            // 0: save to gallery, 4: save and close, 1: share, 3: open the share screen
            if (saveAction == 0 || saveAction == 4) {
                super.onPostExecute(result);
                Toast toast = Toast.makeText(appContext, String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                new MediaScannerClient(getApplicationContext(), new File(savedPath), null);
                if (saveAction == 4) {
                    finish();
                }


            } else if (saveAction == 1) {
                super.onPostExecute(result);
                try {
                    // The saved file is shared as a file Uri with a JPEG type. Any exception while
                    // building or starting the chooser shows the no-app message instead.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("image/jpeg");
                    if (savedPath != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));
                        startActivity(intent);
                    }
                } catch (Exception e2) {
                    Toast toastNoEmailApp = Toast.makeText(appContext, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                    toastNoEmailApp.setGravity(17, toastNoEmailApp.getXOffset() / 2, toastNoEmailApp.getYOffset() / 2);
                    toastNoEmailApp.show();
                }

            } else if (saveAction == 3) {
                // The share screen opens only after the interstitial callback completes. Request
                // code 1543 identifies its result, and the path travels under "KEY_CHOOSE".
                SponsoredAdLoader.showInterstitialOnce(CollageArtActivity.this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(appContext, SaveAndShareActivity.class);
                        if (savedPath != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_CHOOSE", savedPath);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1543);
                        }
                    }
                });

            }
            // This scan runs for every action code, in addition to the one in the gallery branch.
            new MediaScannerClient(getApplicationContext(), new File(savedPath), null);
        }

        @Override
        public void onPreExecute() {
            // Shown on the UI thread before the background save starts, and cancelled in
            // onPostExecute.
            progressDialog = new ProgressDialog(appContext);
            progressDialog.setMessage(getString(R.string.save_image_lib_saving_message));
            progressDialog.show();
        }
    }
}
