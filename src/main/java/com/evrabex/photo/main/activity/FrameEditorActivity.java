package com.evrabex.photo.main.activity;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import com.evrabex.photo.widgets.CircleSizePaint;

import d.m.a.n;

import frame.editor.app.tools.adapter.SelectableItemAdapter;
import frame.editor.app.tools.blur.FrameSaveHelper;
import frame.editor.app.tools.feature.collage.CollageStateHelper;
import frame.editor.app.tools.feature.crop.DecorateManager;
import frame.editor.app.tools.feature.dispersion.DispersionEditor;
import frame.editor.app.tools.feature.sticker.EraserTool;
import frame.editor.app.tools.feature.sticker.FrameEditorListener;
import frame.editor.app.tools.feature.sticker.FrameItem;
import frame.editor.app.tools.feature.sticker.FrameOverlayView;
import frame.editor.app.tools.feature.sticker.FrameSettings;
import frame.editor.app.tools.feature.sticker.FrameStateStore;
import frame.editor.app.tools.feature.text.StickerTextHelper;
import frame.editor.app.tools.feature.text.listener.StickerFilterListener;
import frame.editor.app.tools.feature.util.ImageUtils;
import frame.editor.app.tools.filter.ImageFilter;
import frame.editor.app.tools.fragment.AdjustFragment;
import frame.editor.app.tools.fragment.BrushesFragment;
import frame.editor.app.tools.fragment.EffectLoader;
import frame.editor.app.tools.fragment.EffectPanel;
import frame.editor.app.tools.fragment.FrameDrawerTool;
import frame.editor.app.tools.fragment.LayerHolder;
import frame.editor.app.tools.fragment.OverlayHelper;
import frame.editor.app.tools.fragment.ShapeHolder;
import frame.editor.app.tools.picker.color.ColorPickerView;
import frame.editor.app.save.PipSaveHelper;
import frame.editor.app.watermark.text.TextWatermarkController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements FrameEditorListener {
    public static final int[] PRESET_SIZES;
    public static final int[] colorIds;

    static {
        // The native library is loaded in the static initializer, so it is available before any
        // instance exists. If loading fails, the class cannot be initialized at all.
        System.loadLibrary("NativeImageProcessor");
        // Normal tool icons. This array is index-aligned with colorIds, which holds the matching
        // active icon for the same tool at the same index, eight entries each. Reordering or
        // inserting in one array without the other pairs a tool with the wrong highlight.
        PRESET_SIZES = new int[]{blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_overlay, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_add_frame, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_tool, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_sticker, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_transparent, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_blur, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_watermark, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_eraser_default};
        colorIds = new int[]{blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_overlay_white, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_add_frame_sel, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_tool_selected, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_sticker_sel, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_transparent_selected, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_blur_sel, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_watermark_active, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_eraser_active_24_dp};
    }

    /**
     * Renders the editor off the UI thread, then rebuilds the sticker layer on the UI thread in
     * onPostExecute. All view changes belong in onPostExecute, never in doInBackground.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            return FrameEditorActivity.this.editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Remove all stickers from the screen
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // The selected frame view was just removed from the container, so its reference is
            // cleared before any pending views are re-added. This keeps a detached view from
            // staying selected.
            FrameEditorActivity.setFrameData(FrameEditorActivity.this, null);

            // If there are pending sticker views, re-apply them
            if (!FrameEditorActivity.getPendingViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.applyPendingViews(FrameEditorActivity.this);
            }

            // Set the rendered bitmap as the eraser background
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
     /**
     * Simple {@link MediaScannerConnection.MediaScannerConnectionClient}
     * implementation that scans the given {@link File} after it has been
     * connected to the system media service.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public String mimeType;
        public String filePath;
        public MediaScannerConnection connection;

        /**
         * MediaScannerConnection.connect() is asynchronous. The scan is issued from
         * onMediaScannerConnected, not from this constructor, because scanFile before the
         * connection is up does not reach the scanner.
         */
        public MediaScanClient(Context context, File file, String str) {
            this.filePath = file.getAbsolutePath();
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onMediaScannerConnected() {
            this.connection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            // Each client scans exactly one file, so the connection is released as soon as that
            // scan reports completion.
            this.connection.disconnect();
        }
    }

    public Animation openAnimation;
    public LinearLayout toolLayout;
    public FrameStateStore frameStateStore;
    public BrushesFragment brushesFragment;
    public Button[] toolButtons;
    public StickerTextHelper stickerTextHelper;
    public FrameLayout stickerContainer;
    public LinearLayout bottomLayout;
    public FrameLayout editorFrame;
    public TextView titleText;
    public SelectableItemAdapter selectableAdapter;
    public CollageStateHelper collageStateHelper;
    public RecyclerView recyclerView;
    public float currentScale;
    public FrameLayout fragmentFrame;
    public ViewFlipper viewFlipper;
    public FrameLayout effectFrame;
    public HorizontalScrollView toolScrollView;
    public LinearLayout menuLayout;
    public LinearLayout optionsLayout;
    public EffectLoader effectLoader;
    public RelativeLayout rootLayout;
    public FrameDrawerTool frameDrawerTool;
    public LinearLayout panelLayout;
    public OverlayHelper overlayHelper;
    public LinearLayout toolbarLayout;
    public ColorPickerView colorPickerView;
    public List<FrameItem> frameItems;
    public SeekBar stickerOpacitySeekBar;
    public TextWatermarkController textWatermarkController;
    public EraserTool eraserTool;
    public boolean stickerMode;
    public FrameOverlayView stickerView;
    public ImageFilter imageFilter;
    public RelativeLayout stickerPanel;
    public LinearLayout adjustLayout;
    public SeekBar stickerBlurSeekBar;
    public RelativeLayout blurPanel;
    public int selectedIndex;
    public SeekBar backgroundSeekBar;
    public SeekBar foregroundSeekBar;
    public SeekBar pipBlurSeekBar;
    public SeekBar motionDistanceSeekBar;
    public SeekBar motionAngleSeekBar;
    public TextView opacityValueText;
    public SeekBar focalVerticalSeekBar;
    public TextView sizeValueText;
    public SeekBar focalHorizontalSeekBar;
    public StickerFilterListener stickerFilterListener;
    public CircleSizePaint circleSizePaint;
    public Bitmap frameBitmap;
    public ImageButton undoButton;
    public i.a.a.a.a.a imageProcessor;
    public LinearLayout brushLayout;
    public int brushSize;
    public LinearLayout eraserLayout;
    public String[] overlayNames;
    public int frameIndex;
    public LinearLayout opacityLayout;
    public ImageView previewImage;
    public ImageButton redoButton;
    public Bitmap sourceBitmap;
    public ImageButton compareButton;
    public FrameOverlayView newSticker;
    public Bitmap maskBitmap;
    public ImageButton closeButton;
    public FrameSettings frameSettings;
    public Bitmap resultBitmap;
    public View blurView;
    public View decorationView;
    public Bitmap cropBitmap;
    public int toolMode;
    public PipSaveHelper pipSaveHelper;
    public RelativeLayout mainLayout;
    public Matrix matrix;
    public DecorateManager cropFragment;
    public i.a.a.a.a.a previewProcessor;
    public Matrix savedMatrix;
    public int tileSize;
    public Matrix touchMatrix;
    public DispersionEditor dispersionFragment;
    public AdjustFragment adjustFragment;
    public FrameSaveHelper blurFragment;
    public TextView valueText;
    public EditorView editorView;
    public float brushScale;
    public EffectPanel effectPanel;
    public Animation closeAnimation;
    public int selectedTool;
    public ShapeHolder shapeHolder;
    public Animation showAnimation;
    public Bitmap orgBmap;
    public Animation hideAnimation;
    public Bitmap editBmap;
    public LayerHolder layerHolder;
    public int imageSize = 600;
    public int spanCount = 4;
    public int maxSpanCount = 5;
    public int minSpanCount = 3;
    public d.m.a.c_2 fragmentActivity = this;
    public Context context = this;
    public int mode = 2;
    public Matrix base = new Matrix();
    public Matrix cropM = new Matrix();
    public int canvasH = 0;
    public int canvasW = 0;
    public int child = -1;
    public int mFragmentContainerId = blackandcolor.photo.editor.color.plash.effect.R.id.pip_text_view_fragment_container;
    public int selectedPosition = -1;
    public SelectableItemAdapter previousAdapter = null;
    public boolean isScale = true;
    public int alpha = 255;
    public boolean hasEdit = false;
    public boolean sizeTouch = false;
    public boolean isNew = false;
    public boolean fromGallery = false;
    public boolean alphaTouch = false;
    public boolean isSaved = false;
    public boolean editEnabled = true;

    /**
     * Crop panel callbacks. Cancel and apply both run the same fragment-manager sequence on the
     * crop fragment. Apply additionally crops the editor first and refreshes the layout last.
     */
    public DecorateManager.DecorateListener decorateListener = new DecorateManager.DecorateListener() {
        @Override
        public void onCancel() {
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getCropFragment(FrameEditorActivity.this));
            transaction.f();
        }

        @Override
        public void onApply(int left, int top, int right, int bottom) {
            // Apply the crop area to the editor view using the specified coordinates
            editorView.cropBitmap(left, top, right, bottom);

            // Clear the image held by the crop fragment
            getCropFragment(FrameEditorActivity.this).setSourceBitmap(null);

            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getCropFragment(FrameEditorActivity.this));
            transaction.f();

            // Runs after the crop, because the cropped image can have new dimensions that the
            // frame layout must follow.
            refreshFrameLayout(FrameEditorActivity.this);
        }
    };

    public DispersionEditor.DispersionListener dispersionListener = new DispersionEditor.DispersionListener() {
        @Override
        public void onCancel() {
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getDispersionFragment(FrameEditorActivity.this));
            transaction.f();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setDispersionBitmap(bitmap);
            getDispersionFragment(FrameEditorActivity.this).setSourceBitmap(null);
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getDispersionFragment(FrameEditorActivity.this));
            transaction.f();
        }
    };

    /**
     * Only sticker opacity and sticker blur update live while dragging. Every other bar takes
     * effect on release in onStopTrackingTouch. With no sticker selected, both live bars are
     * ignored.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_opacity:
                    if (getStickerView(FrameEditorActivity.this) != null) {
                        getStickerView(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                    break;
                case blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_blur:
                    if (getStickerView(FrameEditorActivity.this) != null) {
                        // The progress is mapped to a radius and truncated to an int. Fractional
                        // radii are dropped.
                        int blur = (int) ImageUtils.progressToRadius(progress);
                        getStickerView(FrameEditorActivity.this).setBlurSticker(blur);
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Dispatch on the released bar. Background sets backgroundPaint alpha. Foreground also
        // calls setOverlayAlpha, then sets foregroundPaint alpha. The pip blur bar does nothing
        // here. Motion and focal bars push their values to the selected sticker and return before
        // the paint code.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            int value = seekBar.getProgress();
            Paint paint;
            if (id != blackandcolor.photo.editor.color.plash.effect.R.id.skb_pip_background) {
                if (id != blackandcolor.photo.editor.color.plash.effect.R.id.skb_pip_foreground) {
                    if (id == blackandcolor.photo.editor.color.plash.effect.R.id.pip_blur_seek_bar) {
                        return;
                    }
                    if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_motion_blur_distance && id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_motion_blur_angle) {
                        // Either focal bar reads both focal bars, so releasing one also applies
                        // the other's current value. Without a selected sticker, nothing happens.
                        if ((id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_focal_zoom_vertical && id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_focal_zoom_horizontal) || getStickerView(FrameEditorActivity.this) == null) {
                            return;
                        }
                        getStickerView(FrameEditorActivity.this).setFocalZoom(getFocalVerticalSeekBar(FrameEditorActivity.this).getProgress(), getStrengthSeekBar(FrameEditorActivity.this).getProgress());
                        return;
                    } else if (getStickerView(FrameEditorActivity.this) != null) {
                        // As with focal zoom, both motion blur values are re-read from their bars
                        // on each release. The integer progress is converted to float unchanged.
                        getStickerView(FrameEditorActivity.this).setMotionBlur((float) (getPaintSizeBar(FrameEditorActivity.this).getProgress() / 1), (float) (getBlurSeekBar(FrameEditorActivity.this).getProgress() / 1));
                        return;
                    } else {
                        return;
                    }
                }
                setOverlayAlpha(FrameEditorActivity.this, value);
                paint = editorView.foregroundPaint;
            } else {
                paint = editorView.backgroundPaint;
            }
            // The raw progress becomes the paint alpha. Paint alpha is 0–255, so the background
            // and foreground bars must keep their range within that.
            paint.setAlpha(value);
            // postInvalidate only schedules a redraw, so the new alpha shows on the next frame.
            editorView.postInvalidate();
        }
    };

    public int selectedFrame = -1;
    public boolean isFirstTime = true;
    public Map<FrameOverlayView, Bitmap> stickerBitmaps = new HashMap<>();

    // Enables or disables the eraser undo/redo buttons as history changes
    public EraserTool.UndoRedoListener undoRedoListener = new EraserTool.UndoRedoListener() {
        @Override
        public void onUndoUnavailable() {
            FrameEditorActivity.this.findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_eraser_undo).setEnabled(false);
        }

        @Override
        public void onRedoAvailable() {
            FrameEditorActivity.this.findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoUnavailable() {
            FrameEditorActivity.this.findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoAvailable() {
            FrameEditorActivity.this.findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_eraser_undo).setEnabled(true);
        }
    };

    /**
     * Sticker lifecycle callbacks. The new sticker becomes the current frame data, is selected,
     * and is added to the container.
     */
    public FrameOverlayView.StickerViewListener info = new FrameOverlayView.StickerViewListener() {
        @Override
        public void onStickerAdded(Bitmap bitmap, Matrix matrix) {

            setFrameData(FrameEditorActivity.this, new FrameOverlayView(FrameEditorActivity.this, bitmap, null, FrameEditorActivity.this.orgBmap, FrameEditorActivity.this.editBmap, "", ""));

            // Both listeners are attached before initialize() runs. Selection and edit-mode events
            // raised during setup therefore already reach the activity.
            getFrameData(FrameEditorActivity.this).setTextAndStickerSelectedListner(FrameStateStore.listenerFor(FrameEditorActivity.this.stickerContainer));

            getFrameData(FrameEditorActivity.this).setStickerViewEditModeListener(getFrameInfo(FrameEditorActivity.this));

            getFrameData(FrameEditorActivity.this).initialize();
            // This mutates the caller's matrix in place: the sticker is shifted 100 px right of
            // the incoming position before the matrix is handed to the view.
            matrix.postTranslate(100.0F, 0.0F);
            getFrameData(FrameEditorActivity.this).setMatix(matrix);
            selectStickerView(getFrameData(FrameEditorActivity.this));
            FrameEditorActivity.this.stickerContainer.addView(getFrameData(FrameEditorActivity.this));
            // The view itself is the map key. Each added sticker keeps its own saved bitmap until
            // its entry is removed.
            FrameEditorActivity.this.stickerBitmaps.put(getFrameData(FrameEditorActivity.this), getFrameData(FrameEditorActivity.this).getSavedStickerBitmap());
        }

        @Override
        public void onStickerSelected(FrameOverlayView frame) {
            // Selecting a sticker shows the effect and options panels and hides every other tool
            // panel. All of these panels share the same area.
            setProcessing(FrameEditorActivity.this, true);
            FrameEditorActivity.this.showToolPanel(8);
            setRotationDegrees(FrameEditorActivity.this, -1);
            setStickerView(FrameEditorActivity.this, frame);
            getEffectContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getOptionsPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getFilterHost(FrameEditorActivity.this).setVisibility(View.GONE);
            getBrushPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getDispersionPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // bringToFront runs after the visibility changes, so the effect container draws above
            // the sibling panels just hidden.
            getEffectContainer(FrameEditorActivity.this).bringToFront();
            getFragmentHost(FrameEditorActivity.this).setVisibility(View.GONE);
            getCropPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getLayerPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            updateFrameState(FrameEditorActivity.this);
        }

        @Override
        public void onStickerDeselected(FrameOverlayView frame) {
            setStickerView(FrameEditorActivity.this, null);
            getEffectContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            getOptionsPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // The processing flag is cleared, and frames reloaded, only when isFrameVisible
            // returns false. Otherwise both are left as they are.
            if (!isFrameVisible(FrameEditorActivity.this)) {
                setProcessing(FrameEditorActivity.this, false);
                reloadFrames(FrameEditorActivity.this, false);
            }
        }
    };

    public ArrayList<View> stickerViews = new ArrayList<>();

    public ShapeHolder.ShapeListener blurListener = new ShapeHolder.ShapeListener() {
        @Override
        public void onCancel() {
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getBlurFragment(FrameEditorActivity.this));
            transaction.f();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setBlurEraserBitmap(bitmap);
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getBlurFragment(FrameEditorActivity.this));
            transaction.f();
            refreshFrameLayout(FrameEditorActivity.this);
        }
    };

    public ShapeHolder.ShapeListener shapeListener = new ShapeHolder.ShapeListener() {
        @Override
        public void onCancel() {
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getShapeHolder(FrameEditorActivity.this));
            transaction.f();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setBlurEraserBitmap(bitmap);
            getShapeHolder(FrameEditorActivity.this).setSourceBitmap(null);
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getShapeHolder(FrameEditorActivity.this));
            transaction.f();
            refreshFrameLayout(FrameEditorActivity.this);
        }
    };

    /**
     * Layer panel callbacks. Apply also dismisses the blur fragment, because the layer result
     * replaces the same bitmap the blur panel edits.
     */
    public LayerHolder.LayerListener pipListener = new LayerHolder.LayerListener() {
        @Override
        public void onCancel() {
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getLayerHolder(FrameEditorActivity.this));
            transaction.f();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setBlurEraserBitmap(bitmap);
            getLayerHolder(FrameEditorActivity.this).setSourceBitmap(null);
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getLayerHolder(FrameEditorActivity.this));
            transaction.f();
            // Also close the blur fragment if it is still showing
            if (getBlurFragment(FrameEditorActivity.this) != null && getBlurFragment(FrameEditorActivity.this).isVisible()) {
                n transaction2 = FrameEditorActivity.this.getSupportFragmentManager().a();
                transaction2.m(getBlurFragment(FrameEditorActivity.this));
                transaction2.f();
            }
        }
    };

    public BrushesFragment.BrushListener brushListener = new BrushesFragment.BrushListener() {
        @Override
        public void onCancel() {
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getBrushesFragment(FrameEditorActivity.this));
            transaction.f();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setBrushesBitmap(bitmap);
            getBrushesFragment(FrameEditorActivity.this).setSourceBitmap(null);
            n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
            transaction.m(getBrushesFragment(FrameEditorActivity.this));
            transaction.f();
        }
    };

    /**
     * Static accessors that take the activity explicitly. The listeners above reach activity state
     * through these.
     */
    public static boolean isEditEnabled(FrameEditorActivity activity) {
        return activity.editEnabled;
    }

    public static FrameOverlayView getStickerView(FrameEditorActivity activity) {
        return activity.stickerView;
    }

    /**
     * Returns the value just assigned, so the call can be used inside an expression. A null
     * argument clears the selection.
     */
    public static FrameOverlayView setStickerView(FrameEditorActivity activity, FrameOverlayView frame) {
        activity.stickerView = frame;
        return frame;
    }

    public static StickerTextHelper getStickerTextHelper(FrameEditorActivity activity) {
        return activity.stickerTextHelper;
    }

    public static OverlayHelper getOverlayHelper(FrameEditorActivity activity) {
        return activity.overlayHelper;
    }

    public static int getSelectedFrame(FrameEditorActivity activity) {
        return activity.selectedFrame;
    }

    /**
     * Same pattern as setStickerView: the index assigned is also returned.
     */
    public static int setSelectedFrame(FrameEditorActivity activity, int index) {
        activity.selectedFrame = index;
        return index;
    }

    public static TextWatermarkController getTextWatermarkController(FrameEditorActivity activity) {
        return activity.textWatermarkController;
    }

    /**
     * Forwards to the instance method, so callers that hold only the activity reference can
     * replace the frame bitmap.
     */
    public static void updateFrameBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.applyFrameBitmap(bitmap);
    }
}
