package com.evrabex.photo.main.activity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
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
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import editorkit.base.app.feature.collage.config.Constants;
import editorkit.base.app.feature.collage.control.CollageController;
import editorkit.base.app.feature.collage.decor.DecorateManager;
import editorkit.base.app.feature.collage.grid.CollagePiece;
import editorkit.base.app.feature.collage.grid.HandleGroup;
import editorkit.base.app.feature.collage.grid.PieceRow;
import editorkit.base.app.feature.collage.grid.PieceView;
import editorkit.base.app.feature.collage.item.DecorateItem;
import editorkit.base.app.feature.collage.layout.CollageLayoutBuilder;
import editorkit.base.app.feature.collage.layout.LayoutCell;
import editorkit.base.app.feature.collage.listener.FrameEditorListener;
import editorkit.base.app.feature.collage.util.ImageUtils;
import editorkit.base.app.feature.sticker.StickerEditorView;
import editorkit.base.app.feature.sticker.text.TextStickerView;
import editorkit.base.app.model.FilterItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements FrameEditorListener, View.OnClickListener {
    /**
     * Static, so the lock is shared by every instance, and every piece built, moved or re-pointed
     * reads its current value.
     */
    public static boolean gridLocked = false;
    public ViewGroup collageContainer;
    public Bitmap deleteIcon;
    public DecorateManager collageAdapter;
    public int canvasHeight;
    public Button firstButton;
    public ColorListPicker colorListPicker;
    public Button backgroundButton;
    public Button customButton;
    public Button ratioButton;
    public RelativeLayout bottomBar;
    public TextStickerView textStickerView;
    public SeekBar opacitySeekBar;
    public FrameLayout contentFrame;
    public SeekBar blurSeekBar;
    public LinearLayout footerLayout;
    public SeekBar cornerSeek;
    public View overlayView;
    public SeekBar cornerSeekBar2;
    public View toolOverlay;
    public SeekBar strokeSeekBar;
    public Animation showAnimation;
    public TextView titleText2;
    public Animation hideAnimation;
    public ImageView previewImage;
    public Animation toolAnimation;
    public ToolItem activeDrawView;
    public Button[] sideButtons;
    public Bitmap[] bitmaps;
    public float dragStartY;
    public StickerEditorView collageData;
    public ViewFlipper viewFlipper;
    public RecyclerView recyclerView;
    public int selectedIndex;
    public ArrayList<FilterItem> colorItems;
    public CollageView collageView;
    public LinearLayout bottomToolLayout;
    public d.b.k.b_2 dialog;
    public int layoutWidth;
    public int layoutHeight;
    public ArrayList<ToolItem> drawViews = new ArrayList<>();
    public Paint borderPaint = new Paint();
    public int brushSize = 11;
    public Activity hostActivity = this;
    public d.m.a.c_2 hostFragmentActivity = this;
    public boolean isSaving = false;
    public int borderMode = 14;
    public Bitmap previewBitmap = null;
    public Context appContext = this;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmClickListener();
    public boolean hasBorder = false;
    public boolean isZoomed = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public float currentScale = 1.0F;
    public boolean filterWarningShown = false;
    public int stickerContainerId = blackandcolor.photo.editor.color.plash.effect.R.id.sticker_grid_fragment_container;
    public int textContainerId = blackandcolor.photo.editor.color.plash.effect.R.id.collage_text_view_fragment_container;
    public int selectedIndex2 = -1;
    public int currentIndex = 0;
    public int previousIndex = 0;

    /**
     * Scans one file per instance. The constructor connects, the scan starts only once the
     * connection is up, and the connection closes after that scan finishes.
     */
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scannerConnection;

        public MediaScannerClient(Context context, File file, String str) {
            this.filePath = file.getAbsolutePath();
            this.scannerConnection = new MediaScannerConnection(context, this);
            // The connection opens asynchronously, so the scan cannot be issued here and waits for
            // onMediaScannerConnected.
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            // The client scans only one file, so the service binding is released as soon as that
            // scan reports back.
            this.scannerConnection.disconnect();
        }
    }

    /**
     * Leaves the button's action to the dialog's default dismissal.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    /**
     * Every added child is cast to DecorateView, so adding any other view type to this container
     * throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(
                    new DecorateView.OnDecorateTouchUpListener() {
                        @Override
                        public void onDecorateTouchUp(DecorateItem decorateItem) {
                            // When a decoration is released it takes the current cell matrix. A
                            // null matrix leaves the item's own transform unchanged.
                            Matrix currentMatrix = CollageArtActivity.this.computeCellMatrix();
                            if (currentMatrix != null) {
                                decorateItem.applyMatrix(currentMatrix);
                            }
                        }
                    });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public class CollageView extends View {
        public Bitmap bitmapBuffer;
        public RectF applyLayerZoom;
        public float lastTouchX;
        public float lastTouchY;
        public int offsetX;
        public int offsetY2;
        public boolean layoutChanged;
        public Bitmap displayBitmap;
        public CollageController controller;
        public float minScale = 0.1F;
        public RectF applyLayerMatrix = new RectF();
        public int colorIndex;
        public int patternIndex;
        public int frameIndex;
        public int shapeIndex;
        public Runnable pendingTask;
        public int getProgressOffset;
        public RectF frameRect;
        public Rect buildLayerOutlines;
        public Paint borderPaint;
        public RectF bottomBounds;
        public int columnCount;
        public float gestureStartX;
        public float gestureStartY;
        public RectF[] cellRects;
        public float strokeWidth;
        public int activeGroup;
        public RectF boundsRect;
        public Matrix baseMatrix;
        public RectF highlightRect;
        public Paint highlightPaint;
        public ArrayList<HandleGroup> itemGroups;
        public Matrix layerMatrix;
        public boolean isAdjusting;
        public Paint bitmapPaint;
        public Paint backgroundPaint;
        public Paint circlePaint;
        public Paint dividerPaint;
        public float cornerScale;
        public RectF clipRectF;
        public int canvasWidth;
        public List<PieceRow> groupList;
        public Matrix baseMatrix2;
        public float focusX;
        public float focusY;
        public int viewWidth;
        public int viewHeight;
        public Paint linePaint;
        public RectF frameBounds;
        public Bitmap bitmapCache;

        public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // applyLayerAlpha is set on ACTION_DOWN when the touch starts on a delete handle.
                // Skipping the tap there stops a delete gesture from also selecting another piece.
                if (!CollageView.this.applyLayerAlpha) {
                    CollageView.tapPiece(CollageArtActivity.this.collageView, event.getX(), event.getY(), false);
                }
                CollageView collage = CollageArtActivity.this.collageView;
                // Without an active layout group there is nothing to restyle. Returning false
                // reports the double tap as unhandled.
                if (collage.activeGroup < 0) {
                    return false;
                }
                CollageView.changeStyle(collage, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Selection already happened in onSingleTapUp, which fires without waiting for the
                // double-tap timeout. This only consumes the event.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (!CollageView.this.applyLayerAlpha) {
                    CollageView.tapPiece(CollageArtActivity.this.collageView, event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            // Both frame sides scale by the view width, so focusX:focusY sets the aspect. With
            // focusX 1 and width 800, gestureStartX is 200. With columnCount 3 the step is 50, so
            // the cells are inset 50, 100 and 150 on each side.
            this.gestureStartX = (this.focusX * width) / 4.0f;
            this.gestureStartY = (this.focusY * width) / 4.0f;
            canvas.save();
            // In mode 2 the bitmap is drawn again into nested, shrinking rects. cellRects must
            // hold at least columnCount entries.
            if (this.getProgressOffset == 2) {
                float f2 = this.gestureStartX / (this.columnCount + 1);
                float f3 = this.gestureStartY / (this.columnCount + 1);
                for (int i = 0; i < this.columnCount; i++) {
                    int i2 = i + 1;
                    this.cellRects[i].set(this.offsetX + (i2 * f2), this.offsetY2 + (i2 * f3), (this.offsetX + (this.focusX * width)) - (i2 * f2), (this.offsetY2 + (this.focusY * width)) - (i2 * f3));
                }
            }
            this.boundsRect.set(this.offsetX, this.offsetY2, this.offsetX + (this.focusX * width), this.offsetY2 + (this.focusY * width));
            canvas.drawPaint(this.backgroundPaint);
            // Mode 0 fills the frame with dividerPaint, while modes 1 and 2 draw displayBitmap
            // into it.
            if (this.getProgressOffset == 0) {
                canvas.drawRect(this.boundsRect, this.dividerPaint);
            }
            // Drawing a recycled bitmap throws, so such a bitmap is skipped rather than drawn.
            if (this.displayBitmap != null && !this.displayBitmap.isRecycled()) {
                int i3 = this.getProgressOffset;
                if (i3 == 1 || i3 == 2) {
                    this.frameRect.set(this.boundsRect);
                    canvas.drawBitmap(this.displayBitmap, this.buildLayerOutlines, this.frameRect, this.bitmapPaint);
                    if (this.getProgressOffset == 2) {
                        for (int i4 = 0; i4 < this.columnCount; i4++) {
                            canvas.drawBitmap(this.displayBitmap, this.buildLayerOutlines, this.cellRects[i4], this.bitmapPaint);
                        }
                    }
                }
            }
            // Without a border the pieces are drawn under the zoom and pan in baseMatrix2. In
            // border mode they are drawn in view coordinates.
            if (!CollageArtActivity.this.hasBorder) {
                canvas.setMatrix(this.baseMatrix2);
            }
            int i5;
            if (CollageArtActivity.this.hasBorder) {
                i5 = 0;
            } else {
                // 31 is Canvas.ALL_SAVE_FLAG. The offscreen layer extends layerPadding past both
                // sides, and its id is passed to each piece's draw. In border mode no layer is
                // made and 0 is passed.
                i5 = canvas.saveLayer(-Constants.layerPadding, 0.0f, width + Constants.layerPadding, height, null, 31);
            }
            for (int i6 = 0; i6 < this.groupList.get(this.activeGroup).pieces.length; i6++) {
                boolean z = i6 == this.groupList.get(this.activeGroup).getSelectedIndex();
                if (CollageArtActivity.this.hasBorder) {
                    // drawFrame is told whether this piece is the touched one (canvasWidth) and
                    // whether a rotation snap is currently held (isAdjusting).
                    this.groupList.get(this.activeGroup).pieces[i6].drawFrame(canvas, width, height, i6 == this.canvasWidth, this.isAdjusting);
                } else {
                    // Tells the piece whether it is the only one in the layout.
                    boolean z2 = this.groupList.get(this.activeGroup).pieces.length == 1;
                    this.groupList.get(this.activeGroup).pieces[i6].draw(canvas, width, height, i5, z, false, z2);
                }
            }
            // The selection outline appears only when the layout has more than one piece.
            if (!CollageArtActivity.this.hasBorder && this.canvasWidth >= 0 && this.groupList.get(0).pieces.length > 1) {
                canvas.drawRect(this.groupList.get(this.activeGroup).pieces[this.canvasWidth].bounds, this.borderPaint);
            }
            Bitmap bitmap = this.bitmapBuffer;
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(this.bitmapBuffer, null, this.applyLayerZoom, this.bitmapPaint);
            }
            // Restoring drops the piece transform. The four bands are then painted with the
            // background around boundsRect: the top and bottom span the full width, and the left
            // and right span only the frame height. This hides rotated or scaled content that
            // spills past the frame.
            if (CollageArtActivity.this.hasBorder) {
                canvas.restore();
                this.applyLayerMatrix.set(0.0f, 0.0f, canvas.getWidth(), this.boundsRect.top);
                this.highlightRect.set(0.0f, this.boundsRect.top, this.boundsRect.left, this.boundsRect.bottom);
                this.clipRectF.set(this.boundsRect.right, this.boundsRect.top, canvas.getWidth(), this.boundsRect.bottom);
                this.bottomBounds.set(0.0f, this.boundsRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(this.applyLayerMatrix, this.backgroundPaint);
                canvas.drawRect(this.highlightRect, this.backgroundPaint);
                canvas.drawRect(this.clipRectF, this.backgroundPaint);
                canvas.drawRect(this.bottomBounds, this.backgroundPaint);
            } else if (this.offsetX == 0) {
                canvas.restore();
                // Masks are drawn with baseMatrix, not baseMatrix2, so zooming does not move them.
                canvas.setMatrix(this.baseMatrix);
                canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.offsetY2, this.backgroundPaint);
                canvas.drawRect(this.offsetX, this.offsetY2 + (this.focusY * width), this.viewWidth, this.viewHeight, this.backgroundPaint);
            } else {
                canvas.restore();
                if (this.offsetY2 == 0) {
                    canvas.setMatrix(this.baseMatrix);
                    canvas.drawRect(0.0f, 0.0f, this.offsetX, this.viewHeight, this.backgroundPaint);
                    canvas.drawRect(this.offsetX + (this.focusX * width), this.offsetY2, this.viewWidth, this.viewHeight, this.backgroundPaint);
                }
            }
            // Handles are drawn after the masks so they stay on top. They use the zoom matrix
            // shifted by the frame offset because handle centers are stored relative to the frame
            // origin.
            if (!CollageArtActivity.this.hasBorder && this.itemGroups != null && this.itemGroups.get(this.activeGroup).showHandles) {
                canvas.setMatrix(this.baseMatrix2);
                canvas.translate(this.offsetX, this.offsetY2);
                ArrayList<CollagePiece> arrayList = this.itemGroups.get(this.activeGroup).handles;
                if (arrayList != null && !arrayList.isEmpty()) {
                    for (int i7 = 0; i7 < arrayList.size(); i7++) {
                        if (!arrayList.get(i7).hidden) {
                            // -1 is opaque white. Only the selected handle gets the highlight
                            // color.
                            this.circlePaint.setColor(-1);
                            if (this.itemGroups.get(this.activeGroup).selectedHandle == i7) {
                                this.circlePaint.setColor(d.i.e.a.b(CollageArtActivity.this.appContext, blackandcolor.photo.editor.color.plash.effect.R.color.collage_double_arrow_selected));
                            }
                            canvas.drawCircle(arrayList.get(i7).center.x, arrayList.get(i7).center.y, this.cornerScale, this.circlePaint);
                            canvas.drawCircle(arrayList.get(i7).center.x, arrayList.get(i7).center.y, this.cornerScale, this.highlightPaint);
                            this.layerMatrix.reset();
                            // The arrow is centered on the handle, then turned by -atan(1/slope)
                            // degrees around it. A slope of 1 gives -45. A slope of 0 gives 1/0 =
                            // Infinity in float and then -90, without any exception.
                            this.layerMatrix.postTranslate(arrayList.get(i7).center.x - (this.bitmapCache.getWidth() / 2), arrayList.get(i7).center.y - (this.bitmapCache.getHeight() / 2));
                            this.layerMatrix.postRotate(-((float) Math.toDegrees(Math.atan(1.0f / arrayList.get(i7).slope))), arrayList.get(i7).center.x, arrayList.get(i7).center.y);
                            canvas.drawBitmap(this.bitmapCache, this.layerMatrix, this.circlePaint);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event before the action switch. In border mode the event is
            // also forwarded to the touch handler.
            this.scaleDetector.onTouchEvent(event);
            this.gestureDetector.handleEvent(event);
            if (CollageArtActivity.this.hasBorder) {
                CollageArtActivity.getTouchHandler(CollageArtActivity.this).processTouch(event);
            }
            // 255 is ACTION_MASK. The codes handled are 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL and 6
            // POINTER_UP. Other actions fall through to the sticker update at the end.
            int actionMasked = event.getAction() & 255;
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked != 2) {
                        if (actionMasked != 3) {
                            if (actionMasked == 6) {
                                this.currentRotation = 0.0f;
                                // 65280 >> 8 gives the index of the pointer leaving. If that is
                                // the tracked pointer, tracking moves to index 1 when index 0 left
                                // and to index 0 otherwise.
                                int action = (event.getAction() & 65280) >> 8;
                                if (event.getPointerId(action) == this.clearSelection) {
                                    int i = action == 0 ? 1 : 0;
                                    this.lastTouchX = event.getX(i);
                                    this.rotationAngle = event.getY(i);
                                    this.clearSelection = event.getPointerId(i);
                                }
                            }
                        } else {
                            // Unlike UP, CANCEL neither clears the selected handle nor opens the
                            // delete dialog.
                            this.clearSelection = -1;
                            this.isSwapping = false;
                            this.applyLayerAlpha = false;
                        }
                    } else if (!this.applyLayerAlpha) {
                        // Positions come from the tracked pointer id, not from index 0, so a
                        // second finger does not make the piece jump.
                        int findPointerIndex = event.findPointerIndex(this.clearSelection);
                        float x = event.getX(findPointerIndex);
                        float y = event.getY(findPointerIndex);
                        if (!CollageArtActivity.this.hasBorder && this.itemGroups != null && !this.itemGroups.isEmpty() && this.itemGroups.get(this.activeGroup).showHandles && this.itemGroups.get(this.activeGroup).selectedHandle >= 0) {
                            if (this.itemGroups != null && !this.itemGroups.isEmpty()) {
                                if (this.itemGroups.get(this.activeGroup).selectedHandle >= 0) {
                                    this.baseMatrix2.getValues(this.startValues);
                                    // offsetY and lastTouchY hold the previous touch in frame
                                    // coordinates. If offsetX is 40 and the previous x was 140,
                                    // offsetY is 100, so a new x of 150 moves the handle by 10.
                                    this.itemGroups.get(this.activeGroup).moveSelectedHandle((x - this.offsetY) - this.offsetX, (y - this.lastTouchY) - this.offsetY2);
                                    this.offsetY = x - this.offsetX;
                                    this.lastTouchY = y - this.offsetY2;
                                    this.itemGroups.get(this.activeGroup).update();
                                    for (int i2 = 0; i2 < this.groupList.get(this.activeGroup).pieces.length; i2++) {
                                        // After a handle moves, every piece re-reads its points.
                                        // The spacing is reapplied at zoomLevel once per piece,
                                        // because the call sits inside the loop.
                                        this.groupList.get(this.activeGroup).pieces[i2].applyPoints(this.groupList.get(this.activeGroup).pieces[i2].points, CollageArtActivity.gridLocked);
                                        applyPieceSpacing(this.activeGroup, this.zoomLevel, true);
                                    }
                                    invalidate();
                                }
                                // Returns before the sticker matrix update at the end of the
                                // method.
                                return true;
                            }
                        }
                        // With nothing selected, the move itself tries to pick a piece, so sliding
                        // onto one starts dragging it.
                        if (this.canvasWidth < 0) {
                            handleTouch(x, y, false);
                        }
                        if (this.canvasWidth >= 0) {
                            if (CollageArtActivity.this.hasBorder && this.isSwapping) {
                                this.matrixValues = this.groupList.get(this.activeGroup).pieces[this.canvasWidth].getCenter();
                                // Negated to match the sign that ACTION_DOWN used for
                                // lastDistance.
                                float angle = -ImageUtils.getAngle(x, y, this.matrixValues[0], this.matrixValues[1]);
                                float rotationAngle = getRotationAngle(this.groupList.get(this.activeGroup).pieces[this.canvasWidth].matrix);
                                // Already at a right angle and within 4 degrees of the last angle:
                                // the snap is held and no rotation is applied.
                                if ((rotationAngle == 0.0f || rotationAngle == 90.0f || rotationAngle == 180.0f || rotationAngle == -180.0f || rotationAngle == -90.0f) && Math.abs(this.lastDistance - angle) < 4.0f) {
                                    this.isAdjusting = true;
                                } else {
                                    // Snap to the nearest multiple of 90 degrees when within 4 degrees of it
                                    if (Math.abs((rotationAngle - this.lastDistance) + angle) < 4.0f) {
                                        angle = this.lastDistance - rotationAngle;
                                        this.isAdjusting = true;
                                    } else if (Math.abs(90.0f - ((rotationAngle - this.lastDistance) + angle)) < 4.0f) {
                                        angle = (this.lastDistance + 90.0f) - rotationAngle;
                                        this.isAdjusting = true;
                                    } else if (Math.abs(180.0f - ((rotationAngle - this.lastDistance) + angle)) < 4.0f) {
                                        angle = (this.lastDistance + 180.0f) - rotationAngle;
                                        this.isAdjusting = true;
                                    } else if (Math.abs(-180.0f - ((rotationAngle - this.lastDistance) + angle)) < 4.0f) {
                                        angle = (this.lastDistance + -180.0f) - rotationAngle;
                                        this.isAdjusting = true;
                                    } else {
                                        if (Math.abs(-90.0f - ((rotationAngle - this.lastDistance) + angle)) < 4.0f) {
                                            angle = (this.lastDistance + -90.0f) - rotationAngle;
                                            this.isAdjusting = true;
                                        } else {
                                            this.isAdjusting = false;
                                        }
                                    }
                                    // Rotates by the change since the last step, and lastDistance
                                    // becomes the new reference. Example: rotationAngle 88,
                                    // lastDistance 10, angle 11 gives 89, which is within 4 of 90,
                                    // so angle becomes 10 + 90 - 88 = 12.
                                    this.groupList.get(this.activeGroup).pieces[this.canvasWidth].rotate(this.lastDistance - angle);
                                    this.lastDistance = angle;
                                }
                                // The scale factor is the current distance to the piece center
                                // divided by the distance at lastPoint. For example, 150 over 100
                                // gives 1.5. Below minScale, only growth is accepted.
                                float sqrt = (float) Math.sqrt(((x - this.matrixValues[0]) * (x - this.matrixValues[0])) + ((y - this.matrixValues[1]) * (y - this.matrixValues[1])));
                                float sqrt2 = (float) Math.sqrt((((this.lastPoint.x - this.matrixValues[0]) * (this.lastPoint.x - this.matrixValues[0])) + ((this.lastPoint.y - this.matrixValues[1]) * (this.lastPoint.y - this.matrixValues[1]))));
                                float v = this.groupList.get(this.activeGroup).pieces[this.canvasWidth].getScale();
                                float f2 = this.minScale;
                                if (v >= f2 || (v < f2 && sqrt / sqrt2 > 1.0f)) {
                                    this.groupList.get(this.activeGroup).pieces[this.canvasWidth].scale(sqrt / sqrt2, sqrt / sqrt2);
                                    // lastPoint moves only when a scale is applied, so a rejected
                                    // shrink is measured from the same reference on the next move.
                                    this.lastPoint.set(x, y);
                                }
                            } else {
                                // A plain drag translates by the change since the last move. Here
                                // rotationAngle holds the previous Y of the tracked pointer.
                                this.groupList.get(this.activeGroup).pieces[this.canvasWidth].translate(x - this.lastTouchX, y - this.rotationAngle, CollageArtActivity.gridLocked);
                                this.lastTouchX = x;
                                this.rotationAngle = y;
                            }
                            invalidate();
                        }
                    }
                } else {
                    // Ends a handle drag: a final update and re-layout, then the handle is
                    // deselected.
                    if (!CollageArtActivity.this.hasBorder && this.itemGroups != null && !this.itemGroups.isEmpty() && this.itemGroups.get(this.activeGroup).showHandles && this.itemGroups.get(this.activeGroup).selectedHandle >= 0) {
                        this.itemGroups.get(this.activeGroup).update();
                        for (int i3 = 0; i3 < this.groupList.get(this.activeGroup).pieces.length; i3++) {
                            this.groupList.get(this.activeGroup).pieces[i3].applyPoints(this.groupList.get(this.activeGroup).pieces[i3].points, CollageArtActivity.gridLocked);
                            applyPieceSpacing(this.activeGroup, this.zoomLevel, true);
                        }
                        this.itemGroups.get(this.activeGroup).selectedHandle = -1;
                    }
                    this.isAdjusting = false;
                    this.clearSelection = -1;
                    // The delete dialog depends only on where the gesture began, not on where it
                    // was released.
                    if (this.applyLayerAlpha) {
                        CollageArtActivity.this.showDeleteDialog();
                    }
                    this.isSwapping = false;
                    this.applyLayerAlpha = false;
                    invalidate();
                }
            } else {
                // Keeps the previous selection before handleTouch can replace it.
                this.lastSelectedIndex = this.canvasWidth;
                float x2 = event.getX();
                float y2 = event.getY();
                this.lastTouchX = x2;
                this.rotationAngle = y2;
                this.isAdjusting = false;
                this.clearSelection = event.getPointerId(0);
                // Whether the gesture rotates or deletes is decided once here from the touch-down
                // point. The start point and start angle are recorded for the rotate and scale
                // math.
                if (CollageArtActivity.this.hasBorder && this.canvasWidth >= 0) {
                    this.lastPoint.set(x2, y2);
                    this.matrixValues = this.groupList.get(this.activeGroup).pieces[this.canvasWidth].getCenter();
                    if (this.matrixValues != null) {
                        this.lastDistance = -ImageUtils.getAngle(x2, y2, this.matrixValues[0], this.matrixValues[1]);
                    }
                    this.isSwapping = this.groupList.get(this.activeGroup).pieces[this.canvasWidth].isOnRotateHandle(x2, y2);
                    this.applyLayerAlpha = this.groupList.get(this.activeGroup).pieces[this.canvasWidth].isOnDeleteHandle(x2, y2);
                } else {
                    handleTouch(x2, y2, false);
                }
                if (!CollageArtActivity.this.hasBorder && this.itemGroups != null && !this.itemGroups.isEmpty() && this.itemGroups.get(this.activeGroup).showHandles) {
                    this.baseMatrix2.getValues(this.startValues);
                    float[] fArr = this.startValues;
                    float f4 = fArr[0];
                    float f5 = fArr[2];
                    float f6 = fArr[5];
                    this.offsetY = x2 - this.offsetX;
                    this.lastTouchY = y2 - this.offsetY2;
                    // Undoes baseMatrix2's translation (values 2 and 5) and scale (value 0), then
                    // subtracts the frame offset. With scale 2, translation 100, x 300 and offsetX
                    // 20, the result is 80. Only the X scale is used, so both axes must share it.
                    float f7 = ((x2 - f5) / f4) - this.offsetX;
                    float f8 = ((y2 - f6) / f4) - this.offsetY2;
                    this.itemGroups.get(this.activeGroup).selectedHandle = -1;
                    for (int i4 = 0; i4 < this.itemGroups.get(this.activeGroup).handles.size(); i4++) {
                        CollagePiece collagePiece = this.itemGroups.get(this.activeGroup).handles.get(i4);
                        // The hit radius is divided by the zoom so the target keeps its on-screen
                        // size. Hidden handles are skipped, and when handles overlap the last
                        // match wins.
                        if (collagePiece.contains(f7, f8, (this.cornerScale * 2.0f) / f4) && !collagePiece.hidden) {
                            this.itemGroups.get(this.activeGroup).selectedHandle = i4;
                        }
                    }
                    if (this.itemGroups.get(this.activeGroup).selectedHandle >= 0) {
                        beginGroupDrag();
                    }
                    return true;
                }
            }
            CollageArtActivity collageArtActivity = CollageArtActivity.this;
            // Every path that reaches here pushes the current cell matrix to the stickers.
            collageArtActivity.applyMatrixToStickers(collageArtActivity.computeCellMatrix());
            return true;
        }

        public final void buildLayout(int imageCount, int size, int sizeHint) {
            // Both lists are cleared together so that layerScales[i] always belongs to
            // groupList[i].
            this.groupList.clear();
            this.layerScales.clear();
            // size is passed as both width and height, so the layout is built on a square.
            CollageLayoutBuilder layoutBuilder = CollageLayoutBuilder.create(CollageArtActivity.this, imageCount, size, size, CollageArtActivity.this.hasBorder);
            // Every layout's array is sized from the first layout. Only imageCount entries are
            // filled, so pieceCount must be at least imageCount and bitmaps must hold imageCount
            // entries.
            int pieceCount = layoutBuilder.layouts.get(0).points.size();
            for (int i4 = 0; i4 < layoutBuilder.layouts.size(); i4++) {
                PieceView[] pieceViewArr = new PieceView[pieceCount];
                for (int i5 = 0; i5 < imageCount; i5++) {
                    int i6 = -1;
                    boolean z = false;
                    // A cell whose index matches marks this image as shaped. If several cells
                    // match, the last one decides the shape.
                    if (layoutBuilder.layouts.get(i4).cells != null && !layoutBuilder.layouts.get(i4).cells.isEmpty()) {
                        Iterator<LayoutCell> it = layoutBuilder.layouts.get(i4).cells.iterator();
                        while (it.hasNext()) {
                            LayoutCell next = it.next();
                            if (i5 == next.index) {
                                i6 = next.shape;
                                z = true;
                            }
                        }
                    }
                    if (z) {
                        PointF[] pointFArr = layoutBuilder.layouts.get(i4).points.get(i5);
                        Bitmap bitmap = CollageArtActivity.this.bitmaps[i5];
                        int i8 = this.offsetX;
                        int i9 = this.offsetY2;
                        boolean z2 = CollageArtActivity.this.hasBorder;
                        Bitmap bitmap2 = CollageArtActivity.this.currentBitmap;
                        Bitmap bitmap3 = CollageArtActivity.this.previewBitmap;
                        boolean shaped = layoutBuilder.layouts.get(i4).isShaped();
                        boolean z3 = CollageArtActivity.gridLocked;
                        pieceViewArr[i5] = new PieceView(pointFArr, bitmap, null, i8, i9, z2, i5, false, bitmap2, bitmap3, this.viewWidth, shaped, i6, size, size, z3);
                        if (CollageArtActivity.this.hasBorder) {
                            pieceViewArr[i5].setFrame(CollageArtActivity.this.frameDrawable);
                        }
                    } else {
                        // The layout's selected index gets 4 here and every other piece gets 1.
                        // Shaped pieces, built above, take no edges.
                        int i10 = i5 == layoutBuilder.layouts.get(i4).getSelectedIndex() ? 4 : 1;
                        PointF[] pointFArr2 = layoutBuilder.layouts.get(i4).points.get(i5);
                        Bitmap bitmap4 = CollageArtActivity.this.bitmaps[i5];
                        int[] edges = layoutBuilder.layouts.get(i4).getEdges(i5);
                        int i11 = this.offsetX;
                        int i12 = this.offsetY2;
                        boolean z4 = CollageArtActivity.this.hasBorder;
                        Bitmap bitmap5 = CollageArtActivity.this.currentBitmap;
                        Bitmap bitmap6 = CollageArtActivity.this.previewBitmap;
                        boolean shaped2 = layoutBuilder.layouts.get(i4).isShaped();
                        boolean z5 = CollageArtActivity.gridLocked;
                        pieceViewArr[i5] = new PieceView(pointFArr2, bitmap4, edges, i11, i12, z4, i5, false, bitmap5, bitmap6, this.viewWidth, i10, shaped2, size, size, z5);
                        if (CollageArtActivity.this.hasBorder) {
                            pieceViewArr[i5].setFrame(CollageArtActivity.this.frameDrawable);
                        }
                    }
                }
                this.layerScales.add(Float.valueOf(computeLayerScale(pieceViewArr)));
                List<PieceRow> arrayList = this.groupList;
                PieceRow pieceRow = new PieceRow(pieceViewArr);
                pieceRow.info = layoutBuilder.layouts.get(i4).info;
                pieceRow.setSelectedIndex(layoutBuilder.layouts.get(i4).getSelectedIndex());
                arrayList.add(pieceRow);
            }
            // Spacing and the starting matrix apply only without a border. A single image gets no
            // spacing and is given false in the last argument.
            if (!CollageArtActivity.this.hasBorder) {
                if (imageCount != 1) {
                    for (int i13 = 0; i13 < this.groupList.size(); i13++) {
                        applyPieceSpacing(i13, getResources().getInteger(blackandcolor.photo.editor.color.plash.effect.R.integer.default_space_value), false);
                    }
                    setPieceMatrix(0, this.baseMatrix2, getResources().getInteger(blackandcolor.photo.editor.color.plash.effect.R.integer.default_ssize_value), true);
                } else if (CollageArtActivity.this.bitmaps.length == 1) {
                    setPieceMatrix(0, this.baseMatrix2, getResources().getInteger(blackandcolor.photo.editor.color.plash.effect.R.integer.default_ssize_value), false);
                }
            }
            if (!CollageArtActivity.this.hasBorder) {
                // For example, focusX 1, focusY 0.75 and size 1000 give a 1000 x 750 canvas.
                setCanvasSize((int) (this.focusX * size), (int) (this.focusY * size));
            }
        }
    }
}
