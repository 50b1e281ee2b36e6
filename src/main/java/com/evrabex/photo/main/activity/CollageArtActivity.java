package com.evrabex.photo.main.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import blackandcolor.photo.editor.color.plash.effect.R;
import collage.base.app.effect.cascade.EffectHelper;
import collage.base.app.lib.background.model.BackgroundModel;
import collage.base.app.lib.common.CollageTemplate;
import collage.base.app.lib.common.adapter.ColorAdapter;
import collage.base.app.lib.editor.crop.DecorateManager;
import collage.base.app.lib.editor.decorate.DecorateItem;
import collage.base.app.lib.editor.decorate.DecorateState;
import collage.base.app.lib.editor.decorate.StickerMatrix;
import collage.base.app.lib.editor.dialog.DialogHelper;
import collage.base.app.lib.editor.photo.FramePhotoItem;
import collage.base.app.lib.editor.photo.loader.BitmapLoader;
import collage.base.app.lib.editor.sticker.EraserTool;
import collage.base.app.lib.editor.sticker.FrameEditorListener;
import collage.base.app.lib.editor.sticker.FrameOverlayView;
import collage.base.app.lib.editor.sticker.FrameStateStore;
import collage.base.app.lib.editor.sticker.StickerItem;
import collage.base.app.lib.shop.ShopFragment;
import collage.base.app.model.FilterItem;
import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;

import java.io.File;
import java.util.ArrayList;

