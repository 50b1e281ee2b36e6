package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import lib.photo.editor.gesture.rotate.RotateGestureDetector;
import lib.photo.editor.main.collage.border.BorderSettings;
import lib.photo.editor.main.collage.decorate.DecorateItem;
import lib.photo.editor.main.collage.filter.BlurMath;
import lib.photo.editor.main.collage.frame.FrameController;
import lib.photo.editor.main.collage.frame.IFrameEditor;
import lib.photo.editor.main.collage.image.StickerEditor;
import lib.photo.editor.main.collage.image.StickerTextHelper;
import lib.photo.editor.main.collage.piece.CollagePieceGroup;
import lib.photo.editor.main.collage.piece.PieceRow;
import lib.photo.editor.main.collage.piece.PieceView;
import lib.photo.editor.main.common.CollageHelper;
import lib.photo.editor.main.common.text.TextStickerView;
import lib.photo.editor.main.ui.dialog.LoadingDialog;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements IFrameEditor, View.OnClickListener {
    public ViewGroup collageContainer;
    public Bitmap outputBitmap;
    public int currentMode;
    public StickerTextHelper[] photoItems;
    public TextStickerView textStickerView;
    public Button[] toolButtons;
    public RecyclerView recyclerView;
    public SeekBar cascadeBlurSeekBar;
    public SeekBar cornerSeekBar;
    public RelativeLayout mainLayout;
    public FrameLayout contentFrame;
    public SeekBar collageBlurSeekBar;
    public LinearLayout bottomLayout;
    public View headerView;
    public View footerView;
    public SeekBar opacitySeekBar;
    public SeekBar stickerOpacitySeekBar;
    public SeekBar stickerBlurSeekBar;
    public TextView titleText;
    public ImageView previewImage;
    public Animation slideUpAnimation;
    public FrameView frameView;
    public Animation slideDownAnimation;
    public FrameController frameController;
    public CircleSizePaint circleSizePaint;
    public FrameLayout stickerLayout;
    public Bitmap[] bitmaps;
    public int selectedColor;
    public float lastTouchX;
    public float lastTouchY;
    public LoadingDialog loadingDialog;
    public CollageHelper collageHelper;
    public RecyclerView layoutRecycler;
    public int targetIndex;
    public CollageView collageView;
    public LinearLayout toolLayout;
    public d.b.k.b_2 alertDialog;
    public int screenWidth;
    public LinearLayout menuLayout;
    public int screenHeight;
    public ArrayList<FrameView> frameViews = new ArrayList<>();
    public Paint paint = new Paint();
    public int collageCount = 11;
    public Activity activity = this;
    public d.m.a.c_2 fragmentActivity = this;
    public boolean isEdited = false;
    public int borderSize = 14;
    public Bitmap backgroundBitmap = null;
    public Bitmap overlayBitmap = null;
    public Context context = this;
    public boolean hasBorder = false;
    public Matrix textMatrix = new Matrix();
    public float baseScale = 1.0F;
    public float baseRatio = 1.0F;
    public float borderScale = 1.0F;
    public boolean isStickerMode = false;
    public int selectedPosition = -1;
    public int clickCount = 0;

    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        /**
         * Connects in the constructor. The scan starts only once the connection reports back, and
         * the connection is closed after that scan completes.
         */
        public MediaScanner(Context context, File file, String type) {
            path = file.getAbsolutePath();
            (connection = new MediaScannerConnection(context, this)).connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, mimeType);
        }

        @Override
        public void onScanCompleted(String scannedPath, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * canvasWidth holds the index of the selected piece within activeGroup. The code treats a
     * negative value as no selection before indexing pieces.
     */
    public class CollageView extends View {
        public RectF frameRect;
        public float gestureStartX;
        public float gestureStartY;
        public boolean isAnimating;
        public Bitmap displayBitmap;
        public int lastSelectedIndex;
        public StickerEditor bitmapLoader;
        public PieceView activeItem;
        public Matrix baseMatrix2;
        public float MIN_SCALE = 0.1F;
        public RectF bottomRightDragRect = new RectF();
        public int edgeOffset;
        public int frameCounter;
        public int frameDuration;
        public int frameTotal;
        public Runnable redrawTask;
        public int scaleMode;
        public Rect buildLayerOutlines;
        public Paint borderPaint;
        public float rotationAngle;
        public float rotationBase;
        public RectF[] photoRect;
        public float rotationStep;
        public int activeGroup;
        public float currentRotation;
        public int animInterval;
        public boolean touchLocked;
        public ArrayList<CollagePieceGroup> itemGroups;
        public int viewHeight;
        public float pivotX;
        public float[] matrixValues;
        public boolean isAdjusting;
        public Rect clipRectCache;
        public int canvasWidth;
        public List<PieceRow> groupList;
        public Matrix drawMatrix;
        public long lastFrameTime;
        public int columnCount;
        public Paint borderPaint2;
        public RectF applyLayerZoom;
        public ScaleGestureDetector scaleDetector;

        public final void selectTouchedCell(float x, float y, boolean tapAgain) {
            int i, touchedIndex = 0;
            int cellCount = groupList.get(activeGroup).pieces.length;
            // Scans from the last piece down because later pieces are drawn on top, so the topmost
            // piece under the finger wins when pieces overlap.
            for (i = cellCount - 1; i >= 0; i--) {
                if (groupList.get(activeGroup).pieces[i].contains(x, y)) {
                    canvasWidth = i;
                    touchedIndex = 1;
                    break;
                }
            }

            // A repeat tap on the piece that was already selected (only when tapAgain is set) or a
            // tap outside every piece clears the selection instead of reordering.
            if ((lastSelectedIndex == canvasWidth && tapAgain) || touchedIndex == 0) {
                deselectAll();
            } else if (canvasWidth >= 0 && canvasWidth < cellCount) {
                // Move the touched piece, its bitmap and its item to the end so it is drawn on top
                PieceView touchedCell = groupList.get(activeGroup).pieces[canvasWidth];
                Bitmap touchedBitmap = bitmaps[canvasWidth];
                StickerTextHelper touchedItem = photoItems[canvasWidth];
                // Pieces, bitmaps and photoItems are parallel arrays sharing one index, so all
                // three are shifted together. For example, with 4 pieces and index 1 touched,
                // slots 1 and 2 take slots 2 and 3, and the touched entries land in slot 3.
                for (i = 0; i < cellCount; i++) {
                    if (i >= canvasWidth) {
                        if (i < cellCount - 1) {
                            groupList.get(activeGroup).pieces[i] = groupList.get(activeGroup).pieces[i + 1];
                            bitmaps[i] = bitmaps[i + 1];
                            photoItems[i] = photoItems[i + 1];
                        } else {
                            groupList.get(activeGroup).pieces[i] = touchedCell;
                            bitmaps[i] = touchedBitmap;
                            photoItems[i] = touchedItem;
                        }
                    }
                }
                // Keeps lastSelectedIndex pointing at the same piece after the shift. With 4
                // pieces and index 1 moved, a previous index of 1 becomes 3, a previous 3 becomes
                // 2, and 0 is unchanged.
                if (lastSelectedIndex == canvasWidth) {
                    lastSelectedIndex = cellCount - 1;
                } else if (lastSelectedIndex > canvasWidth) {
                    lastSelectedIndex--;
                }
                canvasWidth = cellCount - 1;
                if (canvasWidth >= 0) {
                    if (groupList.get(0).pieces.length > 0) {
                        collageContainer.setVisibility(View.VISIBLE);
                        CollageArtActivity.this.showMenu(10, -1);
                    }
                }
            }
            if (canvasWidth >= 0) {
                // Reads matrix entry 0, the x scale of the selected piece, into pivotX so later
                // scale gestures start from that value.
                groupList.get(activeGroup).pieces[canvasWidth].getValues(matrixValues);
                pivotX = matrixValues[0];
            }
            postInvalidate();
        }

        public void loadCollageBitmap(int size, boolean isAlpha) {

            if (bitmapLoader == null) bitmapLoader = new StickerEditor();


            // The cascade path uses scaleMode 2 and the plain blur uses 1.
            scaleMode = isAlpha ? 2 : 1;
            if (isAlpha) {
                // Entering cascade mode without a border pushes the corner bar to its maximum.
                if (!hasBorder) {
                    cornerSeekBar.setProgress(cornerSeekBar.getMax());
                }
            }
            // At blur 0 the text sticker bitmap is shown as is and the blur value is reset to 0.
            // Any other size blurs that bitmap, or bitmaps[0] when it is missing or recycled.
            if (textStickerView != null && textStickerView.bitmap != null && !textStickerView.bitmap.isRecycled() && size == 0) {
                displayBitmap = textStickerView.bitmap;
                CollageArtActivity.setBlurValue(CollageArtActivity.this, 0);
            } else {
                Bitmap resultBitmap;
                if (textStickerView != null && textStickerView.bitmap != null && !textStickerView.bitmap.isRecycled())
                    resultBitmap = bitmapLoader.applyBlur(CollageArtActivity.this, textStickerView.bitmap, size);
                else
                    resultBitmap = bitmapLoader.applyBlur(CollageArtActivity.this, bitmaps[0], size);

                displayBitmap = resultBitmap;

                CollageArtActivity.setBlurValue(CollageArtActivity.this, bitmapLoader.getBlurLevel());
            }
            if (displayBitmap != null)
                fitBitmapToView(displayBitmap.getWidth(), displayBitmap.getHeight());
            postInvalidate();
        }

        public void fitBitmapToView(float w, float h) {
            float dw, dh;

            // Finds the largest rectangle with width-to-height ratio baseScale:baseRatio that fits
            // in w by h, centred on both axes. For example, with w=1000, h=800 and both values 1,
            // the result is 800x800 at left 100, top 0.
            if (baseRatio * w / baseScale < h) {
                dh = baseRatio * w / baseScale;
                dw = w;
            } else {
                dw = baseScale * h / baseRatio;
                dh = h;
            }
            int left = (int) ((w - dw) / 2.0f);
            int top = (int) ((h - dh) / 2.0f);

            buildLayerOutlines.set(left, top, (int) (left + dw), (int) (top + dh));
        }

        public class RotationListener implements RotateGestureDetector.OnRotateListener {

            @Override
            public void onRotate(RotateGestureDetector rotationDetector) {
                if (canvasWidth >= 0) {
                    float f = rotationDetector.getAngle();
                    activeItem = groupList.get(activeGroup).pieces[canvasWidth];
                    float rotationAngle2 = getRotationAngle(activeItem.matrix);
                    // Snap the rotation when the piece is close to a right angle
                    if ((rotationAngle2 == 0.0f || rotationAngle2 == 90.0f || rotationAngle2 == 180.0f || rotationAngle2 == -180.0f || rotationAngle2 == -90.0f) && Math.abs(currentRotation - f) < 4.0f) {
                        isAdjusting = true;
                        return;
                    }
                    // Each window below replaces f so that the applied step lands the piece
                    // exactly on the nearby right angle instead of a few degrees off.
                    if (Math.abs((rotationAngle2 - currentRotation) + f) < 4.0f) {
                        f = currentRotation - rotationAngle2;
                        isAdjusting = true;
                    }
                    if (Math.abs(90.0f - ((rotationAngle2 - currentRotation) + f)) < 4.0f) {
                        f = (currentRotation + 90.0f) - rotationAngle2;
                        isAdjusting = true;
                    }
                    if (Math.abs(180.0f - ((rotationAngle2 - currentRotation) + f)) < 4.0f) {
                        f = (currentRotation + 180.0f) - rotationAngle2;
                        isAdjusting = true;
                    }
                    if (Math.abs(-180.0f - ((rotationAngle2 - currentRotation) + f)) < 4.0f) {
                        f = (currentRotation - 0.024902344f) - rotationAngle2;
                        isAdjusting = true;
                    }
                    if (Math.abs(-90.0f - ((rotationAngle2 - currentRotation) + f)) < 4.0f) {
                        f = (currentRotation - 0.049804688f) - rotationAngle2;
                        isAdjusting = true;
                    } else {
                        isAdjusting = false;
                    }
                    // Only the change since the last event is applied. currentRotation then stores
                    // the detector angle that step was based on.
                    activeItem.rotate(currentRotation - f);
                    currentRotation = f;
                    invalidate();
                    requestLayout();
                }
            }
        }

        public class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleHandler() {
            }


            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                if (canvasWidth >= 0) {
                    pivotX = scaleGestureDetector.getScaleFactor();
                    if (scaleGestureDetector.isInProgress()) {
                        // Each event's scale factor is clamped to 0.1..5 so a single jumpy gesture
                        // frame cannot collapse or blow up the piece.
                        pivotX = Math.max(0.1f, Math.min(pivotX, 5.0f));
                        activeItem = groupList.get(activeGroup).pieces[canvasWidth];
                    } else {
                        pivotX = Math.max(0.1f, Math.min(pivotX, 5.0f));
                        activeItem = groupList.get(activeGroup).pieces[canvasWidth];
                    }
                    // With a border the piece is scaled without a pivot. Otherwise it scales about
                    // the centre of its own bounds.
                    if (hasBorder) {
                        activeItem.scale(pivotX, pivotX);
                    } else {
                        activeItem.scaleAt(pivotX, pivotX, activeItem.bounds.centerX(), activeItem.bounds.centerY());
                    }
                    invalidate();
                    requestLayout();
                }
                return true;
            }
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap selects without the tap-again toggle, so the piece stays selected
                // before adjustLayerTo runs.
                if (!touchLocked)
                    CollageView.handleTap(CollageArtActivity.this.collageView, e.getX(), e.getY(), false);
                CollageView view = CollageArtActivity.this.collageView;
                // No layer adjustment happens while no group is active.
                if (view.activeGroup < 0) {
                    return false;
                }

                CollageView.adjustLayerTo(view, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Consumes the confirmed single tap because selection has already been handled in
                // onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!touchLocked)
                    CollageView.handleTap(CollageArtActivity.this.collageView, e.getX(), e.getY(), true);
                return true;
            }
        }

        public class RedrawRunnable implements Runnable {

            @Override
            public void run() {
                // Frames to advance are the milliseconds since the last tick divided by
                // frameDuration. For example, 40 ms at a 16 ms frameDuration gives 2.
                // frameDuration must be nonzero or the integer division throws.
                boolean z;
                long nanoTime = System.nanoTime();
                int elapsedFrames =
                        ((int) ((((float) (nanoTime - lastFrameTime)) / 1000000.0f)) / frameDuration);
                // Advances at least one frame per tick so the animation always reaches frameTotal,
                // even when ticks arrive early.
                if (elapsedFrames <= 0) elapsedFrames = 1;
                // The first tick moves exactly one frame, because lastFrameTime has not yet been
                // set by an earlier tick.
                if (frameCounter == 0) {
                    frameCounter += 1;
                } else {
                    frameCounter += elapsedFrames;
                }
                CollageView.applyLayerMatrix(CollageView.this, 0, drawMatrix,
                        getProgressOffset(frameCounter), false);
                if (frameCounter >= frameTotal) {
                    isAnimating = false;
                    z = false;
                } else {
                    z = true;
                }

                if (z) {
                    postDelayed(this, animInterval);
                } else {
                    // When the animation ends, drawMatrix is reset to baseMatrix2 so no partial
                    // step remains.
                    drawMatrix.set(baseMatrix2);
                }
                // Only the area covered by the first piece of the active group is redrawn on each
                // tick.
                groupList.get(activeGroup).pieces[0].drawRect.roundOut(clipRectCache);
                invalidate(clipRectCache);
                lastFrameTime = System.nanoTime();
            }
        }
    }

    public class SwapConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            CollageArtActivity owner = CollageArtActivity.this;
            CollageView view = owner.collageView;
            int selected = view.canvasWidth;
            int target = owner.targetIndex;
            // Swaps the currently selected piece with the chosen target, then clears the swap
            // button so swap mode ends.
            CollageView.swapPieces(view, selected, target, target);
            CollageArtActivity.getSwapButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class EmptyClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }

    public class DiscardClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Only the positive button discards. Negative or neutral buttons leave the collage
            // unchanged.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            CollageArtActivity.this.discardChanges();
        }
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, final View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onDecorateTouchUp(DecorateItem decorate) {
                    // When released, a decoration takes on the current text sticker matrix, if
                    // there is one.
                    Matrix matrix = CollageArtActivity.this.getTextStickerMatrix();
                    if (matrix != null) {
                        decorate.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            int id = bar.getId();
            if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_round) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    CollageView.setRoundness(view, progress);
                }
            } else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_padding) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    CollageView.applyPadding(view, view.activeGroup, progress, false);
                }
            } else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_size) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    CollageView.applyLayerMatrix(view, view.activeGroup, view.drawMatrix, progress, false);
                }
            } else if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_collage_blur) {
                if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_opacity) {
                    if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                        CollageArtActivity.getActiveSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_blur) {
                    if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                        int radius = (int) BlurMath.toRadius(progress);
                        CollageArtActivity.getActiveSticker(CollageArtActivity.this).setBlurSticker(radius);
                    }
                } else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.sbEraser) {
                    // Eraser settings change only on user drags, so setting the bar's progress
                    // from code does not alter the eraser.
                    if (fromUser) {
                        if (CollageArtActivity.getEraserMode(CollageArtActivity.this)
                                == CollageArtActivity.getSizeMode(CollageArtActivity.this)) {
                            CollageArtActivity.getEraserTool(CollageArtActivity.this).setSizeEraser(progress);
                            CollageArtActivity.this.circleSizePaint.setSize(progress);
                        } else if (CollageArtActivity.getEraserMode(CollageArtActivity.this)
                                == CollageArtActivity.getHardnessMode(CollageArtActivity.this)) {
                            CollageArtActivity.getEraserTool(CollageArtActivity.this).setHardnessEraser(progress);
                            CollageArtActivity.this.circleSizePaint.setHardness(progress);
                        }
                    }
                } else {
                    CollageView view;
                    if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_cascade_number) {
                        view = CollageArtActivity.this.collageView;
                        if (view == null) {
                            return;
                        }
                        // A progress of 0 gives one cascade copy, so the count is never zero.
                        view.cascadeCount = progress + 1;
                    } else {
                        if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_collage_border) {
                            return;
                        }
                        CollageArtActivity owner = CollageArtActivity.this;
                        // A non-positive borderScale would zero or flip the border, so it falls
                        // back to 1.
                        if (owner.borderScale <= 0.0F) {
                            owner.borderScale = 1.0F;
                        }
                        float border = progress - 1;
                        CollageArtActivity owner1 = CollageArtActivity.this;
                        // For example, progress 11 with borderScale 1 gives a border width of 10 *
                        // 1 * 0.4 = 4.0.
                        BorderSettings.borderWidth = border * owner1.borderScale * 0.4F;
                        view = owner1.collageView;
                        if (view == null) {
                            return;
                        }
                    }
                    view.invalidate();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (bar.getId() == blackandcolor.photo.editor.color.plash.effect.R.id.sbEraser) {
                CollageArtActivity.this.circleSizePaint.setShow(true);
                CollageArtActivity.this.circleSizePaint.bringToFront();
                CollageArtActivity owner = CollageArtActivity.this;
                // Seeds the size preview with the eraser's current size and hardness before the
                // drag changes them. The preview is hidden again when tracking stops.
                owner.circleSizePaint.setSize(CollageArtActivity.getEraserTool(owner).getSizeEraser());
                CollageArtActivity owner1 = CollageArtActivity.this;
                owner1.circleSizePaint.setHardness(CollageArtActivity.getEraserTool(owner1).getHardness());
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            int id = bar.getId();
            boolean isCascade = false;
            if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_collage_blur
                    && id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_collage_blur_cascade) {
                if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_motion_blur_distance
                        && id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_motion_blur_angle) {
                    if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_focal_zoom_vertical
                            && id
                            != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_focal_zoom_horizontal) {
                        if (id == blackandcolor.photo.editor.color.plash.effect.R.id.sbEraser) {
                            CollageArtActivity.this.circleSizePaint.setShow(false);
                        }
                    } else if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                        // Both focal zoom bars are read together, so releasing either one applies
                        // the pair.
                        CollageArtActivity.getActiveSticker(CollageArtActivity.this)
                                .setFocalZoom(CollageArtActivity.getFocalZoomVerticalBar(CollageArtActivity.this).getProgress(),
                                CollageArtActivity.getFocalZoomHorizontalBar(CollageArtActivity.this).getProgress());
                    }
                } else if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                    // Progress is in tenths. For example, 75 gives a distance of 7.5.
                    float distance = CollageArtActivity.getMotionBlurDistanceBar(CollageArtActivity.this).getProgress() / 10.0F;
                    float angle = CollageArtActivity.getMotionBlurAngleBar(CollageArtActivity.this).getProgress() / 10.0F;
                    CollageArtActivity.getActiveSticker(CollageArtActivity.this).setMotionBlur(distance, angle);
                }
            } else {
                int progress = bar.getProgress();
                // Blur level is a quarter of the progress, kept within 0..25
                float blur = progress / 4.0F;
                if (blur > 25.0F) {
                    blur = 25.0F;
                }
                if (blur < 0.0F) {
                    blur = 0.0F;
                }
                if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_collage_blur_cascade) {
                    isCascade = true;
                }
                CollageArtActivity owner = CollageArtActivity.this;
                SeekBar otherBar;
                if (isCascade) {
                    otherBar = owner.cascadeBlurSeekBar;
                    // Setting progress here calls onProgressChanged, but both blur ids fall
                    // through it without action, so this does not trigger another blur.
                    if (otherBar != null) {
                        otherBar.setProgress(progress);
                    }
                } else {
                    otherBar = owner.collageBlurSeekBar;
                    if (otherBar != null) {
                        otherBar.setProgress(progress);
                    }
                }
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    // The cast truncates, so a blur of 15.75 is applied as 15.
                    view.loadCollageBitmap((int) blur, isCascade);
                }
            }
        }
    }

}
