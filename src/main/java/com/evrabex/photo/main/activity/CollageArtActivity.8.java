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
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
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
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;

import app.photo.kit.collage.canvas.frame.FrameSupport;
import app.photo.kit.collage.canvas.image.StickerEditor;
import app.photo.kit.collage.canvas.image.storage.StorageUtils;
import app.photo.kit.collage.canvas.layout.CollageLayoutBuilder;
import app.photo.kit.collage.canvas.layout.LayoutCell;
import app.photo.kit.collage.canvas.piece.CollagePieceGroup;
import app.photo.kit.collage.canvas.piece.PieceRow;
import app.photo.kit.collage.canvas.piece.PieceView;
import app.photo.kit.collage.canvas.sticker.FrameEditorListener;
import app.photo.kit.collage.canvas.sticker.FrameOverlayView;
import app.photo.kit.collage.canvas.sticker.StickerData;
import app.photo.kit.collage.canvas.text.CollageStateHelper;
import app.photo.kit.collage.canvas.text.DecorateItem;
import app.photo.kit.collage.canvas.text.TextData;
import app.photo.kit.collage.canvas.text.TextStickerView;
import app.photo.kit.collage.canvas.util.ImageUtils;
import app.photo.kit.collage.control.CollageControl;
import app.photo.kit.collage.control.menu.MenuController;
import app.photo.kit.collage.filter.adapter.FilterAdapter;
import app.photo.kit.collage.tools.ToolHelper;
import app.photo.kit.model.ModelItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2
        implements FrameEditorListener, View.OnClickListener {

    /**
     * Static, so the grid lock is shared by every instance of this screen.
     */
    public static boolean gridLocked = false;
    public ViewGroup collageContainer;
    public FrameSupport frameSupport;
    public int selectedOption;
    public Button actionButton;
    public Button backButton;
    public Button closeButton;
    public NinePatchDrawable frameDrawable;
    public MenuController menuController;
    public RelativeLayout rootLayout;
    public FrameLayout canvasFrame;
    public SeekBar cornerSeekBar;
    public LinearLayout footerLayout;
    public SeekBar strokeSeekBar;
    public View overlayView;
    public SeekBar sizeSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;
    public Animation fadeInAnimation;
    public TextView titleText2;
    public ImageView previewImage;
    public ToolItem toolItem;
    public CircleSizePaint circleSizePaint;
    public FrameLayout stickerLayout;
    public Bitmap[] bitmaps;
    public RecyclerView colorListView;
    public FilterAdapter filterAdapter;
    public CollageControl collageData;
    public ViewFlipper viewFlipper;
    public String[] labels;
    public RecyclerView recyclerView;
    public int canvasSize;
    public ArrayList<ModelItem> items;
    public CollageView collageView;
    public LinearLayout toolsLayout;
    public d.b.k.b_2 dialog;
    public int imageCount;
    public ToolHelper toolHelper;
    public int selectedTool;
    public ArrayList<ToolItem> toolItems = new ArrayList<>();
    public Paint paint = new Paint();
    public int defaultLevel = 11;
    public Activity activity = this;
    public d.m.a.c_2 hostActivity = this;
    public boolean changed = false;
    public int defaultCount = 14;
    public Bitmap currentBitmap = null;
    public Bitmap previewBitmap = null;
    public Context appContext = this;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmClickListener();
    public boolean hasBorder = false;
    public boolean isModified = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public float baseScale = 1.0F;
    public float baseRatio = 1.0F;
    /**
     * -1 means no item is selected.
     */
    public int selectedIndex2 = -1;
    public int selectedCount = 0;

    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        public MediaScannerClient(Context context, File file, String type) {
            // connect is asynchronous. The scan starts in onMediaScannerConnected, and the
            // connection is closed only after the scan completes.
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

    public class PositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            // canvasWidth2 serves as the selected cell index here. canvasSize is passed as both
            // dimensions.
            int selected = view.canvasWidth2;
            int size = activity.canvasSize;
            CollageView.swapCells(view, selected, size, size);
            CollageArtActivity.getDiscardButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NegativeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    Matrix matrix = CollageArtActivity.this.computeCellMatrix();
                    // Without a cell matrix the item is left as it was.
                    if (matrix != null) {
                        item.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public class CollageView extends View {
        public RectF bottomBounds;
        public float startX;
        public float startY;
        public int offsetX;
        public int offsetY2;
        public Bitmap displayBitmap;
        public StickerEditor bitmapLoader;
        public float minScale = 0.1F;
        public RectF applyLayerMatrix = new RectF();
        public int edgeOffset;
        public int animInterval;
        public int viewHeight2;
        public Runnable redrawTask;
        public int getProgressOffset;
        public Rect buildLayerOutlines;
        public Paint fillPaint;
        public RectF highlightRect;
        public float touchX;
        public RectF[] cellRects;
        public float touchY;
        public int activeGroup;
        public int frameTotal;
        public Matrix baseMatrix;
        public RectF bottomLeftRect;
        public ArrayList<CollagePieceGroup> itemGroups;
        public int frameCounter;
        public int canvasWidth2;
        public List<PieceRow> groupList;
        public Matrix baseMatrix2;
        public float layerScale;
        public ArrayList<Float> layerScales;
        public float[] endValues;
        public float focusX;
        public float focusY;
        public int viewWidth;
        public RectF touchBounds;
        public RectF boundsRect;
        public Bitmap maskBitmap;

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                // While applyLayerAlpha is set, taps do not change the selection.
                if (!view.applyLayerAlpha) {
                    CollageView.handleTap(view.outerActivity().collageView, event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView;
                // With no active layout the double tap is not consumed. Otherwise it zooms by one
                // step.
                if (current.activeGroup < 0) {
                    return false;
                }
                CollageView.zoomBy(current, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Selection is done on tap-up rather than on confirmation, so it does not wait for
                // the double-tap timeout.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.applyLayerAlpha) {
                    CollageView.handleTap(view.outerActivity().collageView, event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        // Removes the picture at the given index and rebuilds every layout with one cell less.
        public final void removeImage(int index, int canvasw, int canvash) {
            // The old pieces are kept before groupList is cleared, because the bordered branch
            // below copies their bounds.
            PieceView[] pieceView = groupList.get(0).pieces;
            if (index < 0 || index >= groupList.get(0).pieces.length) {
                return;
            }
            int count = groupList.get(0).pieces.length - 1;

            Bitmap[] arrBit = new Bitmap[count];
            Bitmap[] newbitmaps = new Bitmap[count];
            int j = 0;
            // Walks the old picture count and skips index, so the survivors keep their order.
            // Removing index 1 of 0..3 leaves old 0, 2 and 3 as new 0, 1 and 2.
            for (int i = 0; i < count + 1; i++) {
                if (i != index) {
                    arrBit[j] = groupList.get(0).pieces[i].getBitmap();
                    newbitmaps[j] = bitmaps[i];
                    j++;
                }
            }
            // The removed bitmaps are recycled only after the survivors have been copied out.
            bitmaps[index].recycle();

            groupList.get(0).pieces[index].getBitmap().recycle();
            groupList.clear();

            layerScales.clear();

            // canvasw is passed for both width and height, so the layouts are built square.
            CollageLayoutBuilder collageALayoutBuilder = CollageLayoutBuilder.build(
                    CollageArtActivity.this, count, canvasw, canvasw, hasBorder);
            int cellCount = collageALayoutBuilder.layouts.get(0).points.size();
            bitmaps = newbitmaps;
            for (int i = 0; i < collageALayoutBuilder.layouts.size(); i++) {
                // Arrays are sized from the first layout's cell count but filled for count
                // pictures.
                PieceView[] pieceViews = new PieceView[cellCount];
                for (int j1 = 0; j1 < count; j1++) {
                    boolean isHighLightLine = false;
                    int highLightLinePosition = -1;
                    if (collageALayoutBuilder.layouts.get(i).highlightLines != null
                            && !collageALayoutBuilder.layouts.get(i).highlightLines.isEmpty()) {
                        // If several highlight lines name this cell, the last one sets the
                        // position. Such cells get the picture from bitmaps and no corners.
                        for (LayoutCell l : collageALayoutBuilder.layouts.get(i).highlightLines) {
                            if (j1 == l.index) {
                                isHighLightLine = true;
                                highLightLinePosition = l.position;
                            }
                        }
                    }

                    int cornerCount = collageALayoutBuilder.layouts.get(i).getSelectedIndex();

                    if (isHighLightLine) {
                        pieceViews[j1] = new PieceView(
                                collageALayoutBuilder.layouts.get(i).points.get(j1), bitmaps[j1], null, offsetX, offsetY2,
                                hasBorder, j1, false, currentBitmap, previewBitmap, viewWidth,
                                collageALayoutBuilder.layouts.get(i).isShaped(), highLightLinePosition, canvasw, canvasw,
                                gridLocked);
                        if (hasBorder) {
                            pieceViews[j1].setFrameDrawable(frameDrawable);
                        }
                    } else {
                        pieceViews[j1] = new PieceView(
                                collageALayoutBuilder.layouts.get(i).points.get(j1), arrBit[j1],
                                collageALayoutBuilder.layouts.get(i).getCorners(j1), offsetX, offsetY2, hasBorder, j1, true,
                                currentBitmap, previewBitmap, viewWidth,
                                (j1 == cornerCount) ? 4 : 1, collageALayoutBuilder.layouts.get(i).isShaped(), canvasw,
                                canvasw, gridLocked);
                        if (hasBorder)
                            pieceViews[j1].setFrameDrawable(frameDrawable);
                    }

                }
                if (hasBorder) {
                    // keep the old cells' bounds, shifted past the removed one
                    for (int k = 0; k < pieceView.length; k++) {
                        if (k < index) {
                            pieceViews[k].bounds.set(pieceView[k].bounds);
                        }
                        if (k > index) {
                            pieceViews[k - 1].bounds.set(pieceView[k].bounds);
                        }
                    }
                }
                PieceRow pieceRow = new PieceRow(pieceViews);
                pieceRow.shape = collageALayoutBuilder.layouts.get(i).shape;
                pieceRow.setSelectedIndex(collageALayoutBuilder.layouts.get(i).getSelectedIndex());
                groupList.add(pieceRow);
                // layerScales is kept parallel to groupList, one ratio per layout.
                layerScales.add(computeRatio(pieceViews));
            }
            activeGroup = 0;
            outerActivity().collageData.selectedIndex = 0;
            // countResources is indexed by count - 1, so at least one picture must remain.
            outerActivity().collageData.setSelectedResource(CollageLayoutBuilder.countResources[count - 1]);
            outerActivity().collageData.refresh();


            if (!hasBorder) {
                layoutItems(canvasw, canvash);
            }

            rebuildGroups();
            invalidate();
            // When one picture is left, the canvas state is cleared and its item scale is reset.
            if (count == 1) {
                CollageArtActivity.clearCanvasState(CollageArtActivity.this);
            }
            if (count == 1) {
                setItemScale(0, 0, false);
                if (layerScale == 1) {
                    if (!hasBorder) {
                        applyItemMatrix(0, baseMatrix2,
                                getResources()
                                        .getInteger(blackandcolor.photo.editor.color.plash.effect.R.integer.default_ssize_value),
                                true);
                    }
                }
            }
            if (!hasBorder) {
                updateLayout((int) (focusX * canvasw),
                        (int) (focusY * canvasw));
            }
        }

        public void cropBitmap(int cx, int cy, int crzW, int crzH, Bitmap bit, boolean insertFrame, boolean flag) {
            int Width = bit.getWidth();
            int Height = bit.getHeight();
            if (crzW > Width) {
                crzW = Width;
            }
            if (crzH > Height) {
                crzH = Height;
            }
            crzW -= cx;
            // Sizes become width and height measured from cx and cy. A bitmap 800 wide with crzW
            // 1000 and cx 100 is clamped to 800 and gives a width of 700. A zero or negative size
            // does nothing and leaves bit alive.
            if (crzW > 0) {
                crzH -= cy;
                if (crzH > 0) {
                    Bitmap b = null;
                    if (Build.VERSION.SDK_INT < 12) {
                        b = StickerEditor.createBitmap(bit, cx, cy, crzW, crzH, false);
                    } else {
                        b = Bitmap.createBitmap(bit, cx, cy, crzW, crzH);
                    }
                    // createBitmap may hand back the source itself, so the source is recycled only
                    // when a new bitmap was made.
                    if (bit != b)
                        bit.recycle();
                    // With insertFrame set, bitmaps is left untouched. Without flag, the pieces
                    // are not updated.
                    if (!insertFrame)
                        bitmaps[canvasWidth2] = b;
                    if (!flag)
                        return;
                    for (int row = 0; row < this.groupList.size(); row++) {
                        // The same cropped bitmap goes into the selected cell of every layout row.
                        this.groupList.get(row).pieces[canvasWidth2]
                                .updateBitmap(b, false, gridLocked);
                        if (outerActivity().hasBorder) {
                            this.groupList.get(row).pieces[canvasWidth2].refreshFrame();
                        }
                    }
                }
            }
        }


        public float getRotationAngle(Matrix matrix) {
            matrix.getValues(endValues);
            // Converts the first two matrix values to degrees (57.29… degrees per radian) and
            // rounds to a whole degree. A 90° rotation gives values 0 and -1, so this returns -90.
            // endValues must hold at least nine floats.
            return (float) Math.round(57.29577951308232d * Math.atan2((double) endValues[1], (double) endValues[0]));
        }

        public PointF getScaleFactor() {
            focusY = 1.0f;
            focusX = 1.0f;
            // focusY starts as the ratio baseRatio / baseScale. Without a border, ratios above
            // 1.25 are capped. A ratio of 2.0 gives focusX 0.625 and focusY 1.25.
            float maxRiorg = baseRatio / baseScale;
            focusY = maxRiorg;
            if (!hasBorder && maxRiorg > 1.25f) {
                focusX = 1.25f / (maxRiorg);
                focusY = 1.25f;
            }
            return new PointF(focusX, focusY);
        }

        // Renders the collage with its background, stickers, texts and drawings to a JPEG file and returns its path.
        public final String saveImage(int width, int height) {

            int realWidth = (int) ((float) width * collageView.focusX);
            // Both sides are derived from width, so the output aspect is focusX:focusY and height
            // plays no part here. With width 1000, focusX 1 and focusY 1.25 this gives 1000x1250.
            int realHeight = (int) ((float) width * collageView.focusY);
            // j2 scales the longer side to the size ImageUtils.getMaxSize returns. A limit of 1500
            // turns 1000x1250 into 1200x1500.
            float j2 = ((float) ImageUtils.getMaxSize(appContext, 1500.0f)) / ((float) Math.max(realWidth, realHeight));
            int newWidth = (int) (((float) realWidth) * j2);
            int newHeight = (int) (((float) realHeight) * j2);
            // If scaling rounds a side down to zero or below, the unscaled size is used instead.
            if (newWidth <= 0) {
                newWidth = realWidth;
            }
            if (newHeight <= 0) {
                newHeight = realHeight;
            }


            Bitmap resultBitmap = Bitmap.createBitmap(newWidth, newHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(resultBitmap);

            PieceRow pieceRow = groupList.get(activeGroup);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.preScale(j2, j2);
            canvas.setMatrix(matrix);
            // getProgressOffset 0 fills the background with dividerPaint. 1 stretches
            // displayBitmap over the whole output, and 2 also draws nested copies.
            if (this.getProgressOffset == 0) {
                canvas.drawRect(0.0f, 0.0f, (float) realWidth, (float) realHeight, this.dividerPaint);
            }
            if (!(this.displayBitmap == null || this.displayBitmap.isRecycled())) {

                if (this.getProgressOffset == 1 || this.getProgressOffset == 2) {
                    if (this.getProgressOffset == 2) {
                        // nested frames, each inset by one more step
                        float frameWidth = ((float) realWidth) / 4.0f / ((float) (columnCount + 1));
                        float frameHeight = ((float) realHeight) / 4.0f / ((float) (columnCount + 1));
                        for (int i5 = 0; i5 < columnCount; i5++) {
                            RectF rect = cellRects[i5];
                            float marginLeft = (i5 + 1) * frameWidth;
                            float marginTop = (i5 + 1) * frameHeight;
                            rect.set(marginLeft, marginTop, realWidth - marginLeft, realHeight - marginTop);
                        }
                    }
                    RectF rect = new RectF(0.0f, 0.0f, (float) realWidth, (float) realHeight);
                    if (!(this.displayBitmap == null || this.displayBitmap.isRecycled())) {
                        canvas.drawBitmap(this.displayBitmap, this.buildLayerOutlines, rect, this.borderPaint);
                    }
                    if (this.getProgressOffset == 2) {

                        for (int i5 = 0; i5 < columnCount; i5++) {

                            if (!(this.displayBitmap == null || this.displayBitmap.isRecycled())) {
                                canvas.drawBitmap(this.displayBitmap, this.buildLayerOutlines, this.cellRects[i5], this.borderPaint);
                            }
                        }
                    }
                }
            }

            // The zoom by layerScale is applied about the output centre after the j2 scale.
            // preTranslate then runs first on each point, moving piece coordinates by the view
            // offset so that they start at the origin.
            matrix.postScale(layerScale, layerScale, (float) newWidth / 2f, ((float) newHeight) / 2f);

            matrix.preTranslate(-offsetX, -offsetY2);

            canvas.setMatrix(matrix);
            // The layer id is handed to each piece's drawPiece, and the layer is composited back
            // at restoreToCount.
            int saveLayerId = canvas.saveLayer(-width / layerScale, -height / layerScale,
                    offsetX + (float) width / layerScale, offsetY2 + height / layerScale, null, 31);
            for (int i = 0; i < pieceRow.pieces.length; i++) {
                // Marks the layout's selected cell for drawPiece.
                boolean z = i == pieceRow.getSelectedIndex();
                if (outerActivity().hasBorder) {
                    pieceRow.pieces[i].drawFramed(canvas, newWidth, newHeight, false, false);
                } else {
                    PieceView[] pieceViewArr = pieceRow.pieces;
                    pieceViewArr[i].drawPiece(canvas, newWidth, newHeight, saveLayerId, z, true, pieceViewArr.length == 1);
                }
            }

            // Stickers are drawn in child order, so later children cover earlier ones. Each
            // sticker matrix replaces the piece matrix and carries only the offset shift and the
            // j2 scale.
            if (outerActivity().stickerLayout != null) {
                int i = 0;
                while (true) {
                    int i2 = i;
                    if (i2 >= outerActivity().stickerLayout.getChildCount()) {
                        break;
                    }
                    Matrix matrix2 = new Matrix();
                    View view = outerActivity().stickerLayout.getChildAt(i2);
                    if (view instanceof FrameOverlayView) {

                        StickerData stickerData = ((FrameOverlayView) view).getStickerData();
                        matrix2.set(stickerData.getTransform());
                        matrix2.postTranslate(-offsetX, -offsetY2);
                        matrix2.postScale(j2, j2);
                        canvas.setMatrix(matrix2);
                        Bitmap bitmap = ((FrameOverlayView) view).getSavedStickerBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Paint paint = ((FrameOverlayView) view).stickerPaint;
                            float f8 = (float) stickerData.left;
                            float f42 = (float) stickerData.top;
                            canvas.drawBitmap(bitmap, f8, f42, paint);
                        }
                    } else if (view instanceof ToolItem) {
                        ToolItem toolLyaView = (ToolItem) view;
                        toolLyaView.setDrawingCacheEnabled(true);
                        matrix2.postTranslate(-offsetX, -offsetY2);
                        matrix2.postScale(j2, j2);
                        canvas.setMatrix(matrix2);
                        Bitmap bitmap2 = toolLyaView.getDrawingCache();
                        canvas.drawBitmap(bitmap2, (float) toolLyaView.getxLeft(), (float) 0, toolLyaView.layerPaint);
                        Log.e("position", "left " + toolLyaView.getxLeft() + " top " + toolLyaView.getLeft());
                    } else if (view instanceof TextStickerView) {
                        TextData textData = ((TextStickerView) view).getTextData();

                        // An unchanged text keeps the identity matrix before the shift and scale.
                        if (!textData.isUnchanged()) {
                            matrix2.set(textData.getMatrix());
                        }
                        matrix2.postTranslate(-offsetX, -offsetY2);
                        matrix2.postScale(j2, j2);
                        canvas.setMatrix(matrix2);
                        CollageStateHelper.drawText(canvas, textData, this.viewWidth);

                    }
                    i = i2 + 1;
                }
            }
            // Drawing-layer children are drawn last, on top of stickers and texts.
            if (getDrawingLayer(CollageArtActivity.this) != null) {
                for (int i2 = 0; i2 < getDrawingLayer(CollageArtActivity.this).getChildCount(); i2++) {
                    Matrix matrix2 = new Matrix();
                    View view = getDrawingLayer(CollageArtActivity.this).getChildAt(i2);
                    if (view instanceof ToolItem) {
                        ToolItem toolLyaView = (ToolItem) view;
                        toolLyaView.setDrawingCacheEnabled(true);
                        matrix2.postTranslate(-offsetX, -offsetY2);
                        matrix2.postScale(j2, j2);
                        canvas.setMatrix(matrix2);
                        Bitmap bitmap2 = toolLyaView.getDrawingCache();
                        canvas.drawBitmap(bitmap2, (float) toolLyaView.getxLeft(), (float) 0, toolLyaView.layerPaint);
                        Log.e("position", "left " + toolLyaView.getxLeft() + " top " + toolLyaView.getLeft());
                    }
                }
            }
            // This must follow all drawing so the layer is merged into resultBitmap before
            // compression.
            canvas.restoreToCount(saveLayerId);
            String savedPath = StorageUtils.getSaveDirectory(CollageArtActivity.this)
                    + String.valueOf(System.currentTimeMillis()) + ".jpg";

            FileOutputStream outputStream = null;
            try {
                File imageFile = new File(savedPath);
                imageFile.getParentFile().mkdirs();
                outputStream = new FileOutputStream(savedPath);
                // JPEG at quality 90 carries no alpha. A write failure is only printed, and the
                // path is still returned.
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                        outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // resultBitmap is local and freed once written.
            resultBitmap.recycle();
            return savedPath;
        }

        public final void handleTap(float f, float f2, boolean z) {
            // Bordered collages hit-test cells through selectTouchedCell, others through the
            // pieces' touch regions.
            if (hasBorder) {
                selectTouchedCell(f, f2, z);
            } else {
                selectPiece(f, f2, z);
            }
        }

        public final void selectPiece(float f, float f2, boolean z) {
            // The previous selection is kept so a second tap can be compared or swapped.
            int i = canvasWidth2;
            // If regions overlap, the last matching cell wins. If no region contains the point,
            // the selection stays as it was.
            for (int i4 = 0; i4 < this.groupList.get(activeGroup).pieces.length; i4++) {
                if (this.groupList.get(activeGroup).pieces[i4].touchRegion.contains((int) f, (int) f2)) {
                    this.canvasWidth2 = i4;
                }
            }
            // In text mode, picking a different valid cell swaps the two cells and leaves the
            // mode.
            if (outerActivity().isTextMode) {
                if (i != canvasWidth2) {
                    int i2 = canvasWidth2;
                    if (i > -1 && i2 > -1) {
                        swapItems(i2, i);
                        outerActivity().isTextMode = false;
                    }
                }
            } else if (this.lastSelectedIndex == this.canvasWidth2
                    && z) {
                rebuildGroups();
            } else if (canvasWidth2 >= 0 && this.groupList.get(0).pieces.length > 0) {
                // 0 is View.VISIBLE.
                outerActivity().collageContainer.setVisibility(0);

                outerActivity().showPanel(10, -1);
            }
            if (this.canvasWidth2 >= 0) {
                PieceView item = this.groupList.get(activeGroup).pieces[this.canvasWidth2];
                item.readValues(this.pointValues);
                this.pivotX = this.pointValues[0];
            }
            postInvalidate();
        }
    }
}