/**
 * Editor screen for a collage: it handles frame-editor callbacks and view clicks, and keeps pen
 * strokes, stickers and the crop and shop fragments in sync with the canvas.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements FrameEditorListener, View.OnClickListener {

    /**
     * Parallel to toolIconsSelected: entry i in both arrays is the same tool, so both must keep
     * the same length and order.
     */
    public static final int[] toolIcons = {
        R.drawable.ic_layout,
        R.drawable.ic_sticker,
        R.drawable.ic_background,
        R.drawable.ic_custom,
        R.drawable.ic_ratio,
        R.drawable.ic_blur,
        R.drawable.ic_cascade,
        R.drawable.ic_border,
        R.drawable.ic_pen,
        R.drawable.ic_add_text
    };
    public static final int[] toolIconsSelected = {
        R.drawable.ic_layout_sel,
        R.drawable.ic_sticker_sel,
        R.drawable.ic_background_sel,
        R.drawable.ic_custom_sel,
        R.drawable.ic_ratio_sel,
        R.drawable.ic_blur_sel,
        R.drawable.ic_cascade_sel,
        R.drawable.ic_border_sel,
        R.drawable.ic_pen_sel,
        R.drawable.ic_add_text_sel
    };

    /**
     * Static, so the value is shared by every instance of this activity and survives past any
     * single one.
     */
    public static boolean gridLocked = false;

    public ViewGroup collageContainer;
    public Bitmap deleteIcon;
    public DecorateManager collageAdapter;
    public Bitmap cachedBitmap;
    public TextView titleText;
    public Button contextDeleteButton;
    public int canvasWidth;
    public Button penButton;
    public Button eraserButton;
    public Button backgroundButton;
    public ColorListPicker colorPicker;
    public Button shadowButton;
    public Button resetButton;
    public EffectHelper effectHelper;
    public Button doneButton;
    public Button undoButton;
    public RelativeLayout drawingLayout;
    public Button redoButton;
    public Button blurButton;
    public Button ratioButton;
    public NinePatchDrawable frameDrawable;
    public Button customButton;
    public Button borderButton;
    public Button textSidebarButton;
    public FramePhotoItem[] photoItems;
    public Button applyButton;
    public ColorAdapter colorAdapter;
    public Button cascadeButton;
    public Button[] sideButtons;
    public RelativeLayout stickerEditPanel;
    public RecyclerView recyclerView;
    public FrameLayout cropFrame;
    public LinearLayout stickerToolsLayout;
    public SeekBar blurSeekBar;
    public LinearLayout curvedLayout;
    public SeekBar cornerSeekBar;
    public LinearLayout simpleLayout;
    public SeekBar cascadeSeekBar;
    public SeekBar borderSeekBar;
    public SeekBar spacingSeekBar;
    public EraserTool undoRedoManager;
    public SeekBar shadowSeekBar;
    public FrameOverlayView activeSticker2;
    public SeekBar reflectSeekBar;
    public RelativeLayout bottomBar;
    public FrameLayout canvasFrame;
    public SeekBar simpleSeekBar;
    public LinearLayout shadowLayout;
    public SeekBar opacitySeekBar;
    public RelativeLayout footerBar;
    public View highlightView;
    public SeekBar alphaSeekBar;
    public View overlayView;
    public SeekBar opacitySeek;
    public View filterView;
    public View dividerView;
    public SeekBar spacingSeek;
    public SeekBar strokeSeekBar;
    public Animation slideUpAnimation;
    public SeekBar cornerSeek;
    public TextView opacityValueText;
    public Animation slideDownAnimation;
    public SeekBar alphaSeek;
    public ImageView previewImage;
    public Animation fadeInAnimation;
    public ToolItem activeDrawView;
    public Animation fadeOutAnimation;
    public FrameStateStore frameStateStore;
    public CircleSizePaint circlePaint;
    public Button[] toolButtons;
    public FrameLayout colorFrame;
    public Bitmap[] bitmaps;
    public int eraserBrushIndex;
    public DecorateState decorateState;
    public float dragStartX;
    public RecyclerView colorRecycler;
    public float dragStartY;
    public BackgroundModel backgroundModel;
    public CollageTemplate collageTemplate;
    public ViewFlipper viewFlipper;
    public String[] colorNames;
    public RecyclerView customPreviewList;
    public int selectedIndex;
    public ArrayList<FilterItem> colorItems;
    public CollageView collageView;
    public LinearLayout bottomToolLayout;
    public AlertDialog dialog;
    public int screenWidth;
    public LinearLayout cropLayout;
    public int screenHeight;
    public ShopFragment shopFragment;
    public int previousDisplayedChild;
    /**
     * Pen strokes in drawing order; when a new stroke follows an undo, only the entries before
     * eraserBrushIndex are kept.
     */
    public ArrayList<ToolItem> drawViews = new ArrayList<>();
    public boolean isLocked = false;
    public Paint borderPaint = new Paint();
    public int brushSize = 11;
    public Activity hostActivity = this;
    public FragmentActivity hostFragmentActivity = this;
    public boolean isZoomed = false;
    public int borderMode = 14;
    public Bitmap previewBitmap = null;
    public Bitmap currentBitmap = null;
    public Context appContext = this;

    /**
     * Both cancel and apply end with the same transaction on collageAdapter, so the crop screen
     * goes away whichever way the user leaves it.
     */
    public DecorateManager.CropCallback cropListener = new DecorateManager.CropCallback() {
        @Override
        public void onCropCancel() {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
            fragmentTransaction.m(collageAdapter);
            fragmentTransaction.g();
        }

        @Override
        public void onCropApplied(int degrees, int tx, int ty, int scale) {

            // The crop values reach collageView before the fragment's bitmap is set to null below.
            collageView.applyCrop(degrees, tx, ty, scale);
            collageAdapter.setBitmap(null);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
            fragmentTransaction.m(collageAdapter);
            fragmentTransaction.g();
        }
    };

    /**
     * Only the positive button reaches onConfirmDialog; every other button is ignored.
     */
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmClickListener();
    public boolean hasBorder = false;
    public boolean isSaving = false;
    public Matrix transformMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBarChangeHandler();
    public float ratioScaleX = 1;
    public float ratioScaleY = 1;
    public float baseScale2 = 1;
    public boolean isEditing = false;
    public int stickerContainerId = R.id.sticker_grid_fragment_container;
    public boolean needToUpdateBlend = false;
    public int textContainerId = R.id.collage_text_view_fragment_container;
    public int selectedIndex3 = -1;
    public int currentIndex = 0;
    public int eraserMode = 1;
    public int fillMode = 0;

    /**
     * Mirrors the eraser's undo and redo availability onto the two eraser buttons, one callback
     * per state change.
     */
    public EraserTool.EraserUndoListener undoRedoListener = new EraserTool.EraserUndoListener() {
        @Override
        public void onUndoDisabled() {
            findViewById(R.id.btn_eraser_undo).setEnabled(false);
        }

        @Override
        public void onRedoEnabled() {
            findViewById(R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoDisabled() {
            findViewById(R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoEnabled() {
            findViewById(R.id.btn_eraser_undo).setEnabled(true);
        }
    };

    public FrameOverlayView.EditModeListener stickerEditListener = new FrameOverlayView.EditModeListener() {
        @Override
        public void onBitmapChanged(Bitmap bitmap, Matrix matrix) {
        }

        @Override
        public void onEditStarted(FrameOverlayView overlayView) {
            // Entering sticker edit resets previousDisplayedChild to -1 and hides every other
            // panel, so only the sticker tools stay on screen.
            setMenuState(10);
            previousDisplayedChild = -1;
            activeSticker2 = overlayView;
            stickerEditPanel.setVisibility(View.VISIBLE);
            stickerToolsLayout.setVisibility(View.VISIBLE);
            curvedLayout.setVisibility(View.GONE);
            simpleLayout.setVisibility(View.GONE);
            // Needed so the panel draws above the sibling views it shares the layout with.
            stickerEditPanel.bringToFront();
            bottomBar.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
        }

        @Override
        public void onEditFinished(FrameOverlayView overlayView) {
            // Cleared on finish so later code does not act on a sticker that is no longer being
            // edited.
            activeSticker2 = null;
            stickerEditPanel.setVisibility(View.GONE);
        }
    };

    public int dragMode = 0;
    public int penColorIndex = 0;

    /**
     * Every added child is cast to DecorateView, so adding any other view type to the watched
     * group throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            final DecorateView stickerView = (DecorateView) child;
            stickerView.setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem stickerData) {
                    Matrix stickerStartMatrix = computeCellMatrix();
                    // A null cell matrix leaves the sticker's canvas matrix as it was.
                    if (stickerStartMatrix != null) {

                        stickerData.setCanvasMatrix(stickerStartMatrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    onConfirmDialog();
            }
        }
    }

    public View.OnTouchListener penTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();

            // A new stroke view is created on every ACTION_DOWN, so each touch gesture becomes its
            // own undoable stroke.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                // after an undo, the new stroke replaces the undone ones
                if (dragMode > 0) {
                    replacePenStroke();
                } else {
                    addPenStroke();
                }
                activeDrawView.touchStart(x, y);
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                activeDrawView.touchMove(x, y);
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                activeDrawView.touchUp(x, y);

            }
            // Returning true consumes ACTION_DOWN; without it Android would stop sending the MOVE
            // and UP events of the gesture here.
            return true;
        }
    };


    /**
     * Appends a stroke with no undo pending; penColorIndex must be a valid index into colorItems,
     * and Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
     */
    public final void addPenStroke() {
        activeDrawView = new ToolItem(this);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.parseColor(colorItems.get(penColorIndex).getColor()));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeWidth(12);
        // Alpha is slider progress times getStrokeScale(): progress 60 gives alpha 120.
        borderPaint.setAlpha((int) (strokeSeekBar.getProgress() * getStrokeScale()));
        Log.e("pentouch", " int " + (int) (strokeSeekBar.getProgress() * getStrokeScale()));
        // The view joins canvasFrame before the list, so it is drawn on top of every earlier
        // stroke.
        canvasFrame.addView(activeDrawView);
        drawViews.add(activeDrawView);
        // Set to the new list size so the index points just past the newest stroke; with 4 strokes
        // it becomes 4.
        eraserBrushIndex = drawViews.size();

    }

    /**
     * Used after an undo: the list is rebuilt from the strokes before eraserBrushIndex plus the
     * new one, dropping the undone entries from the list.
     */
    public final void replacePenStroke() {
        activeDrawView = new ToolItem(this);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.parseColor(colorItems.get(penColorIndex).getColor()));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeWidth(12);
        borderPaint.setAlpha((int) (strokeSeekBar.getProgress() * getStrokeScale()));
        Log.e("pentouch", " int " + (int) (strokeSeekBar.getProgress() * getStrokeScale()));
        canvasFrame.addView(activeDrawView);
        ArrayList<ToolItem> updated = buildPenViewList();
        drawViews.clear();
        drawViews.addAll(updated);

    }


    /**
     * Fixed multiplier from slider progress to paint alpha; progress 50 gives alpha 100.
     */
    public final float getStrokeScale() {

        return 2.0f;
    }

    // keeps the strokes before eraserBrushIndex and appends the active one
    public final ArrayList<ToolItem> buildPenViewList() {
        // Clamped so the copy loop below cannot read past the end of drawViews.
        if (eraserBrushIndex > drawViews.size()) {
            eraserBrushIndex = drawViews.size();
        }
        ArrayList<ToolItem> updated = new ArrayList<>();
        // With 5 strokes and eraserBrushIndex 3, entries 0 to 2 are kept, the active stroke
        // becomes entry 3, and the index moves to 4.
        for (int i = 0; i < eraserBrushIndex; i++) {
            updated.add(drawViews.get(i));
        }
        updated.add(updated.size(), activeDrawView);
        // Keeps the index equal to the new list size, as addPenStroke does.
        eraserBrushIndex++;
        return updated;
    }


    /**
     * Confirming finishes the activity, and unsaved edits are lost.
     */
    public final void showDiscardDialog() {

        DialogHelper.showDialog(CollageArtActivity.this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }


    /**
     * Reuses the fragment found under the tag "crop_fragment" so a second one is never added; a
     * found fragment, such as one the fragment manager restored, gets the callback and bitmap set
     * again here.
     */
    public void showCropFragment(Bitmap bitmap) {
        FrameLayout crop_fragment_container = findViewById(R.id.crop_fragment_container);
        // Lifts the crop container above the canvas before the fragment shows in it.
        crop_fragment_container.bringToFront();
        collageAdapter = (DecorateManager) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (collageAdapter == null) {
            collageAdapter = new DecorateManager();
            collageAdapter.setCropCallback(cropListener);
            collageAdapter.setBitmap(bitmap);
            // Arguments are set only on a new instance, before it is added.
            collageAdapter.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
            fragmentTransaction.c(R.id.crop_fragment_container, collageAdapter, "crop_fragment");
            fragmentTransaction.g();
        } else {
            collageAdapter.setCropCallback(cropListener);
            collageAdapter.setBitmap(bitmap);
        }
    }

    public void showShopFragment() {
        // Looks in the field first, then by tag, and creates and adds a fragment only when both
        // are null, so at most one is added under "ShopFragmentTab".
        if (shopFragment == null && (shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = new ShopFragment();
            shopFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
            fragmentTransaction.c(R.id.fml_collage_sticker_shop_container, shopFragment, "ShopFragmentTab");
            fragmentTransaction.f();
        }
    }

    /**
     * Animates spacingSeekBar's progress from one value to another over 200 ms.
     */
    public final void animateSeekBar(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> spacingSeekBar.setProgress((Integer) animation.getAnimatedValue()));
        animator.start();
        animator.start();
    }

    // re-applies each sticker's base matrix combined with the given canvas matrix
    public void applyMatrixToStickers(Matrix matrix) {
        // A null matrix leaves every sticker untouched.
        if (matrix != null) {
            if (colorFrame != null && colorFrame.getChildCount() > 0) {
                int childCount = colorFrame.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Only DecorateView children that have a saved matrix are changed; any other
                    // child is skipped.
                    if (colorFrame.getChildAt(i) instanceof DecorateView) {
                        DecorateView decorateView = (DecorateView) colorFrame.getChildAt(i);
                        DecorateItem data = decorateView.getData();
                        StickerMatrix savedMatrix = data.getSavedMatrix();
                        if (savedMatrix != null) {
                            decorateView.setMatrix(savedMatrix);
                            StickerMatrix canvasMatrix = new StickerMatrix(data.getBaseMatrix());
                            // postConcat puts the canvas matrix after the sticker's base
                            // transform.
                            canvasMatrix.postConcat(matrix);
                            decorateView.setMatrix(canvasMatrix);
                            decorateView.postInvalidate();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addSticker(StickerItem stickerItem, int position) {
        // Delete and zoom icons are decoded once and reused for every sticker added later.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.ic_delete);
        }
        if (cachedBitmap == null) {
            cachedBitmap = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.ic_zoom);
        }
        FrameOverlayView stickerView;
        // Type 0 loads from a drawable resource and type 2 from a file path.
        if (stickerItem.getType() == 0) {
            Bitmap bitmap = BitmapLoader.loadFromResource(this, stickerItem.drawableId, -1);
            if (bitmap != null) {
                stickerView = new FrameOverlayView(hostActivity, bitmap, null, deleteIcon, cachedBitmap, stickerItem.drawableId, null);
                stickerView.setTextAndStickerSelectedListner(FrameStateStore.getListener(colorFrame));
                stickerView.setStickerViewEditModeListener(stickerEditListener);
                colorFrame.addView(stickerView);
                // Returning here on success skips the error toast at the end.
                return;
            }
        } else {
            // Any type other than 0 or 2 returns silently, with no sticker and no toast.
            if (stickerItem.getType() != 2) {
                return;
            }
            Bitmap bitmap = BitmapLoader.loadFromFile(stickerItem.path, -1);
            if (bitmap != null) {
                stickerView = new FrameOverlayView(hostActivity, bitmap, null, deleteIcon, cachedBitmap, stickerItem.stickerId, stickerItem.path);
                stickerView.setTextAndStickerSelectedListner(FrameStateStore.getListener(colorFrame));
                stickerView.setStickerViewEditModeListener(stickerEditListener);
                colorFrame.addView(stickerView);
                return;
            }
        }
        // Reached only when the bitmap for a type 0 or type 2 sticker could not be loaded.
        Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
    }

    public class DeleteImageClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // After the delete, the delete button is shown as not selected.
            CollageView.deleteImage(collageView, collageView.canvasWidth, selectedIndex, selectedIndex);
            contextDeleteButton.setSelected(false);
        }
    }

    /**
     * Attached to the negative choice so it closes the dialog and changes nothing.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    public void showDeleteDialog() {
        // The collage must keep at least one image, so deleting the last one in the first group is
        // refused with a toast.
        if (collageView.groupList.get(0).photoIndexes.length == 1) {
            Toast toast = Toast.makeText(appContext, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            // Centers the toast at half of its default offsets.
            toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
            toast.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.g(R.string.delete_image_message);
        builder.setCancelable(true);
        builder.l(getString(R.string.positive_dialog_button), new DeleteImageClickListener());
        builder.i(getString(R.string.negative_dialog_button), new NoOpClickListener());
        // Kept in a field so the dialog can be reached after it is shown.
        dialog = builder.a();
        dialog.show();
    }

    /**
     * Requests one media scan of a file: it connects in the constructor, scans once connected, and
     * disconnects after the scan completes.
     */
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection scannerConnection;
        public String filePath;
        public String mimeType;

        public MediaScannerClient(Context context, File file, String mimeType) {
            filePath = file.getAbsolutePath();

            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan can only start from this callback, because the connection is not ready
            // until then.
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scannerConnection.disconnect();
        }
    }


    public void showSubPage() {
        showMenu(10, -1);
        viewFlipper.setDisplayedChild(9);
        highlightTab(-1);
    }

}
