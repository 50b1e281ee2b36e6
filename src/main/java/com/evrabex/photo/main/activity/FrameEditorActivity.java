/*
 * Runs the frame photo editor screen. onCreate decodes the photo named in the intent extras, or a
 * frame or cut asset, into frameBitmap and shows it in an EditorView; tools, fragments and
 * stickers then change that photo. Footer taps go to myClickHandler, which either pages a
 * ViewFlipper of tool panels through showToolPanel and records the open button in
 * openToolButtonId, or opens a fragment that receives getEffectSourceBitmap and, on apply, hands
 * its result to editorView.setPhotoBitmap before removing itself. Stickers are FrameOverlayView
 * children of stickerContainer; selecting one sets hasPendingEdit and opens the sticker option
 * panels, whose sub-panels each hide stickerOptionsPanel until closed by their done button or by
 * Back. hasPendingEdit decides what Save, Cancel and Back do, and frameBitmap and editedBitmap are
 * read and replaced by many of the tools.
 */
package com.evrabex.photo.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import blackandcolor.photo.editor.color.plash.effect.R;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.main.cut.CutActivity;
import com.evrabex.photo.widgets.CircleSizePaint;
import com.google.android.gms.ads.AdSize;

import app.editor.core.features.fragments.GlitchFragment;
import app.editor.core.features.fragments.PipFragment;
import app.editor.core.features.pip.sticker.CutoutView;
import frames.core.lib.ui.collage.sticker.EraserTool;
import app.editor.core.utils.PreferenceHelper;
import editor.base.app.dialogs.PipSaveHelper;
import editor.base.app.modules.common.gallery.GalleryHelper;
import editor.base.app.modules.common.gallery.picker.StickerFilterListener;
import lib.photo.core.collage.edit.sticker.FrameStateStore;
import lib.photo.editor.main.collage.image.StickerEditor;
import lib.photo.core.collage.edit.decorate.CollageStateHelper;
import editor.base.app.modules.common.utils.EditorUtils;
import frames.core.lib.ui.collage.util.ShopCache;
import editor.base.app.modules.fragments.AdjustFragment;
import editor.base.app.modules.fragments.EffectLoader;
import editor.base.app.modules.fragments.FrameDrawerTool;
import editor.base.app.modules.fragments.PreviewFragment;
import editor.base.app.modules.frame.FrameSaveHelper;
import editor.base.app.modules.navigation.NavigationHelper;
import f.b.a.l.d.AdDismissListener;
import lib.photo.core.collage.ads.SponsoredAdLoader;
import f.b.a.l.f.OverlayBlendFilter;
import f.b.a.l.g.c.ColorConstants;
import f.b.a.l.g.c.DialogUtils;
import f.b.a.l.g.c.EventLogger;
import collage.base.app.lib.editor.decorate.DecorateItem;
import f.b.a.l.g.l.StickerItemView;
import collage.base.app.lib.editor.decorate.StickerMatrix;
import f.b.a.l.l.BrushFragment;
import f.b.a.l.l.EditorToolFragment;
import f.b.a.l.l.EffectFragment;
import f.b.a.l.l.FullFragment;
import collage.base.app.lib.shop.ShopFragment;
import f.b.a.o.b.TextWatermarkController;
import f.b.a.o.d.CartoonFilter;
import f.b.a.o.d.DuotoneFilter;
import f.b.a.o.d.EmbossFilter;
import f.b.a.o.d.ExposureFilter;
import f.b.a.o.d.FadeFilter;
import f.b.a.o.d.GlowFilter;
import f.b.a.o.d.GrainFilter;
import f.b.a.o.d.HazeFilter;
import f.b.a.o.d.PosterLevelsFilter;
import f.b.a.o.d.SaturationFilter;
import f.b.a.o.d.SketchFilter;
import f.b.a.o.d.ThresholdFilter;
import f.b.a.o.d.ToneCurveFilter;
import collage.base.app.lib.editor.crop.DecorateManager;
import frame.editor.app.tools.feature.dispersion.DispersionEditor;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import frame.editor.app.tools.feature.sticker.FrameSettings;
import frame.editor.app.tools.fragment.BrushesFragment;
import frame.editor.app.tools.fragment.EffectPanel;
import frame.editor.app.tools.fragment.LayerHolder;
import frame.editor.app.tools.fragment.OverlayHelper;
import frame.editor.app.tools.fragment.ShapeHolder;
import frame.editor.app.tools.picker.color.ColorPickerView;
import photo.editor.core.data.FrameRepository;
import photo.editor.core.feature.adapter.SelectableItemAdapter;
import photo.editor.core.feature.cartoon.CartoonFilterAdapter;
import photo.editor.core.feature.cartoon.CartoonFilterProvider;
import photo.editor.core.feature.common.sticker.FooterHintHelper;
import module.photo.editor.collage.lib.model.StickerTextHelper;
import module.photo.editor.collage.lib.image.ImageUtils;
import photo.editor.core.feature.common.util.PurchaseUtils;
import photo.editor.core.feature.tools.PipTool;
import photo.editor.core.feature.watermark.WatermarkAdapter;
import photo.editor.core.feature.watermark.WatermarkProvider;
import collage.base.app.lib.editor.photo.loader.BitmapLoader;
import collage.base.app.lib.editor.sticker.FrameEditorListener;
import photo.editor.core.lib.graphics.sticker.FrameImageView;
import frames.core.lib.ui.collage.sticker.FrameItem;
import photo.editor.core.lib.palette.color.ColorPickerAdapter;
import frames.core.lib.display.ScreenUtils;
import lib.photo.core.ui.font.FontManager;
import photo.editor.core.util.UriUtils;
import photoeditor.base.app.lib.fragment.BlurFragment;
import photoeditor.base.app.lib.permission.PermissionHelper;
import photoeditor.base.app.lib.task.ImageFilter;
import photoeditor.base.app.util.DebugLog;
import photoeditor.base.app.util.PrefsStore;

import permissions.dispatcher.PermissionRequest;

import i.a.a.a.a.d0;
import i.a.a.a.a.j_2;
import i.a.a.a.a.o;
import i.a.a.a.a.r;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is public, and the anonymous listeners and inner tasks reach many of them through
 * the one-line static accessors at the end of the class. Several pairs of fields are assigned one
 * object at the same time (overlayTool and overlayHelper, cropManager and cropFragment,
 * dispersionEditor and dispersionFragment), so a change made through one name shows through the
 * other. As a FrameEditorListener it receives addSticker and onStickerChanged.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements FrameEditorListener {
    /**
     * Normal tool icons, filled in the static block below; selectToolButton reads
     * TOOL_ICONS[activeIndex] to give the previously active button its plain icon back.
     */
    public static final int[] TOOL_ICONS;
    /**
     * Highlighted tool icons. selectToolButton bounds its index by this array's length, so only
     * tool indexes 0..7 can be highlighted; showToolPanel passes only 0..7 or -1.
     */
    public static final int[] ACTIVE_TOOL_ICONS;

    static {
        // Runs once, when the class is first loaded and before any activity instance exists; if
        // the native library cannot be found, loadLibrary throws UnsatisfiedLinkError and the
        // class cannot be initialised.
        System.loadLibrary("NativeImageProcessor");
        // Normal tool icons. This array is index-aligned with ACTIVE_TOOL_ICONS, which holds the matching
        // active icon for the same tool at the same index, eight entries each. Reordering or
        // inserting in one array without the other pairs a tool with the wrong highlight.
        TOOL_ICONS = new int[]{blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_overlay, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_add_frame, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_tool, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_sticker, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_transparent, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_blur, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_watermark, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_eraser_default};
        ACTIVE_TOOL_ICONS = new int[]{blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_overlay_white, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_add_frame_sel, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_tool_selected, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_sticker_sel, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_transparent_selected, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_blur_sel, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_watermark_active, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_eraser_active_24_dp};
    }
     /**
     * Simple {@link MediaScannerConnection.MediaScannerConnectionClient}
     * implementation that scans the given {@link File} after it has been
     * connected to the system media service.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * MIME type handed to scanFile; SaveImageTask passes image/jpeg.
         */
        public String mimeType;
        /**
         * Absolute path captured at construction, so the scan uses it even if the File object
         * changes later.
         */
        public String filePath;
        /**
         * Connection created and connected in the constructor and disconnected in onScanCompleted.
         */
        public MediaScannerConnection connection;

        /**
         * Path and type are stored before connect(), so they are already set when the system calls
         * onMediaScannerConnected. The scan starts from the constructor alone; SaveImageTask
         * creates the object and keeps no reference to it.
         */
        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onMediaScannerConnected() {
            // Called once the scanner service is bound; requests the single scan this client
            // exists for.
            this.connection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects after the one scan, so each client serves a single file and is not
            // reused.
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
    /**
     * Set in onCreate to 140 density-independent pixels in real pixels: 140 × display density,
     * e.g. 420 on a screen with density 3.
     */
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
    public EffectPanel effectPanelView;
    public LinearLayout panelLayout;
    public OverlayHelper overlayHelper;
    public LinearLayout toolbarLayout;
    public ColorPickerView colorPickerView;
    public List<FrameItem> frameItems;
    public SeekBar stickerOpacitySeekBar;
    public TextWatermarkController textWatermarkController;
    public EraserTool eraserTool;
    public FrameOverlayView stickerView;
    public ImageFilter imageFilter;
    public RelativeLayout stickerPanel;
    public LinearLayout skewPanel;
    public SeekBar stickerBlurSeekBar;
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
    /**
     * The working photo. onCreate decodes it from the intent, selectFrameItem and the gallery
     * callback replace it, tools fall back to it when editedBitmap cannot be used, and onDestroy
     * recycles it.
     */
    public Bitmap frameBitmap;
    public ImageButton eraserBackButton;
    public i.a.a.a.a.a imageProcessor;
    public LinearLayout brushLayout;
    public int brushSize;
    public LinearLayout eraserLayout;
    public String[] overlayNames;
    public int frameIndex;
    public LinearLayout opacityLayout;
    public ImageView patternBackButton;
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
    public TextView valueText;
    public EditorView editorView;
    public float brushScale;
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
    public FragmentActivity fragmentActivity = this;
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
     * Callbacks of the crop panel opened by showCropFragment. Both paths remove the fragment held
     * in cropManager with commitAllowingStateLoss, which does not throw if the activity state has
     * already been saved.
     */
    public DecorateManager.DecorateListener decorateListener = new DecorateManager.DecorateListener() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getCropFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void onApply(int left, int top, int right, int bottom) {
            // Apply the crop area to the editor view using the specified coordinates
            editorView.cropBitmap(left, top, right, bottom);

            // Clear the image held by the crop fragment
            getCropFragment(FrameEditorActivity.this).setSourceBitmap(null);

            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getCropFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();

            // The watermark is rebuilt from the editor's current image size, so after a crop it is
            // placed over the cropped photo.
            updateWatermarkForFrame(FrameEditorActivity.this);
        }
    };

    /**
     * Callbacks of the dispersion panel opened by showDispersionFragment; unlike the crop and
     * brush paths, apply here does not rebuild the watermark.
     */
    public DispersionEditor.DispersionListener dispersionListener = new DispersionEditor.DispersionListener() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getDispersionFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setPhotoBitmap(bitmap);
            // The fragment is given null as its source before it is removed.
            getDispersionFragment(FrameEditorActivity.this).setSourceBitmap(null);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getDispersionFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
        }
    };

    /**
     * Shared by several bars that are told apart by view id. Sticker opacity and blur act live in
     * onProgressChanged; the PiP foreground, background, motion blur and focal zoom bars act only
     * when the thumb is released, in onStopTrackingTouch.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_opacity:
                    // Both live cases do nothing while no sticker is selected, since stickerView
                    // is null then.
                    if (getStickerView(FrameEditorActivity.this) != null) {
                        getStickerView(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                    break;
                case blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_blur:
                    if (getStickerView(FrameEditorActivity.this) != null) {
                        // progressToRadius turns the bar position into a blur radius, which is
                        // truncated to int before it reaches the sticker.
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

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            int value = seekBar.getProgress();
            Paint paint;
            // Dispatch by id: background sets backgroundPaint; foreground sets the overlay alpha
            // and foregroundPaint; the PiP blur bar returns at once; the two motion blur bars send
            // distance and angle; the two focal zoom bars send vertical and horizontal; every
            // other id returns without changes.
            if (id != blackandcolor.photo.editor.color.plash.effect.R.id.skb_pip_background) {
                if (id != blackandcolor.photo.editor.color.plash.effect.R.id.skb_pip_foreground) {
                    if (id == blackandcolor.photo.editor.color.plash.effect.R.id.pip_blur_seek_bar) {
                        return;
                    }
                    if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_motion_blur_distance && id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_motion_blur_angle) {
                        if ((id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_focal_zoom_vertical && id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_focal_zoom_horizontal) || getStickerView(FrameEditorActivity.this) == null) {
                            return;
                        }
                        // Both values are read from their bars, not only the one just released, so
                        // the sticker always receives a matching pair.
                        getStickerView(FrameEditorActivity.this).setFocalZoom(getFocalZoomVerticalSeekBar(FrameEditorActivity.this).getProgress(), getFocalZoomHorizontalSeekBar(FrameEditorActivity.this).getProgress());
                        return;
                    } else if (getStickerView(FrameEditorActivity.this) != null) {
                        // Distance and angle are sent together from their two bars whichever one
                        // was moved.
                        getStickerView(FrameEditorActivity.this).setMotionBlur(getMotionBlurDistanceSeekBar(FrameEditorActivity.this).getProgress(), getMotionBlurAngleSeekBar(FrameEditorActivity.this).getProgress());
                        return;
                    } else {
                        return;
                    }
                }
                // setOverlayAlpha gives the value to overlayHelper and stores it in overlayAlpha;
                // the code then falls through to set foregroundPaint to the same value.
                setOverlayAlpha(FrameEditorActivity.this, value);
                paint = editorView.foregroundPaint;
            } else {
                paint = editorView.backgroundPaint;
            }
            // The bar's progress is used as the paint alpha without scaling; postInvalidate asks
            // the editor to redraw and may be called from any thread.
            paint.setAlpha(value);
            editorView.postInvalidate();
        }
    };

    public int selectedFrame = -1;
    public boolean isFirstTime = true;
    /**
     * Maps each sticker view to the bitmap from its getSavedStickerBitmap at the moment it was
     * added; addSticker and onStickerAdded put the entries.
     */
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
     * Every FrameOverlayView created in this class gets this listener through
     * setStickerViewEditModeListener, so all sticker selection and add events come back here.
     */
    public FrameOverlayView.StickerViewListener stickerEditListener = new FrameOverlayView.StickerViewListener() {
        @Override
        public void onStickerAdded(Bitmap bitmap, Matrix matrix) {

            // The new sticker shares deleteIconBitmap and scaleIconBitmap, which addSticker
            // decodes when they are first needed.
            setCurrentSticker(FrameEditorActivity.this, new FrameOverlayView(FrameEditorActivity.this, bitmap, null, FrameEditorActivity.this.deleteIconBitmap, FrameEditorActivity.this.scaleIconBitmap, "", ""));

            // Both listeners are attached before refresh() runs. Selection and edit-mode events
            // raised during setup therefore already reach the activity.
            getCurrentSticker(FrameEditorActivity.this).setTextAndStickerSelectedListner(FrameStateStore.getListener(FrameEditorActivity.this.stickerContainer));

            getCurrentSticker(FrameEditorActivity.this).setStickerViewEditModeListener(getStickerEditListener(FrameEditorActivity.this));

            getCurrentSticker(FrameEditorActivity.this).refresh();
            // Moves the given placement 100 px to the right before it is applied; the Matrix
            // passed in by the caller is itself changed.
            matrix.postTranslate(100.0F, 0.0F);
            getCurrentSticker(FrameEditorActivity.this).setPlacement(matrix);
            // Selection happens before addView, the same order addSticker uses; selectStickerView
            // only clears the overlays already in the container.
            selectStickerView(getCurrentSticker(FrameEditorActivity.this));
            FrameEditorActivity.this.stickerContainer.addView(getCurrentSticker(FrameEditorActivity.this));
            // Recorded after the sticker is in the container, with the bitmap it reports at that
            // moment.
            FrameEditorActivity.this.stickerBitmaps.put(getCurrentSticker(FrameEditorActivity.this), getCurrentSticker(FrameEditorActivity.this).getSavedStickerBitmap());
        }

        @Override
        public void onStickerSelected(FrameOverlayView frame) {
            // Selecting a sticker shows the edit and options panels and hides every other tool
            // panel. All of these panels share the same area.
            setHasPendingEdit(FrameEditorActivity.this, true);
            // The main menu page replaces any open tool page, and openToolButtonId is cleared so
            // the next footer tap opens a panel rather than closing one.
            FrameEditorActivity.this.showToolPanel(8);
            setOpenToolButtonId(FrameEditorActivity.this, -1);
            // From here on, the seek bars and option buttons act on this sticker.
            setStickerView(FrameEditorActivity.this, frame);
            getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getStickerOptionsPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getStickerColorPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getEraserPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getAlphaPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // bringToFront runs after the visibility changes, so the edit container draws above
            // the sibling panels just hidden.
            getStickerEditContainer(FrameEditorActivity.this).bringToFront();
            getBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getSkewPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getMotionBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // Moves the colour list's highlight to the colour index of the newly selected sticker.
            applyStickerColor(FrameEditorActivity.this);
        }

        @Override
        public void onStickerDeselected(FrameOverlayView frame) {
            // An open skew editor works on this sticker, so it closes (discarded) with it.
            closeStickerEditor(false);
            // With stickerView null, the sticker bars in seekBarListener stop affecting any
            // sticker.
            setStickerView(FrameEditorActivity.this, null);
            getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            getStickerOptionsPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // The hasPendingEdit flag is cleared, and reloadImage runs, only when isInStickerMode
            // returns false. Otherwise both are left as they are.
            if (!isInStickerMode(FrameEditorActivity.this)) {
                setHasPendingEdit(FrameEditorActivity.this, false);
                reloadImage(FrameEditorActivity.this, false);
            }
        }
    };

    public ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Callbacks that close the fragment held in blendFragment; apply also replaces the photo and
     * rebuilds the watermark.
     */
    public ShapeHolder.ShapeListener blurListener = new ShapeHolder.ShapeListener() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getBlendFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setPhotoBitmap(bitmap);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getBlendFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
            updateWatermarkForFrame(FrameEditorActivity.this);
        }
    };

    /**
     * Set on the motion brush fragment by openBrushFragment, both when it creates the fragment and
     * when it reuses one found by tag.
     */
    public ShapeHolder.ShapeListener brushFragmentListener = new ShapeHolder.ShapeListener() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getBrushFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            // The brush result becomes the photo; the fragment's source is then set to null and
            // the fragment removed.
            editorView.setPhotoBitmap(bitmap);
            getBrushFragment(FrameEditorActivity.this).setSourceBitmap(null);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getBrushFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
            updateWatermarkForFrame(FrameEditorActivity.this);
        }
    };

    /**
     * Blur panel callbacks. Apply also dismisses the blend fragment, because the blur result
     * replaces the same bitmap the blend panel edits.
     */
    public LayerHolder.LayerListener blurFragmentListener = new LayerHolder.LayerListener() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getBlurFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setPhotoBitmap(bitmap);
            getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getBlurFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
            // Also close the blend fragment if it is still showing
            if (getBlendFragment(FrameEditorActivity.this) != null && getBlendFragment(FrameEditorActivity.this).isVisible()) {
                FragmentTransaction blurTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                blurTransaction.remove(getBlendFragment(FrameEditorActivity.this));
                blurTransaction.commitAllowingStateLoss();
            }
        }
    };

    /**
     * Set by showBrushesFragment only when it creates a new fragment; apply replaces the photo but
     * does not rebuild the watermark.
     */
    public BrushesFragment.BrushListener brushListener = new BrushesFragment.BrushListener() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getBrushesFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            editorView.setPhotoBitmap(bitmap);
            getBrushesFragment(FrameEditorActivity.this).setSourceBitmap(null);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(getBrushesFragment(FrameEditorActivity.this));
            transaction.commitAllowingStateLoss();
        }
    };

    public static boolean isEditEnabled(FrameEditorActivity activity) {
        return activity.editEnabled;
    }

    public static FrameOverlayView getStickerView(FrameEditorActivity activity) {
        return activity.stickerView;
    }

    /**
     * Setters here return the value they store, so a caller can assign and use it in one
     * expression.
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

    public static int setSelectedFrame(FrameEditorActivity activity, int index) {
        activity.selectedFrame = index;
        return index;
    }

    public static TextWatermarkController getTextWatermarkController(FrameEditorActivity activity) {
        return activity.textWatermarkController;
    }

    /**
     * Replaces both frameBitmap and editedBitmap through setPreviewBitmaps.
     */
    public static void updateFrameBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.setPreviewBitmaps(bitmap);
    }
    public EditorToolFragment editorToolFragment;
    public LinearLayout transparentFrameLayout;
    public FrameLayout editorContainer;
    public TextView transparentModeText;
    public SelectableItemAdapter frameItemAdapter;
    public RecyclerView frameRecyclerView;
    public FrameLayout toolContainer;
    public ViewFlipper toolFlipper;
    public FrameLayout optionContainer;
    public LinearLayout textEditPanel;
    public LinearLayout restoreLayout;
    public ShopFragment shopFragment;
    public RelativeLayout headerLayout;
    public FullFragment fullFragment;
    public LinearLayout borderPanel;
    public EffectFragment effectFragment;
    public LinearLayout backgroundPanel;
    public ColorPickerView colorPicker;
    public SeekBar opacitySeekBar;
    /**
     * The watermark overlay inside editorContainer; showWatermark removes and replaces it on each
     * call.
     */
    public TextWatermarkController watermarkView;
    public boolean inStickerMode;
    public FrameOverlayView selectedOverlay;
    public SeekBar cartoonSeekBar;
    public Bitmap blendBitmap;
    public i.a.a.a.a.a filterProcessor;
    public LinearLayout sizeLayout;
    public View overlayView;
    public View watermarkPanel;
    /**
     * The preview that effects and the cartoon filter write to. Tools prefer it over frameBitmap
     * only while it is non-null, not recycled and the checked mode field is 0 or 2.
     */
    public Bitmap editedBitmap;
    public int selectedFramePosition;
    public PipSaveHelper dialogHelper;
    public i.a.a.a.a.a blendProcessor;
    public Matrix transformMatrix;
    public int selectedButtonId;
    public BrushFragment brushFragment;
    public Animation slideAnimation;
    public Bitmap overlayBitmap;
    /**
     * Action codes for saveImage and SaveImageTask: only these two values log an event, and only
     * actionSaveQuit closes the screen after saving; any other value opens the save-and-share
     * screen.
     */
    public int actionSaveQuit = 4;
    public int actionSaveNormal = 3;
    public FragmentActivity activity = this;
    /**
     * When 0 or 2, the brush, blur and colour splash paths take editedBitmap instead of
     * frameBitmap; it starts at 2 and no method in this class assigns it.
     */
    public int blendMode = 2;
    public Matrix frameImageMatrix = new Matrix();
    public Matrix cropMatrix = new Matrix();
    /**
     * Filled in onCreate from the default display size, together with screenHeight.
     */
    public int screenWidth = 0;
    public int activeIndex = -1;
    /**
     * True while a sticker add or edit has not been committed. Save then re-renders the editor
     * into the photo instead of opening the save screen, and Cancel and Back drop the edit instead
     * of asking to discard. Outside editorMode, Save, Cancel and Back clear it first.
     */
    public boolean hasPendingEdit = false;
    public boolean stickerMode = false;
    /**
     * Gate for enterStickerMode and exitStickerMode; while false, neither changes the header, the
     * flipper page or inStickerMode.
     */
    public boolean canUpdateHeader = true;

    /**
     * Creates the embedded effect fragment only once; later calls keep the first instance and its
     * listener. Preview and apply both store the bitmap in editedBitmap and redraw, so this
     * activity treats them the same.
     */
    public final void initEffectFragment() {
        if (effectFragment == null) {
            effectFragment = new EffectFragment();
            effectFragment.setSourceBitmap(frameBitmap);
            effectFragment.setEmbedded(true);
            effectFragment.setFrameEditorListener(this);
            effectFragment.setListener(new EffectFragment.Listener() {
                @Override
                public void onPreview(Bitmap bitmap) {
                    FrameEditorActivity.this.editedBitmap = bitmap;
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onApply(Bitmap bitmap) {
                    FrameEditorActivity.this.editedBitmap = bitmap;
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            });
        }
    }

    /**
     * Collects first and removes afterwards: removing inside the first loop would shift the
     * remaining children down and skip the view after each removed one.
     */
    public final void removeOverlayViews() {
        int childCount = stickerContainer.getChildCount();
        List<View> overlays = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof FrameOverlayView) {
                overlays.add(child);
            }
        }
        for (int i = 0; i < overlays.size(); i++) {
            stickerContainer.removeView(overlays.get(i));
        }
    }

    /**
     * Does nothing once fullFragment is set. A fragment found by tag, as after a restore, is given
     * the current bitmap; a new one is added with the intent extras. Either way a second commit
     * hides it at once, so it stays out of sight until showFullFragment(true). Exceptions from
     * commit, such as committing after the state was saved, are swallowed and setup goes on.
     */
    public void openFullFragment() {
        if (fullFragment == null) {
            FullFragment found = (FullFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            fullFragment = found;
            if (found == null) {
                fullFragment = new FullFragment();
                fullFragment.setArguments(getIntent().getExtras());
                fullFragment.setSourceBitmap(frameBitmap);
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.pip_effect_fragment_container, fullFragment, "FULL_FRAGMENT");
                    transaction.commit();
                } catch (Exception ignored) {
                }
            } else {
                found.updateBitmap(frameBitmap, stickerTextHelper);
            }
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(fullFragment);
                transaction.commit();
            } catch (Exception ignored) {
            }
            // The listener is attached to both a new and a restored fragment, because a restored
            // one would otherwise report to nobody.
            fullFragment.setListener(new FullFragment.Listener() {
                @Override
                public void onCancel() {
                    FrameEditorActivity.this.showFullFragment(false);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onApply(Bitmap bitmap, StickerTextHelper helper) {
                    // The result is kept as the preview as well.
                    FrameEditorActivity.setEditedBitmap(FrameEditorActivity.this, bitmap);
                    // The adjusted photo becomes the photo itself, the one later tools start from.
                    FrameEditorActivity.this.editorView.setPhotoBitmap(bitmap);
                    FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                    transaction.hide(FrameEditorActivity.getFullFragment(FrameEditorActivity.this));
                    transaction.commit();
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                // The fragment's current value index is kept in selectedAdjustmentIndex.
                @Override
                public void onValueChanged(int value) {
                    FrameEditorActivity.setSelectedAdjustmentIndex(FrameEditorActivity.this, value);
                }
            });
            // Raising the container makes the fragment draw over its sibling panels when it is
            // shown.
            findViewById(R.id.pip_effect_fragment_container).bringToFront();
        }
    }

    /**
     * selectedIndex -1 builds the watermark over frameBitmap; any other index decodes the drawable
     * of that pattern item. A negative index other than -1, or a missing patternAdapter, returns
     * and leaves the current watermark. Example: after applySelectedFrameState(3, overlay, mask),
     * selectedIndex is 3 and the drawable of the item at position 3 is decoded.
     */
    public final void updateWatermarkForFrame() {
        int index = selectedIndex;
        Bitmap frame;
        if (index == -1) {
            frame = this.frameBitmap;
        } else {
            SelectableItemAdapter adapter = patternAdapter;
            if (adapter == null || index < 0) {
                return;
            }
            FrameItem item = adapter.getItem(index);
            frame = BitmapFactory.decodeResource(getResources(), item.drawableResId);
        }
        showWatermark(frame);
    }

    /**
     * A motion fragment found by tag is reused, and only a new one gets the intent extras and is
     * added. Both paths set the listener again and choose the source: editedBitmap while it is
     * alive and blendMode is 0 or 2, else frameBitmap.
     */
    public final void openBrushFragment() {
        // Raised before anything else, so the fragment, new or reused, draws above the other
        // panels.
        findViewById(R.id.motion_fragment_container).bringToFront();
        BrushFragment found = (BrushFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        brushFragment = found;
        if (found == null) {
            brushFragment = BrushFragment.newInstance();
            brushFragment.setListener(brushFragmentListener);
            Bitmap current = editedBitmap;
            Bitmap bitmap;
            // Blend modes 0 and 2 work on the edited bitmap, the others on the source
            if (current != null && !current.isRecycled() && (blendMode == 0 || blendMode == 2)) {
                bitmap = editedBitmap;
            } else {
                bitmap = frameBitmap;
            }
            brushFragment.setSourceBitmap(bitmap);
            brushFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, brushFragment, "motion_fragment");
            transaction.commit();
            return;
        }
        found.setListener(brushFragmentListener);
        Bitmap current = editedBitmap;
        Bitmap bitmap;
        if (current != null && !current.isRecycled() && (blendMode == 0 || blendMode == 2)) {
            bitmap = editedBitmap;
        } else {
            bitmap = frameBitmap;
        }
        brushFragment.setSourceBitmap(bitmap);
    }

    /**
     * The old controller's selected state carries over to the new one. The old view is removed
     * before the new one is added, so editorContainer holds a single watermark view, built from
     * the editor's current image size and scale.
     */
    public final void showWatermark(Bitmap bitmap) {
        TextWatermarkController previous = watermarkView;
        boolean selected = previous == null ? false : previous.isWatermarkSelected();
        editorContainer.removeView(watermarkView);
        watermarkView = null;
        EditorView view = editorView;
        watermarkView = new TextWatermarkController(activity, bitmap, view.imageWidth, view.imageHeight,
                EditorView.getImageScale(view), selected, () -> {
            View overlay = overlayView;
            if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                return;
            }
            int buttonId;
            if (watermarkPanel.getVisibility() == View.VISIBLE) {
                watermarkPanel.setVisibility(View.INVISIBLE);
                // Panel 8 goes with openToolButtonId -1 throughout this class.
                showToolPanel(8);
                buttonId = -1;
            } else {
                watermarkPanel.setVisibility(View.VISIBLE);
                showToolPanel(6);
                buttonId = R.id.button_pip_watermark;
            }
            openToolButtonId = buttonId;
        });
        editorContainer.addView(watermarkView);
        watermarkView.invalidate();
    }

    /**
     * The shop fragment is added only when neither the field nor a fragment tagged ShopFragmentTab
     * exists. effectLoader is pointed at it in every case, so onActivityResult can refresh and
     * select sticker packs through it.
     */
    public void initShopFragment() {
        if (shopFragment == null
                && (shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = new ShopFragment();
            shopFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab");
            transaction.commitAllowingStateLoss();
        }
        effectLoader = shopFragment;
    }

    /**
     * Starts the save task with the action as its only parameter and then logs. Example: action 3
     * logs Frame-SaveNormal, action 4 logs Frame-SaveQuit, and any other value still saves but
     * logs nothing.
     */
    public void saveImage(int action) {
        new SaveImageTask(null).execute(action);
        String event;
        if (action == actionSaveNormal) {
            event = "Frame-SaveNormal";
        } else {
            if (action != actionSaveQuit) {
                return;
            }
            event = "Frame-SaveQuit";
        }
        EventLogger.log(this, event);
    }

    /**
     * Colour index 0 returns the input unchanged; index n uses ColorConstants.blendColors[n - 1],
     * so index 2 picks blendColors[1]. Any other index creates a new ARGB_8888 blendBitmap the
     * size of the input on each call.
     */
    public Bitmap applyBlendColor(Bitmap bitmap, int colorIndex) {
        if (colorIndex == 0) {
            return bitmap;
        }
        int color = ColorConstants.blendColors[colorIndex - 1];
        blendProcessor.o(bitmap);
        blendBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blendBitmap);
        // Blends the photo with a second input filled with the chosen colour
        d0 blendFilter = new i.a.a.a.a.f_2();
        blendFilter.u(blendBitmap);
        blendProcessor.m(blendFilter);
        canvas.drawColor(color);
        // copy(ARGB_8888, true) returns a new mutable bitmap, so the returned result is a separate
        // bitmap from blendProcessor's output.
        Bitmap filtered = blendProcessor.h().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        f.g.a.e.a blur = new f.g.a.e.a();
        blur.a(new f.g.a.e.d.a(50));
        return blur.c(filtered.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * The ad is shown first; SaveAndShareActivity is opened from the dismissal callback, with the
     * saved file path under the KEY_CHOOSE extra.
     */
    public void openSaveAndShare(String path) {
        SponsoredAdLoader.showAd(this, new AdDismissListener() {
            @Override
            public void onDismissed() {
                Intent intent = new Intent(FrameEditorActivity.this.context, SaveAndShareActivity.class);
                // With a null path the ad is still shown, but no activity opens afterwards.
                if (path != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_CHOOSE", path);
                    intent.putExtras(bundle);
                    FrameEditorActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Only the positive choice has a listener here, and it closes the screen with finish(),
     * dropping unsaved edits.
     */
    public final void showDiscardDialog() {
        DialogUtils.showConfirmDialog(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FrameEditorActivity.this.finish();
            }
        });
    }

    /**
     * Moves the StickerItemView children aside into stickerViews, so they are out of the container
     * while LoadBlurBitmapTask renders the image and are added back afterwards. The inner loop
     * removes a view only while it is still found among the children.
     */
    public final void removeStickerViews() {
        stickerViews.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerItemView) {
                stickerViews.add(child);
            }
        }
        for (int i = 0; i < stickerViews.size(); i++) {
            View view = stickerViews.get(i);
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                if (view == stickerContainer.getChildAt(j)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * Drops every FrameOverlayView, restores the editor header through exitStickerMode and clears
     * hasPendingEdit; Cancel and Back call it while an edit is pending.
     */
    public final void resetEditingState() {
        removeOverlayViews();
        exitStickerMode();
        hasPendingEdit = false;
        // Switches to panel 8 and clears the button only when another panel is showing; otherwise
        // openToolButtonId is left as it is.
        if (toolFlipper.getDisplayedChild() != 8) {
            showToolPanel(8);
            openToolButtonId = -1;
        }
        // The current sticker is told it is no longer selected only while the sticker options are
        // on screen.
        if (stickerOptionsPanel.isShown()) {
            FrameOverlayView selected = stickerView;
            if (selected != null) {
                selected.setViewSelected(false);
            }
        }
    }

    /**
     * Opens the blur fragment of type blur from the main menu, with no mask, then logs the event.
     */
    public final void openBlurTool() {
        showToolPanel(8);
        Bitmap current = editedBitmap;
        Bitmap bitmap;
        if (current != null && !current.isRecycled() && (blendMode == 0 || blendMode == 2)) {
            bitmap = editedBitmap;
        } else {
            bitmap = frameBitmap;
        }
        // For a fragment that already exists, showBlurFragment picks the source again itself with
        // the same check as here.
        showBlurFragment("blur", bitmap, null);
        openToolButtonId = -1;
        EventLogger.log(this, "Frame-Blur");
    }

    /**
     * Leaves at most one overlay selected: every FrameOverlayView child is cleared first, then the
     * given one is set, even if it is not yet in the container, as in addSticker which selects
     * before addView.
     */
    public void selectStickerView(FrameOverlayView overlay) {
        FrameLayout layout = stickerContainer;
        if (layout != null && layout.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View child = stickerContainer.getChildAt(i);
                if (child != null && child instanceof FrameOverlayView) {
                    ((FrameOverlayView) child).setViewSelected(false);
                }
            }
        }
        overlay.setViewSelected(true);
    }

    /**
     * Same as openBlurTool with the colorSplash type; no event is logged.
     */
    public final void openColorSplashTool() {
        showToolPanel(8);
        openToolButtonId = -1;
        Bitmap current = editedBitmap;
        Bitmap bitmap;
        if (current != null && !current.isRecycled() && (blendMode == 0 || blendMode == 2)) {
            bitmap = editedBitmap;
        } else {
            bitmap = frameBitmap;
        }
        showBlurFragment("colorSplash", bitmap, null);
    }

    /**
     * Switches the header to sticker mode, with a Done icon, a Sticker title and the sticker page.
     * The picker opens 50 ms later on the main looper, after the panel change made here.
     */
    public final void enterStickerMode() {
        if (canUpdateHeader) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> openStickerPicker(), 50L);
            // While the header shows Done, a deselected sticker stays a pending edit (isInStickerMode).
            inStickerMode = true;
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextView) findViewById(R.id.textView_header)).setText("Sticker");
            selectStickerTool();
        }
    }

    /**
     * Returns to the main menu and shows the full fragment rendered from the current frameBitmap.
     */
    public final void selectDrawTool() {
        showToolPanel(8);
        openToolButtonId = -1;
        refreshResult();
    }

    /**
     * Maps one seek bar progress value onto each filter's own parameter scale. The checks are
     * separate ifs, so a filter matching several types gets each setting; a filter matching none
     * still goes to filterRenderer with its current values.
     */
    public final void applyFilterIntensity(i.a.a.a.a.k_2 filter, int progress, boolean apply) {
        // Callers pass the cartoon bar value divided by 10, so a bar at 150 arrives here as
        // progress 15.
        if (filter instanceof o) {
            ((o) filter).u((progress + 10) / 2);
        }
        if (filter instanceof j_2) {
            ((j_2) filter).x(progress * 3 / 10.0F);
        }
        if (filter instanceof r) {
            ((r) filter).u(13 - (progress + 3));
        }
        // Progress 4 gives intensity 0.5; progress 0 still gives 0.1, so the filter never gets 0.
        if (filter instanceof OverlayBlendFilter) {
            ((OverlayBlendFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        if (filter instanceof i.a.a.a.a.w) {
            ((i.a.a.a.a.w) filter).z(progress / 10.0F);
        }
        if (filter instanceof i.a.a.a.a.x) {
            ((i.a.a.a.a.x) filter).z((progress + 1) / 2.0F);
        }
        if (filter instanceof i.a.a.a.a.b0) {
            ((i.a.a.a.a.b0) filter).A((progress * 3 + 3) / 10.0F);
        }
        // Progress 5 gives 0.5.
        if (filter instanceof ToneCurveFilter) {
            ((ToneCurveFilter) filter).setIntensity(progress / 10.0F);
        }
        // The progress is used as the level without scaling.
        if (filter instanceof PosterLevelsFilter) {
            ((PosterLevelsFilter) filter).setLevel(progress);
        }
        // Falls as progress rises: 0 gives 0.9 and 5 gives 0.4.
        if (filter instanceof ThresholdFilter) {
            ((ThresholdFilter) filter).setIntensity(0.9F - progress / 10.0F);
        }
        if (filter instanceof SketchFilter) {
            ((SketchFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        // Offset by 6: progress 4 gives 1.0 and progress 0 gives 0.6.
        if (filter instanceof SaturationFilter) {
            ((SaturationFilter) filter).setIntensity((progress + 6) / 10.0F);
        }
        if (filter instanceof CartoonFilter) {
            ((CartoonFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        // Same offset as saturation: progress 0 gives 0.6.
        if (filter instanceof ExposureFilter) {
            ((ExposureFilter) filter).setIntensity((progress + 6) / 10.0F);
        }
        if (filter instanceof GrainFilter) {
            ((GrainFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        if (filter instanceof EmbossFilter) {
            ((EmbossFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        if (filter instanceof GlowFilter) {
            ((GlowFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        if (filter instanceof HazeFilter) {
            ((HazeFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        if (filter instanceof DuotoneFilter) {
            ((DuotoneFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        if (filter instanceof FadeFilter) {
            ((FadeFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        // The filter works on the photo as it is now, with the crops and other edits made since.
        filterRenderer.o(frameBitmap);
        // The filter is given to filterRenderer here; FilterProcessTask later reads the result
        // through render() into editedBitmap.
        filterRenderer.m(filter);
    }

    /**
     * Opens page 1 and records button_pip as the open button, so a second tap on it in
     * myClickHandler closes the page.
     */
    public final void selectPipTool() {
        openToolButtonId = R.id.button_pip;
        showToolPanel(1);
    }

    /**
     * Undoes enterStickerMode: save icon, Editor title and main menu. The save icon is decoded
     * from resources on each call.
     */
    public final void exitStickerMode() {
        if (canUpdateHeader) {
            inStickerMode = false;
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextView) findViewById(R.id.textView_header)).setText("Editor");
            showToolPanel(8);
        }
    }

    /**
     * Closes any tool page and opens the motion brush fragment.
     */
    public final void selectBrushTool() {
        showToolPanel(8);
        openToolButtonId = -1;
        openBrushFragment();
    }

    /**
     * True hides the transparent-frame controls and labels the mode as transparent photo; false
     * shows them and labels it as transparent frame.
     */
    public final void setTransparentPhotoMode(boolean transparentPhoto) {
        TextView view;
        int textId;
        if (transparentPhoto) {
            transparentFrameLayout.setVisibility(View.GONE);
            view = transparentModeText;
            textId = R.string.transparent_photo;
        } else {
            transparentFrameLayout.setVisibility(View.VISIBLE);
            view = transparentModeText;
            textId = R.string.transparent_frame;
        }
        view.setText(getString(textId));
    }

    /**
     * The editor view's selection is cleared before the sticker page (3) is shown.
     */
    public final void selectStickerTool() {
        editorView.clearSelection();
        showToolPanel(3);
        openToolButtonId = R.id.button_pip_sticker;
    }

    /**
     * Every child of stickerContainer is cast to DecorateView, so the container may hold only
     * DecorateView children when this runs. Children with a saved matrix end with their original
     * matrix post-multiplied by frameImageMatrix; children without one keep theirs.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null) {
            FrameLayout layout = stickerContainer;
            if (layout != null && layout.getChildCount() > 0) {
                int childCount = stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    DecorateView child = (DecorateView) stickerContainer.getChildAt(i);
                    DecorateItem data = child.getData();
                    StickerMatrix saved = data.getSavedMatrix();
                    if (saved != null) {
                        child.setMatrix(saved);
                        StickerMatrix combined = new StickerMatrix(data.getOriginalMatrix());
                        combined.postConcat(frameImageMatrix);
                        child.setMatrix(combined);
                        child.postInvalidate();
                    }
                }
            }
        }
    }
    public Animation backOutAnimation;
    public SelectableItemAdapter patternAdapter;
    public RecyclerView patternListView;
    public HorizontalScrollView decorationScrollView;
    public LinearLayout stickerOptionsPanel;
    public LinearLayout cutoutPanel;
    public RelativeLayout eraserPanel;
    public LinearLayout stickerColorPanel;
    public LinearLayout alphaPanel;
    public EraserTool eraserView;
    public boolean isFrameChanged;
    public LinearLayout blurPanel;
    public RelativeLayout contentLayout;
    public SeekBar intensitySeekBar;
    public SeekBar eraserSizeSeekBar;
    public SeekBar blurRadiusSeekBar;
    public SeekBar eraserHardnessSeekBar;
    public SeekBar featherSeekBar;
    public SeekBar brushSizeSeekBar;
    public StickerFilterListener patternListener;
    /**
     * The fromFrame extra: 0 keeps the photo from selectedImagePath, -3 loads the first cut asset,
     * any other value decodes the background extra; -2 also makes scrollToPendingTool reset the
     * pattern list.
     */
    public int fromFrameType;
    public ImageButton eraseButton;
    public ImageButton restoreButton;
    public ImageButton zoomButton;
    public CutoutView cutoutView;
    /**
     * Recycled and nulled in onDestroy.
     */
    public Bitmap originalBitmap;
    public View maskView;
    public int selectedLayoutIndex;
    public PipSaveHelper saveHelper;
    /**
     * Given to the eraser in startEraser and copied into the result of computeMatrix.
     */
    public Matrix imageMatrix;
    public int selectedAdjustmentIndex;
    public GlitchFragment glitchFragment;
    public PipFragment pipFragment;
    public Animation backInAnimation;
    public Animation forwardOutAnimation;
    public Animation forwardInAnimation;
    public int columnCount = 4;
    public FragmentActivity activityRef = this;
    public int imageMode = 2;
    public Matrix stickerMatrix = new Matrix();
    public int pipIndex = 0;
    public int openToolButtonId = -1;
    public boolean isCutting = false;
    /**
     * Set by startEraser; Back clears it and closes the eraser, and the eraser apply path of
     * showBlurFragment clears it as well.
     */
    public boolean isErasing = false;
    public boolean alphaEditing = false;
    public boolean isColorPanelOpen = false;
    public boolean isBlurPanelOpen = false;
    /**
     * onCreate sets it to true. When false, Save, Cancel and Back clear hasPendingEdit first, Back
     * closes an open sticker sub-panel before anything else, and the eraser starts and pauses
     * mediaController.
     */
    public boolean editorMode = true;

    /**
     * Bakes the editor into one bitmap: doInBackground calls editorView.renderToBitmap off the
     * main thread, then onPostExecute empties stickerContainer, forgets currentSticker, puts back
     * the views kept in stickerViews and makes the rendered bitmap the photo. reloadImage starts
     * it.
     */
    public class LoadBlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // Rendering happens while the container still holds its views; the container is only
            // changed in onPostExecute, on the main thread.
            return FrameEditorActivity.this.editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Removes all children at once; only the views kept in stickerViews by
            // removeStickerViews come back.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            if (!FrameEditorActivity.getStickerViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.applyPendingViews(FrameEditorActivity.this);
            }
            FrameEditorActivity.this.editorView.setPhotoBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Each view added to a container using this listener is cast to DecorateView, so only such
     * views may be added there; on touch-up the view's item is anchored to computeMatrix().
     * onCreate installs DecorateChildListener, which does the same.
     */
    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    item.anchorTo(FrameEditorActivity.this.computeMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * A glitch fragment found by the tag glitch_fragment is reused; otherwise a new one gets the
     * source, the callback and the intent extras and is added to the motion container. The
     * callback is rebuilt on each call and set on either fragment; apply replaces the photo and
     * rebuilds the watermark.
     */
    public final void showGlitchFragment() {
        EffectFragment.EffectCallback callback = new EffectFragment.EffectCallback() {
            @Override
            public void onCancel() {
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this));
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setPhotoBitmap(bitmap);
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this));
                transaction.commitAllowingStateLoss();
                FrameEditorActivity.onEffectApplied(FrameEditorActivity.this);
            }
        };
        findViewById(R.id.motion_fragment_container).bringToFront();
        GlitchFragment existing = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        this.glitchFragment = existing;
        if (existing == null) {
            this.glitchFragment = new GlitchFragment();
            this.glitchFragment.setSourceBitmap(getEffectSourceBitmap());
            this.glitchFragment.setCallback(callback);
            this.glitchFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, this.glitchFragment, "glitch_fragment");
            transaction.commit();
            return;
        }
        existing.setCallback(callback);
        this.glitchFragment.setSourceBitmap(getEffectSourceBitmap());
    }

    // The edited bitmap is used when it is still alive and the image mode is 0 or 2, else the original one.
    private Bitmap getEffectSourceBitmap() {
        if (editedBitmap != null && !editedBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            return editedBitmap;
        }
        return frameBitmap;
    }

    /**
     * Has an empty body, so calls change nothing.
     */
    public void onPipBitmapChanged(Bitmap bitmap) {}

    /**
     * Same pattern as showGlitchFragment with the tag pip_fragment, except that it first returns
     * the flipper to the main menu and clears openToolButtonId.
     */
    public final void showPipFragment() {
        showToolPanel(8);
        openToolButtonId = -1;
        EffectFragment.EffectCallback callback = new EffectFragment.EffectCallback() {
            @Override
            public void onCancel() {
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getPipFragment(FrameEditorActivity.this));
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setPhotoBitmap(bitmap);
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getPipFragment(FrameEditorActivity.this));
                transaction.commitAllowingStateLoss();
                FrameEditorActivity.onEffectApplied(FrameEditorActivity.this);
            }
        };
        findViewById(R.id.motion_fragment_container).bringToFront();
        PipFragment existing = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        this.pipFragment = existing;
        if (existing == null) {
            this.pipFragment = new PipFragment();
            this.pipFragment.setSourceBitmap(getEffectSourceBitmap());
            this.pipFragment.setCallback(callback);
            this.pipFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, this.pipFragment, "pip_fragment");
            transaction.commit();
            return;
        }
        existing.setCallback(callback);
        this.pipFragment.setSourceBitmap(getEffectSourceBitmap());
    }

    /**
     * Counterpart of openBlurPanel. The blur bar applies its value live, so the sticker keeps the
     * blur chosen while the panel was open.
     */
    public final void closeBlurPanel() {
        isBlurPanelOpen = false;
        stickerOptionsPanel.setVisibility(View.VISIBLE);
        blurPanel.setVisibility(View.GONE);
    }

    /**
     * Does nothing until setupViews has created stickerColorAdapter, or while no sticker is
     * selected.
     */
    public final void applyStickerColor() {
        if (stickerView != null && stickerColorAdapter != null)
            stickerColorAdapter.setColorIndex(stickerView.getColorStickerIndex());
    }

    /**
     * The opacity bar applies its value live, so the sticker keeps the alpha chosen while the
     * panel was open.
     */
    public final void closeAlphaPanel() {
        alphaEditing = false;
        stickerOptionsPanel.setVisibility(View.VISIBLE);
        alphaPanel.setVisibility(View.GONE);
    }

    /**
     * Only when fromFrameType is -2 is the first pattern item selected and the list scrolled to
     * it.
     */
    public final void scrollToPendingTool(int toolType) {
        if (fromFrameType == -2) {
            patternAdapter.setSelectedIndex(0);
            patternListView.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * With keepResult, the eraser's bitmap becomes the sticker's source and its transform is
     * zeroed; without it the sticker's bitmap stays as it was. Both paths refresh the stickers,
     * copy the eraser's alpha back, remove the eraser view and reopen the options panel. With no
     * eraser open it returns at once, so myClickHandler can call it first on every tap.
     */
    public final void finishEraser(boolean keepResult) {
        if (eraserView == null) {
            return;
        }
        if (keepResult) {
            stickerView.setStickerSource(eraserView.getSourceBitmap());
            stickerView.setTransform(0f, 0f, 0, 0, 0);
        }
        eraserView.applyChanges();

        this.refreshStickers();
        // startEraser copied the sticker's alpha into the eraser, so this hands back the value,
        // including any change made while erasing.
        stickerView.setBitmapAlpha(eraserView.getBitmapAlpha());
        editorContainer.removeView(eraserView);
        eraserView = null;
        eraserPanel.setVisibility(View.GONE);
        stickerOptionsPanel.setVisibility(View.VISIBLE);
        if (!this.editorMode) {
            pauseMediaPlayer();
        }
    }

    // Pages 0..7 belong to the tool buttons; page 8 is the main menu.
    public void showToolPanel(int page) {
        // Returns before the flipper is set up in onCreate.
        if (toolFlipper == null) {
            return;
        }
        int displayedChild = toolFlipper.getDisplayedChild();
        if (page == 0) {
            // The highlight is updated before the early return, so it is refreshed even when the
            // page is already showing.
            selectToolButton(0);
            if (displayedChild == 0) {
                return;
            }
            // Page 0 always slides in with the back animations.
            toolFlipper.setInAnimation(backInAnimation);
            toolFlipper.setOutAnimation(backOutAnimation);
            toolFlipper.setDisplayedChild(0);
        } else if (page == 1) {
            selectToolButton(1);
            if (displayedChild == 1) {
                return;
            }
            // Page 1 slides forward only when coming from page 0; from any other page it slides
            // back.
            if (displayedChild == 0) {
                toolFlipper.setInAnimation(forwardInAnimation);
                toolFlipper.setOutAnimation(forwardOutAnimation);
            } else {
                toolFlipper.setInAnimation(backInAnimation);
                toolFlipper.setOutAnimation(backOutAnimation);
            }
            toolFlipper.setDisplayedChild(1);
        } else if (page >= 2 && page <= 7) {
            selectToolButton(page);
            if (displayedChild == page) {
                return;
            }
            // Pages 2..7 slide back when leaving the main menu and forward when switching from
            // another tool page. Example: 8 to 4 uses backIn and backOut, 2 to 4 uses forwardIn
            // and forwardOut.
            if (displayedChild == 8) {
                toolFlipper.setInAnimation(backInAnimation);
                toolFlipper.setOutAnimation(backOutAnimation);
            } else {
                toolFlipper.setInAnimation(forwardInAnimation);
                toolFlipper.setOutAnimation(forwardOutAnimation);
            }
            toolFlipper.setDisplayedChild(page);
        } else if (page == 8) {
            // The highlight is cleared even when page 8 is already showing.
            selectToolButton(-1);
            if (displayedChild != 8) {
                toolFlipper.setInAnimation(forwardInAnimation);
                toolFlipper.setOutAnimation(forwardOutAnimation);
                toolFlipper.setDisplayedChild(8);
            }
        }
    }

    /**
     * The skew counterpart of finishEraser: with keepResult, the editor's bitmap becomes the
     * sticker's source and the transform is zeroed. With no editor open it returns at once.
     */
    public final void closeStickerEditor(boolean keepResult) {
        FrameImageView editor = this.skewEditor;
        if (editor == null) {
            return;
        }
        if (keepResult) {
            stickerView.setStickerSource(editor.getSourceBitmap());
            stickerView.setTransform(0f, 0f, 0, 0, 0);
        }
        // Opacity is reset to fully opaque even when the editor is discarded. isSkewing is cleared
        // only after the view is gone.
        stickerView.setBitmapAlpha(255);
        editorContainer.removeView(this.skewEditor);
        this.skewEditor = null;
        skewPanel.setVisibility(View.GONE);
        stickerOptionsPanel.setVisibility(View.VISIBLE);
        isSkewing = false;
    }

    public final void selectToolButton(int toolIndex) {
        // The eleven buttons are looked up once, on first use, and cached in this order.
        // selectToolButton and TOOL_ICONS rely on the same indexes.
        if (toolButtons == null) {
            toolButtons = new Button[11];
            toolButtons[0] = findViewById(R.id.button_frame_overlay);
            toolButtons[1] = findViewById(R.id.button_pip);
            toolButtons[2] = findViewById(R.id.button_pip_layout);
            toolButtons[3] = findViewById(R.id.button_pip_sticker);
            toolButtons[4] = findViewById(R.id.button_pip_blender);
            toolButtons[5] = findViewById(R.id.button_pip_blur);
            toolButtons[6] = findViewById(R.id.button_pip_watermark);
            toolButtons[7] = findViewById(R.id.button_pip_cartoon);
            toolButtons[8] = findViewById(R.id.button_pip_cut);
            toolButtons[9] = findViewById(R.id.button_pip_dispersion);
            toolButtons[10] = findViewById(R.id.button_pip_brushes);
        }

        // activeIndex is -1 when no button is highlighted. Otherwise it must index both
        // toolButtons and TOOL_ICONS, because the previously active button gets its TOOL_ICONS
        // drawable and the dimmed text colour back.
        if (activeIndex >= 0) {
            Button toolButton = toolButtons[activeIndex];
            toolButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, TOOL_ICONS[activeIndex]), null, null);
            toolButton.setTextColor(ContextCompat.getColor(this, R.color.black_30));
        }
        // The new button only gets its ACTIVE_TOOL_ICONS drawable when the index is inside ACTIVE_TOOL_ICONS.
        // Passing -1 clears the highlight, and activeIndex still records the value.
        if (toolIndex >= 0 && toolIndex < ACTIVE_TOOL_ICONS.length) {
            toolButtons[toolIndex].setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, ACTIVE_TOOL_ICONS[toolIndex]), null, null);
        }
        activeIndex = toolIndex;
    }

    /**
     * Counterpart of openStickerColorPanel; the colour chosen while open stays on the sticker.
     */
    public final void closeStickerColorPanel() {
        isColorPanelOpen = false;
        stickerOptionsPanel.setVisibility(View.VISIBLE);
        stickerColorPanel.setVisibility(View.GONE);
    }

    /**
     * Commits only when the state changes, so repeated calls add no transactions. fullFragment
     * must already be set; onCreate sets it through openFullFragment.
     */
    public void showFullFragment(boolean visible) {
        if (visible && fullFragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(fullFragment);
            transaction.commit();
        }
        if (!visible && fullFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fullFragment);
            transaction.commit();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * isBlurPanelOpen is set here and cleared in closeBlurPanel. The slider starts from the sticker's
     * current blur.
     */
    public final void openBlurPanel() {
        isBlurPanelOpen = true;
        stickerOptionsPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.VISIBLE);
        // getBlurProgress turns the sticker's blur back into a bar position.
        blurRadiusSeekBar.setProgress(ImageUtils.getBlurProgress(stickerView.getBlurSticker()));
    }

    /**
     * Calls refresh on each overlay child; other children are skipped.
     */
    public final void refreshStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof FrameOverlayView) {
                ((FrameOverlayView) child).refresh();
            }
        }
    }

    public final void openAlphaPanel() {
        // alphaEditing stays true until closeAlphaPanel hides the panel again.
        alphaEditing = true;
        stickerOptionsPanel.setVisibility(View.GONE);
        alphaPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog cannot be cancelled, so Back or an outside tap cannot dismiss it; the permission
     * request ends with proceed or cancel.
     */
    public void showStoragePermissionRationale(PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
        builder.setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
        builder.setTitle(R.string.permission_education_title);
        builder.setCancelable(false);
        builder.setMessage(R.string.permission_write_storage_rationale);
        builder.show();
    }

    /**
     * Builds a fresh EraserTool for the current sticker with the sticker's alpha, the undo and
     * redo listener, imageMatrix and the editor view. Size and hardness are read from preferences
     * 50 ms later, defaulting to 50, and the size is mapped through interpolate onto 0..source
     * width / 5. Example: saved size 50 on a 400 px wide source gives 0 + 80 × 50 / 100 = 40.
     */
    public final void startEraser() {
        isErasing = true;
        eraserView = null;
        eraserView = new EraserTool(this, stickerView);
        eraserView.setBitmapAlpha(stickerView.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(undoRedoListener);

        eraserView.setPipMatrix(imageMatrix);

        eraserView.setPipView(editorView);

        eraserView.postDelayed(() -> {
            eraseButton.setSelected(true);
            zoomButton.setSelected(false);
            restoreButton.setSelected(false);
            // These keys are the ones bindSeekBars saves under as the bars move.
            int eraserSize = PreferenceHelper.getInt(FrameEditorActivity.this, "sizeEraserSticker", 50);
            int eraserHardness = PreferenceHelper.getInt(FrameEditorActivity.this, "hardnessEraser", 50);
            eraserSizeSeekBar.setProgress(eraserSize);
            eraserHardnessSeekBar.setProgress(eraserHardness);
            eraserView.setSizeEraser((int) interpolate(eraserSize, 0.0F,
                    stickerView.sourceBitmap.getWidth() / 5));
            eraserView.setHardnessEraser(eraserHardness);
        }, 50L);
        editorContainer.addView(eraserView);
        // The eraser takes the strokes over the stickers; its bar stays above it.
        editorContainer.bringToFront();
        stickerEditContainer.bringToFront();
        // Every overlay is deselected so sticker handles do not react while the eraser takes
        // strokes.
        clearStickerSelection();
        eraserPanel.setVisibility(View.VISIBLE);
        eraserPanel.bringToFront();
        stickerOptionsPanel.setVisibility(View.INVISIBLE);
        // Outside editorMode the media controller starts if it was idle; finishEraser pauses it
        // again.
        if (!this.editorMode) {
            startPlaybackIfIdle();
        }
    }

    /**
     * Acts only when the bar has been moved away. It is first snapped to its own height below,
     * then the bar and toolFlipper slide back to 0 over 200 ms, and the decoration line is shown
     * again. Counterpart of hideToolbars.
     */
    public final void showDecorationBar() {
        if (decorationScrollView.getTranslationY() != 0.0F) {
            // slide the decoration bar in from below
            decorationScrollView.animate().translationY(decorationScrollView.getHeight()).setDuration(0L).start();
            decorationScrollView.animate().translationY(0.0F).setDuration(200L).start();
            toolFlipper.animate().translationY(0.0F).setDuration(200L).start();

            int decoration = R.id.rlt_pip_decoration_line;
            findViewById(decoration).setVisibility(View.VISIBLE);

        }
    }

    public FrameStateStore stickerManager;
    public FrameLayout dragArea;
    public FrameLayout colorEditContainer;
    public LinearLayout layoutMenu;
    public LinearLayout layoutColor;
    public RelativeLayout layoutPreview;
    public LinearLayout layoutAlpha;
    public ColorPickerAdapter stickerColorAdapter;
    public SeekBar layerSeekbar;
    public TextWatermarkController mediaController;
    public boolean startedPlayback;
    public StickerFilterListener photoTool;
    public Bitmap filteredBitmap;
    public i.a.a.a.a.a tabAdapter;
    /**
     * The cartoon bar position last set when an item was selected; compared on the next selection
     * to force a change event.
     */
    public int lastCartoonProgress;
    /**
     * Subfolder names under assets/cut, filled by getFirstCutPath and listCutFrameItems.
     */
    public String[] patternFolders;
    public ImageView imageView;
    /**
     * The sticker most recently created by addSticker or onStickerAdded, while stickerView is the
     * selected one; the two can differ.
     */
    public FrameOverlayView currentSticker;
    /**
     * Non-null only between showStickerEditor and closeStickerEditor.
     */
    public FrameImageView skewEditor;
    public View layerSelectBtn;
    public View actionView;
    public int rotationAngle;
    public i.a.a.a.a.a filterRenderer;
    public Animation slideInAnim;
    /**
     * Decoded the first time addSticker runs and then shared by every later sticker,
     * scaleIconBitmap as well.
     */
    public Bitmap deleteIconBitmap;
    public Animation slideOutAnim;
    public Bitmap scaleIconBitmap;

    // 이미지 크기 관련
    public int maxImageSize = 600;
    public int option = 4;
    public Context appContext = this;
    public int loadMode = 2;
    public Matrix baseMatrix = new Matrix();
    /**
     * -1 means no pattern overlay; applySelectedFrameState sets it and updateWatermarkForFrame
     * reads it.
     */
    public int selectedIndex = -1;
    public boolean rendererNeedsFrameBitmap = true;
    public boolean adjustEnabled = false;
    public boolean animationedit = false;
    public boolean toolbarVisible = true;

    /**
     * Puts a FrameImageView over the sticker, built from its saved bitmap, and hides the sticker
     * by setting its alpha to 0; closeStickerEditor restores 255. The options panel becomes
     * invisible rather than gone, so it keeps its layout space.
     */
    public final void showStickerEditor() {
        isSkewing = true;
        skewEditor = new FrameImageView(this, stickerView, stickerView.getSavedStickerBitmap());
        stickerView.setBitmapAlpha(0);
        editorContainer.addView(skewEditor);
        skewPanel.setVisibility(View.VISIBLE);
        stickerOptionsPanel.setVisibility(View.INVISIBLE);
    }

    public final void pauseMediaPlayer() {
        // Pauses only when startedPlayback is set, which startPlaybackIfIdle does only when it
        // started the controller itself, so a controller that was already running is left alone.
        if (startedPlayback) {
            TextWatermarkController controller = mediaController;
            if (controller != null) {
                controller.setRunning(false);
            }
        }
    }

    /**
     * Builds a FrameOverlayView by item type: 0 decodes a drawable resource, 2 decodes the file at
     * assetPath, any other type uses item.getBitmap(). A null bitmap shows the loading error toast
     * and returns before any state changes. On success the sticker gets the shared icons and
     * listeners, is added to stickerContainer, recorded in stickerBitmaps, sets hasPendingEdit and
     * enters sticker mode.
     */
    @Override
    public void addSticker(FrameItem item, int frameIndex) {

        // Decoded once, so every sticker made afterwards shares the same icon bitmaps.
        if (deleteIconBitmap == null) {
            deleteIconBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_delete);
        }

        if (scaleIconBitmap == null) {
            scaleIconBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_zoom);
        }

        if (item.getType() == 0) {

            Bitmap bitmap = BitmapLoader.decodeResource(this, item.drawableId, -1);

            if (bitmap == null) {
                Toast.makeText(this,
                        getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
                return;
            } else {

                // add a new sticker to the view
                currentSticker = new FrameOverlayView(this, bitmap, null,
                        deleteIconBitmap, scaleIconBitmap, item.itemId, null);

                currentSticker.setTextAndStickerSelectedListner(
                        FrameStateStore.getListener(stickerContainer)
                );

                currentSticker.setStickerViewEditModeListener(stickerEditListener);

                // Selected before addView; selectStickerView clears only the overlays already in
                // the container.
                selectStickerView(currentSticker);
                stickerContainer.addView(currentSticker);
            }

        } else if (item.getType() == 2) {

            Bitmap bitmap = BitmapLoader.decodeFile(item.assetPath, -1);
            if (bitmap != null) {

                currentSticker = new FrameOverlayView(this, bitmap, null,
                        deleteIconBitmap, scaleIconBitmap,
                        item.itemId, item.assetPath);


                currentSticker.setTextAndStickerSelectedListner(
                        FrameStateStore.getListener(stickerContainer)
                );

                currentSticker.setStickerViewEditModeListener(stickerEditListener);

                // A file sticker is added without being selected while frameSource is -1 or
                // -2.
                if (frameSource != -1 && frameSource != -2) {
                    selectStickerView(currentSticker);
                }

                stickerContainer.addView(currentSticker);

            } else {
                Toast.makeText(this,
                        getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
                return;
            }

        } else {

            // onActivityResult and onCreate reach this branch with type-3 items built from
            // temp.png.
            Bitmap bitmap = item.getBitmap();
            if (bitmap == null) {
                Toast.makeText(this,
                        getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
                return;
            } else {

                // add a new sticker to the view
                currentSticker = new FrameOverlayView(this, bitmap, null,
                        deleteIconBitmap, scaleIconBitmap, item.itemId, null);

                currentSticker.setTextAndStickerSelectedListner(
                        FrameStateStore.getListener(stickerContainer)
                );

                currentSticker.setStickerViewEditModeListener(stickerEditListener);

                selectStickerView(currentSticker);
                stickerContainer.addView(currentSticker);
            }
        }

        // Set only on success, since every failure branch returned above.
        this.hasPendingEdit = true;
        // Records currentSticker, the sticker made by whichever branch ran.
        stickerBitmaps.put(currentSticker, currentSticker.getSavedStickerBitmap());
        enterStickerMode();
    }

    public final void showAlphaPanel() {
        alphaEditing = true;
        stickerOptionsPanel.setVisibility(View.GONE);
        alphaPanel.setVisibility(View.VISIBLE);
        opacitySeekBar.setProgress(stickerView.getBitmapAlpha());
    }

    /**
     * Both fields receive Bitmap.createBitmap(bitmap), which returns an immutable bitmap that may
     * be the source object itself, so frameBitmap and editedBitmap can end up as the same bitmap.
     */
    public final void setPreviewBitmaps(Bitmap bitmap) {
        frameBitmap = Bitmap.createBitmap(bitmap);
        editedBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * Returns the path of the first file in the first folder under assets/cut, or null when there
     * are no folders or the listing fails.
     */
    public final String getFirstCutPath() {
        // The back button is hidden while folders are listed and shown again by listCutFrames.
        patternBackButton.setVisibility(View.GONE);
        try {
            patternFolders = getAssets().list("cut");
            if (patternFolders != null && patternFolders.length > 0) {
                for (int i = 0; i < patternFolders.length; i++) {
                    try {
                        // An empty subfolder makes files[0] throw. The outer catch then ends
                        // the whole search with null.
                        String[] files = getAssets().list("cut/" + patternFolders[i]);
                        FrameItem item = new FrameItem(-1, "cut/" + patternFolders[i] + "/" + files[0]);
                        return item.getAssetPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    /**
     * A negative index is treated as 0. When either bitmap is null nothing is stored:
     * selectedIndex becomes -1 and the editor redraws, which is how (0, null, null) clears the
     * pattern. Otherwise the old overlay and mask are recycled and replaced, so callers must not
     * use those old bitmaps afterwards.
     */
    public final void applySelectedFrameState(int index, Bitmap newOverlay, Bitmap newMask) {
        if (index < 0) {
            index = 0;
        }
        if (newOverlay == null || newMask == null) {
            selectedIndex = -1;
            if (editorView != null) {
                editorView.refresh();
                editorView.invalidate();
            }
            return;
        }
        // Example: index 2 with two non-null bitmaps stores 2, and updateWatermarkForFrame then
        // decodes the drawable of pattern item 2.
        selectedIndex = index;
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }
        overlayBitmap = newOverlay;
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = newMask;
        if (editorView != null) {
            editorView.refresh();
            editorView.invalidate();
        }
        ImageUtils.notifyChanged(appContext);
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the stream is closed in finally on
     * both paths.
     */
    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assetManager = appContext.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            // failure leaves the bitmap null
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the shared baseMatrix object, refilled on every call, so a caller that keeps the
     * reference sees it change on the next call.
     */
    public Matrix computeMatrix() {
        baseMatrix.reset();
        this.cropMatrix.reset();
        baseMatrix.set(this.imageMatrix);
        baseMatrix.postConcat(this.cropMatrix);
        return baseMatrix;
    }

    /**
     * Lists one folder under assets/cut as type-3 items and shows the back button, which returns
     * to the folder list. When the listing throws, the list comes back empty.
     */
    public final List<FrameItem> listCutFrames(String folderName) {
        patternBackButton.setVisibility(View.VISIBLE);
        List<FrameItem> frames = new ArrayList<>();
        try {
            String[] files = getAssets().list("cut/" + folderName);
            for (String file : files) {
                FrameItem fi = new FrameItem(-1, "cut/" + folderName + "/" + file);
                fi.setType(3);
                frames.add(fi);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frames;
    }

    @Override
    public void onStickerChanged(FrameItem item, int type) {
        // 콜백 구현 (지금은 사용하지 않음)
    }

    /**
     * 0 for a null uri, or when the rotation cannot be read.
     */
    public final int getImageRotation(Uri imageUri) {
        int rotation = 0;
        if (imageUri != null) {
            String picturePath = UriUtils.getPath(this, imageUri);
            try {
                rotation = ImageUtils.getRotation(picturePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rotation;
    }

    /**
     * One type-3 item per folder, using the folder's first file as its path. An empty folder makes
     * iconTitles[0] throw an exception that the outer catch takes, so the list ends there with the
     * items gathered so far.
     */
    public final List<FrameItem> listCutFrameItems() {
        patternBackButton.setVisibility(View.GONE);
        ArrayList<FrameItem> frames = new ArrayList<>();
        try {
            patternFolders = getAssets().list("cut");
            if (patternFolders != null && patternFolders.length > 0) {
                for (int i = 0; i < patternFolders.length; i++) {
                    try {
                        String[] iconTitles = getAssets().list("cut/" + patternFolders[i]);
                        FrameItem fi = new FrameItem(-1, "cut/" + patternFolders[i] + "/" + iconTitles[0]);
                        fi.setType(3);
                        frames.add(fi);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return frames;
    }

    public final boolean hasStickers() {
        // Only direct children of stickerContainer are checked.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof FrameOverlayView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses deselect(), whereas selectStickerView uses setViewSelected(false).
     */
    public final void clearStickerSelection() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof FrameOverlayView) {
                ((FrameOverlayView) v).deselect();
            }
        }
    }

    /**
     * Records whether it started the controller itself, so pauseMediaPlayer only stops a
     * controller this method started.
     */
    public final void startPlaybackIfIdle() {
        if (mediaController != null) {
            this.startedPlayback = !mediaController.isRunning();
            if (this.startedPlayback) {
                mediaController.start();
            }
        }
    }

    public final void hideToolbars() {
        // Each panel slides down by stickerOptionsPanel's height over 200 ms. Before layout that height is
        // 0 and nothing moves.
        decorationScrollView.animate()
                .translationY(decorationScrollView.getHeight())
                .setDuration(200L)
                .start();

        toolFlipper.animate()
                .translationY(decorationScrollView.getHeight())
                .setDuration(200L)
                .start();

        // In editorMode the sticker options panel slides down too and the decoration line is
        // hidden; showDecorationBar brings back the bar and the flipper, not the options panel.
        if (editorMode) {
            stickerOptionsPanel.animate()
                    .translationY(decorationScrollView.getHeight())
                    .setDuration(200L)
                    .start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.GONE);
        }
    }

    /**
     * Creates filterRenderer and blendProcessor, gives frameBitmap to the filter renderer on a
     * background thread and wires the sticker colour list. onCreate calls it last, after
     * frameBitmap has its final value.
     */
    public final void setupViews() {
        filterRenderer = new i.a.a.a.a.a(this);
        blendProcessor = new i.a.a.a.a.a(this);

        if (rendererNeedsFrameBitmap) {
            // frameBitmap is handed to the filter renderer once on a worker thread. rendererNeedsFrameBitmap is
            // cleared only when frameBitmap was present, so a later setupViews call tries again if
            // it was still null.
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.frameBitmap != null) {
                        getFilterRenderer(activity).o(FrameEditorActivity.this.frameBitmap);
                        FrameEditorActivity.this.rendererNeedsFrameBitmap = false;
                    }
                }
            }.start();
        }

        RecyclerView colorRecyclerView = findViewById(R.id.rcv_frame_hair_color);
        stickerColorAdapter = new ColorPickerAdapter(this);
        stickerColorAdapter.setHighlightSelection(true);

        // A colour tap stores the index on the selected sticker and sets its colour bitmap from
        // applyBlendColor on the sticker's source, so index 0 gives back the plain source.
        stickerColorAdapter.setOnColorClickListener(new ColorPickerAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int index) {
                getStickerView(FrameEditorActivity.this).setColorStickerIndex(index);
                getStickerView(FrameEditorActivity.this).setColorBitmap(
                        applyBlendColor(getStickerView(FrameEditorActivity.this).sourceBitmap,
                                index)
                );
            }
        });

        colorRecyclerView.setAdapter(stickerColorAdapter);
        colorRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        );
        // Horizontal list with no over-scroll glow.
        colorRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        colorRecyclerView.setVerticalFadingEdgeEnabled(true);

    }

    public FrameLayout stickerEditContainer;
    public RelativeLayout motionBlurPanel;
    public SeekBar motionBlurAngleSeekBar;
    public SeekBar motionBlurDistanceSeekBar;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public int gridColumns = 4;
    /**
     * Passed to NavigationHelper.openSave by the Save button; it starts at 3, the same value as
     * actionSaveNormal.
     */
    public int saveButtonAction = 3;
    public CircleSizePaint circlePaint;
    public LinearLayout eraseModeLayout;
    public LinearLayout zoomModeLayout;
    public FrameSaveHelper blendFragment;
    public DispersionEditor dispersionEditor;
    public BlurFragment blurFragment;
    public DecorateManager cropManager;
    public PreviewFragment previewFragment;
    public StickerEditor stickerEditor;
    public CollageStateHelper textHelper;
    public Bitmap backupBitmap;
    public GalleryHelper galleryHelper;
    public LinearLayout optionsPanel;
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;
    public Animation slideOutAnimation;
    public boolean isSkewing = false;
    public boolean isFrameLoaded;
    public int previousFragmentId = -1;
    /**
     * True while the pattern list shows the gallery entry and folders; selectFrameItem then opens
     * the gallery or a folder instead of loading a frame.
     */
    public boolean isRootList = true;

    /**
     * Installed on stickerContainer in onCreate; each view added there is cast to DecorateView
     * and, on touch-up, its item is anchored to computeMatrix().
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem decorateItem) {
                    Matrix mat = computeMatrix();
                    decorateItem.anchorTo(mat);
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    /**
     * Shared click handler for the editor buttons. openToolButtonId holds the id of the button whose
     * tool panel is open, or -1 when that panel is closed.
     */
    public void myClickHandler(View view) {
        // An open eraser is discarded and the selected sticker deselected before the tap itself is
        // handled.
        finishEraser(false);
        if (stickerView != null) {
            stickerView.setViewSelected(false);
        }
        int viewId = view.getId();
        // Tapping the button whose panel is open closes it. Example: button_pip_sticker opens page
        // 3 and records its id; a second tap matches and returns to page 8.
        if (openToolButtonId == viewId) {
            showToolPanel(8);
            openToolButtonId = -1;
        } else {
            if (viewId == R.id.button_frame_overlay) {
                showToolPanel(0);
                openToolButtonId = view.getId();
                EventLogger.log(this, "Frame-Overlay");
            } else if (viewId == R.id.button_pip_sticker) {
                // Opening stickers clears any pattern overlay first.
                applySelectedFrameState(0, null, null);
                showToolPanel(3);
                openToolButtonId = view.getId();
                EventLogger.log(this, "Frame-Sticker");
                editorView.saveTransform();
            } else if (viewId == R.id.button_pip_text) {
                showToolPanel(8);
                if (textHelper != null) {
                    textHelper.show(activityRef, stickerContainer, fragmentContainerId);
                }
                // Buttons that open a fragment instead of a panel reset openToolButtonId to -1, so the
                // next tap on them opens again rather than toggling.
                openToolButtonId = -1;
                EventLogger.log(this, "Frame-Text");
            } else if(viewId == R.id.button_pip_adj){
                showToolPanel(8);
                refreshResult();
                openToolButtonId = -1;
                EventLogger.log(this, "Frame-Adjustment");
            }
            else if (viewId == R.id.button_pip) {
                showToolPanel(1);
                openToolButtonId = view.getId();
                EventLogger.log(this, "Frame-FrameBtn");
            } else {
                // With a pending edit, Save resets the editor matrix, sets the text sticker views
                // aside and re-renders the editor into the photo through reloadImage; the save
                // screen opens only on a later tap, once nothing is pending.
                if (viewId == R.id.button_save_pip_image) {
                    if (!editorMode) {
                        hasPendingEdit = false;
                    }
                    if (hasPendingEdit) {
                        editorView.resetMatrix();
                        hasPendingEdit = false;
                        removeStickerViews();
                        reloadImage(true);
                    } else {
                        NavigationHelper.openSave(this, saveButtonAction);
                    }
                } else if (viewId == R.id.button_cancel_pip_image) {
                    if (!editorMode) {
                        hasPendingEdit = false;
                    }
                    if (hasPendingEdit) {
                        editorView.resetMatrix();
                        resetEditingState();
                    } else {
                        showDiscardDialog();
                    }
                } else if (viewId == R.id.button_pip_layout) {
                    showToolPanel(2);
                    openToolButtonId = view.getId();
                    EventLogger.log(this, "Frame-Tool");
                } else if (viewId == R.id.button_straighten_rotate_left) {
                    // Each straighten button passes its own operation code to the editor.
                    editorView.straighten(3);
                } else if (viewId == R.id.button_straighten_rotate_right) {
                    editorView.straighten(2);
                } else if (viewId == R.id.button_straighten_flip_horizontal) {
                    editorView.straighten(4);
                } else if (viewId == R.id.button_straighten_flip_vertical) {
                    editorView.straighten(5);
                } else if (viewId == R.id.nocrop_center) {
                    editorView.straighten(0);
                } else if (viewId == R.id.button_pip_crop) {
                    showToolPanel(8);
                    showCropFragment();
                    openToolButtonId = -1;
                    EventLogger.log(this, "Frame-Crop");
                } else if (viewId == R.id.button_pip_blur) {
                    openBlurTool();
                } else if (viewId == R.id.button_pip_brushes) {
                    showToolPanel(8);
                    showBrushesFragment();
                    openToolButtonId = -1;
                    EventLogger.log(this, "Frame-Brushes");
                } else if (viewId == R.id.button_pip_blender) {
                    showToolPanel(4);
                    openToolButtonId = view.getId();
                } else if (viewId == R.id.btn_sticker_shop) {
                    // The shop opens only when online and its data has been loaded
                    if (EditorUtils.isNetworkAvailable(this) && ShopCache.shopConfig != null && ShopCache.shopConfig.getData() != null) {
                        Intent intent = new Intent(this, ShopActivity.class);
                        intent.putExtra("is_frame_shop", false);
                        // The result under request code 2311 is handled in onActivityResult, which
                        // selects the chosen or downloaded pack.
                        startActivityForResult(intent, 2311);
                    } else {
                        Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                    }
                } else if (viewId == R.id.button_pip_cut) {
                    showToolPanel(10);
                    openToolButtonId = -1;
                    // The picked image comes back under request code 9 in onActivityResult, which
                    // then launches CutActivity.
                    NavigationHelper.openCut(this, 9);
                } else if (viewId == R.id.button_pip_dispersion) {
                    showToolPanel(11);
                    openToolButtonId = -1;
                    showDispersionFragment();
                } else if (viewId == R.id.button_pip_motion) {
                    // The motion button opens the same brush panel as OpenTab 1 in onCreate.
                    selectBrushTool();
                } else if (viewId == R.id.button_pip_watermark) {
                    showToolPanel(6);
                    openToolButtonId = view.getId();
                } else if (viewId == R.id.button_pip_cartoon) {
                    showToolPanel(7);
                    openToolButtonId = view.getId();
                } else if (viewId == R.id.button_pip_pip) {
                    showPipFragment();
                } else if (viewId == R.id.button_pip_glitch) {
                    showGlitchFragment();
                } else if (viewId == R.id.button_pip_color) {
                    openColorSplashTool();
                } else if (viewId == R.id.button_pip_effect_blur) {
                    resetToDefaultMode();
                } else {
                    // Any other id goes to the preview fragment's own handler, but only while that
                    // fragment is visible.
                    if (previewFragment != null && previewFragment.isVisible()) {
                        previewFragment.myClickHandler(view);
                    }
                }
            }
        }
    }

    /**
     * Binds the sticker sub-panel views and bars, sets starting eraser bar positions of 25 and 75
     * and then attaches the listeners, which need the fields set above. startEraser later
     * overwrites the bar positions from preferences.
     */
    public final void initViews() {
        stickerEditContainer = findViewById(R.id.fl_sticker_edit);
        this.editorContainer = findViewById(R.id.fl_eraser_sticker);
        stickerOptionsPanel = findViewById(R.id.ll_sticker_edit_option);
        eraserPanel = findViewById(R.id.ll_sticker_edit_eraser);
        alphaPanel = findViewById(R.id.ll_sticker_edit_transparent);
        skewPanel = findViewById(R.id.ll_sticker_skew);
        blurPanel = findViewById(R.id.ll_sticker_edit_blur);
        stickerColorPanel = findViewById(R.id.ll_sticker_hair_color);
        sizeCountText = findViewById(R.id.tvSizeCount);
        hardnessCountText = findViewById(R.id.tvHardnessCount);
        eraserSizeSeekBar = findViewById(R.id.seekbar_size_cut);
        eraserHardnessSeekBar = findViewById(R.id.seekbar_hardness_cut);
        // Starting values only; each eraser session replaces them in startEraser.
        eraserSizeSeekBar.setProgress(25);
        eraserHardnessSeekBar.setProgress(75);
        opacitySeekBar = findViewById(R.id.seekbar_sticker_opacity);
        blurRadiusSeekBar = findViewById(R.id.seekbar_sticker_blur);
        circlePaint = findViewById(R.id.circleSize);
        circlePaint.setShow(false);
        eraserBackButton = findViewById(R.id.btnBackEraser);
        eraseModeLayout = findViewById(R.id.layout_eraser);
        restoreLayout = findViewById(R.id.layout_redraw);
        zoomModeLayout = findViewById(R.id.layout_zoom);
        zoomButton = findViewById(R.id.btn_zoom_cut);
        eraseButton = findViewById(R.id.btn_eraser_cut);
        eraseButton.setSelected(true);
        restoreButton = findViewById(R.id.btn_redraw_cut);
        bindSeekBars();
        bindClickListeners();
        EditorUtils.bindProgress(this, opacitySeekBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                String stickerName = data.getStringExtra("is_use_sticker");
                boolean isDownloaded = data.getBooleanExtra("is_download_completed", false);
                if (isDownloaded) {
                    if (effectLoader != null) {
                        // Reloaded first, so that the position of a pack just downloaded is found.
                        effectLoader.refresh();
                        int index = effectLoader.indexOf(stickerName);
                        effectLoader.select(index);
                    }
                } else if (stickerName != null && !stickerName.equals("")) {
                    if (effectLoader != null) {
                        effectLoader.selectPack(stickerName);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            final Uri selectedImage = data.getData();
            // The rotation is read here and passed to CutActivity together with the image path.
            final int orientation = getImageRotation(selectedImage);
            StickerFilterListener listener = new StickerFilterListener(this);
            listener.setCallback(new StickerFilterListener.Callback() {
                public void onLaunchCut() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", listener.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("from", -2);
                    // CutActivity's result comes back as request 10, handled below.
                    startActivityForResult(intent, 10);
                }

                public void onShowProgress() {
                    getDialogHelper(FrameEditorActivity.this).showProgress();
                }

                public void onHideProgress() {
                    getDialogHelper(FrameEditorActivity.this).hideProgress();
                }

            });
            listener.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            Bitmap tempBitmap = null;
            // CutActivity's output is read from the app-private file temp.png; try-with-resources
            // closes the stream.
            try (InputStream in = openFileInput("temp.png")) {
                tempBitmap = BitmapFactory.decodeStream(in);
                FrameItem item = new FrameItem();
                item.setBitmap(tempBitmap);
                item.setType(3);
                // A type-3 item takes the bitmap from the item, so a failed decode leads to
                // addSticker's error toast.
                addSticker(item, 0);
                if (tempBitmap != null) {
                    currentSticker.invalidate();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The gallery pick started by selectFrameItem returns here; patternListener's callback
            // then loads the image as the new frame.
            patternListener.handleResult(data, 1);
        }
    }

    @Override
    public void onBackPressed() {
        if (!editorMode) {
            hasPendingEdit = false;
            // Ends the press only when one of these panels is open; otherwise it falls through
            // with hasPendingEdit already cleared.
            if (isSkewing) {
                if (skewEditor != null) {
                    closeStickerEditor(false);
                }
                return;
            } else if (isErasing) {
                isErasing = false;
                if (eraserView != null) {
                    finishEraser(false);
                }
                return;
            } else if (isColorPanelOpen) {
                isColorPanelOpen = false;
                closeStickerColorPanel();
                return;
            } else if (alphaEditing) {
                alphaEditing = false;
                closeAlphaPanel();
                return;
            } else if (isBlurPanelOpen) {
                isBlurPanelOpen = false;
                closeBlurPanel();
                return;
            }
        }

        if (hasPendingEdit) {
            editorView.resetMatrix();
            if (isErasing) {
                isErasing = false;
                finishEraser(false);
            }
            else if (isSkewing) {
                closeStickerEditor(false);
            }
            else if (isColorPanelOpen) {
                isColorPanelOpen = false;
                closeStickerColorPanel();
            }
            else if (alphaEditing) {
                alphaEditing = false;
                closeAlphaPanel();
            }
            else if (isBlurPanelOpen) {
                isBlurPanelOpen = false;
                closeBlurPanel();
            }
            else {
                resetEditingState();
            }
        }
        else {
            // Created when missing, so the back checks below do not meet a null manager.
            if (stickerManager == null) {
                stickerManager = new FrameStateStore();
            }
            if (textHelper == null) {
                textHelper = new CollageStateHelper();
            }
            if (cropManager != null && cropManager.isVisible()) {
                cropManager.close();
            }
            else if (adjustFragment != null && adjustFragment.isVisible()) {
                adjustFragment.close();
            }
            else if (fullFragment != null && fullFragment.isVisible()) {
                fullFragment.close();
            }
            else if (brushFragment != null && brushFragment.isVisible()) {
                brushFragment.close();
            }
            else if (blendFragment != null && blendFragment.isVisible()) {
                blendFragment.close();
            }
            else if (dispersionEditor != null && dispersionEditor.isVisible()) {
                dispersionEditor.close();
            }
            else if (pipFragment != null && pipFragment.isVisible()) {
                pipFragment.close();
            }
            else if (glitchFragment != null && glitchFragment.isVisible()) {
                glitchFragment.close();
            }
            else if (blurFragment != null && blurFragment.isVisible()) {
                blurFragment.close();
            }
            else if (brushesFragment != null && brushesFragment.isVisible()) {
                brushesFragment.close();
            }
            else if (textHelper != null && textHelper.handleBack(activityRef)) {
                // the text helper has handled the back press
            }
            else if (previewFragment != null && previewFragment.isVisible()) {
                if (!previewFragment.hasPendingChanges()) {
                    showFullFragment(false);
                }
            }
            else {
                // A tool page other than the main menu is closed before any overlay is looked at.
                if (toolFlipper.getDisplayedChild() != 8) {
                    showToolPanel(8);
                    openToolButtonId = -1;
                }
                else if(textHelper != null && textHelper.dismissOverlay(activityRef)){
                    // an open text overlay was dismissed
                }
                else if (stickerManager != null && stickerManager.closeOpenEditor()) {
                    // the sticker state store has handled the back press
                }
                else if(textHelper != null && stickerContainer != null && CollageStateHelper.closeContainer(stickerContainer)){
                    // When a selection was cleared, Back only hides the bottom panel and never
                    // leaves the screen.
                    if (stickerOptionsPanel.getVisibility() == View.VISIBLE) {
                        stickerOptionsPanel.setVisibility(View.GONE);
                    }
                }
                else {
                    showDiscardDialog();
                }
            }
        }
    }

    // Renders the editor image off the UI thread and hands it to the blur eraser.
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap masterBitmap) {
            super.onPostExecute(masterBitmap);
            // Same steps as LoadBlurBitmapTask.onPostExecute.
            stickerContainer.removeAllViews();
            setCurrentSticker(FrameEditorActivity.this, null);
            if (!getStickerViews(FrameEditorActivity.this).isEmpty()) {
                applyPendingViews(FrameEditorActivity.this);
            }
            editorView.setPhotoBitmap(masterBitmap);
        }
    }
    public RelativeLayout focalZoomPanel;
    public int stickerColumns = 2;
    public int screenHeight = 0;
    public RelativeLayout canvasContainer;
    public SeekBar focalZoomHorizontalSeekBar;
    public SeekBar focalZoomVerticalSeekBar;
    public float scaleFactor;
    public TextWatermarkController blurPreview;
    public Animation slideInAnimation2, slideInAnimation;

    public List<FrameItem> watermarkItems;

    public int currentTool = -1;
    public int imageOrientation;
    public boolean returnToFrameList = true;
    public Matrix maskMatrix;
    public LinearLayout frameTransparentPhotoLayout;

    public TextView pipBlurLabel;
    public TextView frameTransparentText;
    public boolean pendingRefresh = false;
    public FrameLayout watermarkContainer;
    public FrameLayout overlayContainer;
    public int frameSource;
    /**
     * The filter task last started by the cartoon bar; a new task cancels the previous one first,
     * and onStop stops it.
     */
    public ImageFilter cartoonTask;

    /**
     * Height of decorationScrollView, recorded from its first layout.
     */
    public int footerHeight;
    public SelectableItemAdapter overlayAdapter = null;
    public photo.editor.core.feature.tools.FrameOverlayView overlayTool;
    public PipTool pipTool;
    public i.a.a.a.a.a filterImage;
    /**
     * Last value given to setOverlayAlpha.
     */
    public int overlayAlpha = 255;
    public View layoutPipWaterMark;
    public View layoutFrame_Overlay;

    @Override
    public void onCreate(Bundle bundle) {
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        // requestWindowFeature must come before setContentView, so the window features are set
        // ahead of the layout.
        super.onCreate(bundle);
        FrameStateStore.closeRestoredTools(this);
        setContentView(R.layout.activity_frame);

        currentScale = 140.0f * getResources().getDisplayMetrics().density;
        ((TextView) findViewById(R.id.textEraserSticker)).setTypeface(FontManager.getInstance().typeface);
        this.motionBlurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        this.blurPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.focalZoomPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.motionBlurAngleSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalZoomHorizontalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalZoomVerticalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.blurRadiusSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.blurRadiusSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.stickerColorPanel = findViewById(R.id.ll_sticker_hair_color);
        findViewById(R.id.button_pip).setVisibility(View.GONE);
        this.patternBackButton = (ImageView) findViewById(R.id.back_frame);
        this.patternBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameEditorActivity activity = FrameEditorActivity.this;
                activity.isRootList = true;
                FrameEditorActivity.updatePatternList(activity, FrameEditorActivity.getFrameList(activity), true);
            }
        });
        this.dialogHelper = new PipSaveHelper(this);
        // Extras are read without a null check, so the screen must be started with extras.
        Bundle extras = getIntent().getExtras();
        String imagePath = extras.getString("selectedImagePath");

        this.imageOrientation = extras.getInt("orientationImage");
        // A missing MAX_SIZE extra gives 0.
        this.maxImageSize = extras.getInt("MAX_SIZE");
        try {
            // A decode or rotation failure leaves frameBitmap null, which the check below turns
            // into the error toast and finish().
            this.frameBitmap = ImageUtils.rotate(ImageUtils.decodeSampled(imagePath, this.maxImageSize), this.imageOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int fromFrameType = extras.getInt("fromFrame", 0);
        this.fromFrameType = fromFrameType;
        if (fromFrameType != 0) {
            findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
            if (this.fromFrameType == -3) {
                this.frameBitmap = loadAssetBitmap(getFirstCutPath());
            } else {
                int orientation = extras.getInt("orientationImage", 0);
                this.frameBitmap = BitmapFactory.decodeFile(extras.getString(
                        "background"));
                // Reads the same orientationImage extra again, with 0 as the default.
                Bitmap rotated = ImageUtils.rotate(this.frameBitmap, orientation);

                this.frameBitmap = rotated;

            }
        }
        this.editorMode = true;
        findViewById(R.id.divider2).setVisibility(8);

        Bitmap loaded = this.frameBitmap;
        // When no photo could be loaded, finish() and return skip the rest of the setup.
        if (loaded == null) {
            Toast toast = Toast.makeText(this.appContext, getString(blackandcolor.photo.editor.color.plash
                    .effect.R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }
        setPreviewBitmaps(loaded);
        WindowManager windowManager = getWindowManager();
        // SDK 13 and newer use getSize; older versions use the deprecated width and height
        // getters.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            this.screenWidth = size.x;
            this.screenHeight = size.y;
        } else {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            this.screenWidth = defaultDisplay.getWidth();
            this.screenHeight = defaultDisplay.getHeight();
        }

        this.canvasContainer = (RelativeLayout) findViewById(R.id.layout_pip_main);
        this.scaleFactor = AdSize.j.b(this);
        // Created in code and centred in canvasContainer, wrapping to its own size.
        this.editorView = new EditorView(this);

        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        para.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        this.canvasContainer.addView(this.editorView, para);
        this.toolFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        this.backInAnimation = AnimationUtils.loadAnimation(this, blackandcolor.photo.editor.color.plash
                .effect.R.anim.slide_right_to_left_for_start);
        this.backOutAnimation = AnimationUtils.loadAnimation(this, blackandcolor.photo.editor
                .color.plash.effect.R.anim.slide_right_to_left_for_exit);
        this.forwardInAnimation = AnimationUtils.loadAnimation(this, blackandcolor.photo.editor.color.plash
                .effect.R.anim.slide_left_to_right_for_start);
        this.forwardOutAnimation = AnimationUtils.loadAnimation(this
                , blackandcolor.photo.editor.color.plash.effect.R.anim.slide_left_to_right_for_exit);

        // Needs canvasContainer and editorView, which is why it runs after both exist.
        initOverlayTool();
        if (PurchaseUtils.isAdsRemoved(this.appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(
                    8);
        } else {
            SponsoredAdLoader.show(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
        initViews();
        // The frame list starts as the folder list of assets/cut with the gallery entry first.
        setPatternList(listCutFrameItems(), true);

        this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        this.stickerContainer.setOnHierarchyChangeListener(new
                               DecorateChildListener());
        this.watermarkContainer = (FrameLayout) findViewById(R.id
                .watermark_view_container);
        this.watermarkContainer.bringToFront();
        boolean hasOverlays = false;
        // The overlay button, adapter and opacity slider are set up only when there is at least
        // one overlay item. Otherwise overlayAdapter stays null, which the "_default_overlay"
        // branch checks.
        if (FrameRepository.overlayItems != null && FrameRepository.overlayItems.size() > 0) {
            hasOverlays = true;
        }
        LinearLayoutManager layoutManager = null;
        if (hasOverlays) {
            ((Button) findViewById(R.id.button_frame_overlay)).setVisibility(View.VISIBLE);
            overlayAdapter = new SelectableItemAdapter(FrameRepository.overlayItems, this,
                    R.layout.item_overlay_pattern);

            overlayAdapter.setSelectable(false);
            overlayAdapter.setShowLabel(true);
            overlayAdapter.setOnItemSelectedListener(new SelectableItemAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(FrameItem item, int position) {
                    // A tap on the overlay already selected does nothing; a new one is applied,
                    // redrawn and marked.
                    if (FrameEditorActivity.getOverlayAdapter(FrameEditorActivity.this).getSelectedPosition() !=
                            position) {
                        FrameEditorActivity.getOverlayHelper(FrameEditorActivity.this).setOverlay(
                                true, item.source);
                        FrameEditorActivity.getOverlayHelper(FrameEditorActivity.this).refresh();
                        FrameEditorActivity.getOverlayAdapter(FrameEditorActivity.this).setSelectedPosition(position);
                    }
                }
            });
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id
                    .rcv_frame_overlay_list);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(overlayAdapter);
            SeekBar opacityFrameSeekBar = (SeekBar) findViewById(R.id
                    .skb_frame_overlay_transparent);
            ImageUtils.styleSeekBar(this, opacityFrameSeekBar);
            opacityFrameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    FrameEditorActivity.getOverlayHelper(FrameEditorActivity.this).setOverlayAlpha(progress);
                }
            });
        }
        this.watermarkPanel = findViewById(R.id.addTextWaterMarkView);
        LinearLayoutManager watermarkLayoutManager = new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        ImageView noneButton = (ImageView) findViewById(R.id.imvNone);
        this.overlayView = findViewById(R.id.watermarkView);
        RecyclerView watermarkRecyclerView = (RecyclerView) findViewById(
                R.id.recyclerView_Watermark);
        watermarkRecyclerView.setLayoutManager(watermarkLayoutManager);
        watermarkItems = WatermarkProvider.load(activityRef);
        WatermarkAdapter watermarkAdapter = new WatermarkAdapter(this.watermarkItems,
                this, R.layout.item_watermark);
        watermarkAdapter.setSelectable(true);
        watermarkAdapter.setShowProBadge(false);
        watermarkAdapter.setShowDownload(false);
        // The first watermark starts selected.
        watermarkAdapter.setSelectedPosition(0);
        watermarkAdapter.setOnItemSelectedListener(new SelectableItemAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(FrameItem item, int position) {
                watermarkAdapter.setSelectedPosition(position);
                FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).setEditing(false);
            }
        });
        watermarkRecyclerView.setAdapter(watermarkAdapter);
        watermarkRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.updateWatermarkForFrame();
        // Built before the canvas is laid out, the watermark is placed again on the photo once the
        // canvas has its size.
        editorView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // Only a size change triggers the update; it is posted so it runs after the current
            // layout pass.
            if (r - l != oldR - oldL || b - t != oldB - oldT) {
                v.post(() -> { editorView.refresh(); updateWatermarkForFrame(); });
            }
        });
        noneButton.setOnClickListener(view -> {
            // -1 removes the highlight, and the watermark view is cleared.
            watermarkAdapter.setSelectedPosition(-1);
            watermarkView.clear();
        });
        LinearLayoutManager cartoonLayoutManager = new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        this.cartoonSeekBar = (SeekBar) findViewById(R.id.cartoon_filter_transparent);
        LinearLayout seekBarLayout = (LinearLayout) findViewById(R.id
                .cartoon_seek_bar_view);


        final RecyclerView cartoonRecyclerView = (RecyclerView) findViewById(R.id
                .recyclerView_cartoon);
        cartoonRecyclerView.setLayoutManager(cartoonLayoutManager);
        cartoonRecyclerView.setHasFixedSize(true);
        // The list starts empty and is filled on a separate thread. The adapter shows no items
        // until the items that thread makes are added on the main thread.
        final List cartoonItems = new ArrayList<>();
        // Filters by list position; the bar listeners take cartoonList.get(selectedPosition), so
        // this list must follow the adapter's order.
        ArrayList cartoonList = CartoonFilterProvider.getFilters();
        final CartoonFilterAdapter cartoonAdapter = new CartoonFilterAdapter(cartoonItems, this,
                R.layout.item_cartoon);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List items = CartoonFilterProvider.getItems(activityRef);
                runOnUiThread(() -> {
                    cartoonItems.addAll(items);
                    cartoonAdapter.setItems(cartoonItems);
                    cartoonAdapter.notifyDataSetChanged();
                });
            }
        }).start();
        cartoonAdapter.setSelectable(false);
        cartoonAdapter.setShowProBadge(false);
        cartoonAdapter.setShowDownload(false);
        cartoonAdapter.setSelectedPosition(0);
        cartoonAdapter.setOnItemSelectedListener(new SelectableItemAdapter.OnItemSelectedListener() {
            // Seek bar range depends on the selected cartoon filter; other positions keep the current range
            public final void applyMaxProgress(SeekBar seekBar, int position) {
                int seekbarMaxProgress = 100;
                // Example: position 7 gives max 28 and positions 4 and 15 give 300; the listed
                // positions without their own value set 100; unlisted positions return and keep
                // the bar's current max.
                switch (position) {
                    case 1:
                        seekbarMaxProgress = 80;
                        break;
                    case 7:
                        seekbarMaxProgress = 28;
                        break;
                    case 13:
                        seekbarMaxProgress = 50;
                        break;
                    case 15:
                    case 4:
                        seekbarMaxProgress = 300;
                        break;
                    case 2:
                    case 3:
                    case 11:
                        seekbarMaxProgress = 90;
                        break;
                    case 5:
                    case 6:
                        seekbarMaxProgress = 200;
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        break;
                    default:
                        return;
                }
                seekBar.setMax(seekbarMaxProgress);
            }

            @Override
            public void onItemSelected(FrameItem item, int position) {
                // Position 0 means no filter: the bar is hidden, the running task is cancelled and
                // the preview goes back to frameBitmap.
                if (position == 0) {
                    seekBarLayout.setVisibility(View.GONE);
                    cartoonAdapter.setSelectedPosition(position);
                    if (FrameEditorActivity.getCartoonTask(FrameEditorActivity.this) != null && FrameEditorActivity
                            .this.frameBitmap != null) {
                        FrameEditorActivity.getCartoonTask(FrameEditorActivity.this
                        ).cancel(true);
                        FrameEditorActivity.this.editedBitmap = FrameEditorActivity
                                .this.frameBitmap;
                        FrameEditorActivity.this.editorView.invalidate();
                        return;
                    }
                    return;
                }
                applyMaxProgress(FrameEditorActivity.this.cartoonSeekBar, position);
                if (FrameEditorActivity.this.frameBitmap != null) {
                    if (seekBarLayout.getVisibility() == View.GONE) {
                        seekBarLayout.animate().translationY(0).alpha(1.0f)
                                .setDuration(300)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        seekBarLayout.setVisibility(View.VISIBLE);
                                    }
                                });

                    }
                    cartoonAdapter.setSelectedPosition(position);
                }
                // The bar starts at a third of its max, e.g. 30 for max 90. If that equals the
                // last value set, it is moved to 31, because setProgress with an unchanged value
                // fires no change event and no new filter task would start.
                int progress = FrameEditorActivity.this.cartoonSeekBar.getMax() / 3;
                FrameEditorActivity.this.cartoonSeekBar.setProgress(progress);
                if (FrameEditorActivity.getLastCartoonProgress(FrameEditorActivity.this) == progress) {
                    FrameEditorActivity.this.cartoonSeekBar.setProgress(progress + 1);
                }
                FrameEditorActivity.setLastCartoonProgress(FrameEditorActivity.this, progress);
            }
        });
        cartoonRecyclerView.setAdapter(cartoonAdapter);
        cartoonRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.cartoonSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                // The filter receives the bar value divided by 10, e.g. 250 becomes 25. Only
                // programmatic changes (fromTouch false) start a task here; drags are handled
                // once, on release.
                int level = seekBar.getProgress() / 10;
                if (!fromTouch) {
                    if (FrameEditorActivity.getCartoonTask(
                            FrameEditorActivity.this) == null) {
                        ImageFilter task = new FilterProcessTask(
                                (i.a.a.a.a.k_2) cartoonList.get(cartoonAdapter.getSelectedPosition()));
                        task.start(level);
                        FrameEditorActivity.setCartoonTask(FrameEditorActivity.this, task);
                        return;
                    }
                    try {

                        // The running task is cancelled before a new one replaces it.
                        FrameEditorActivity.getCartoonTask(FrameEditorActivity.this
                        ).cancel(true);
                        ImageFilter task = new FilterProcessTask(
                                (i.a.a.a.a.k_2) cartoonList.get(cartoonAdapter.getSelectedPosition()));
                        task.start(level);
                        FrameEditorActivity.setCartoonTask(FrameEditorActivity.this, task);
                    } catch (Exception e) {
                        // If starting the new task throws, the old task is cancelled and released
                        // and cartoonTask keeps referring to it.
                        FrameEditorActivity.getCartoonTask(FrameEditorActivity.this
                        ).cancel(true);
                        FrameEditorActivity.getCartoonTask(FrameEditorActivity.this
                        ).release();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                int progress = seekBar.getProgress() / 10;
                if (FrameEditorActivity.getCartoonTask(FrameEditorActivity
                        .this) == null) {
                    ImageFilter task = new FilterProcessTask(
                            (i.a.a.a.a.k_2) cartoonList.get(cartoonAdapter.getSelectedPosition()));
                    task.start(progress);
                    FrameEditorActivity.setCartoonTask(FrameEditorActivity.this, task);
                    return;
                }
                FrameEditorActivity.getCartoonTask(FrameEditorActivity.this
                ).cancel(true);
                ImageFilter task = new FilterProcessTask(
                        (i.a.a.a.a.k_2) cartoonList.get(cartoonAdapter.getSelectedPosition()));
                task.start(progress);
                FrameEditorActivity.setCartoonTask(FrameEditorActivity.this, task);
            }
        });
        FrameLayout fmlStickerShopContainer = (FrameLayout) findViewById(R.id
                .fml_sticker_shop_container);
        ViewGroup.LayoutParams params = fmlStickerShopContainer.getLayoutParams();
        // Height from ScreenUtils; width -1 is LayoutParams.MATCH_PARENT.
        params.height = ScreenUtils.getPanelHeight();
        params.width = -1;
        fmlStickerShopContainer.setLayoutParams(params);
        // bringToFront raises a view among its siblings, so of the views raised in this order, the
        // one raised last draws on top within the shared parent.
        this.toolFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.decorationScrollView = (HorizontalScrollView) findViewById(R.id
                .pip_footer);

        this.decorationScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call, so footerHeight is taken from the first
                        // layout only.
                        if (Build.VERSION.SDK_INT >= 16) {
                            getDecorationScrollView(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getDecorationScrollView(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        setFooterHeight(FrameEditorActivity.this, getDecorationScrollView(FrameEditorActivity.this).getHeight());
                    }
                }
        );

        this.decorationScrollView.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.fragmentContainerId).bringToFront();
        this.textHelper = new CollageStateHelper();
        this.stickerManager = new FrameStateStore();
        // With a saved state, the text and sticker helpers rebuild their views into
        // stickerContainer; onRestoreInstanceState restores the text helper again from the bundle.
        if (bundle != null) {
            if (this.textHelper != null) {
                this.textHelper.restore(this.activityRef, this.stickerContainer, this.fragmentContainerId);
            }
            if (this.stickerManager != null) {
                this.stickerManager.restore(this.activityRef, this.stickerContainer);
            }
        }
        this.transparentFrameLayout = findViewById(R.id.ll_frame_transparent_photo);

        this.transparentModeText = findViewById(R.id.txt_frame_transparent_frame);
        SeekBar foreground = (SeekBar) findViewById(R.id
                .skb_pip_foreground);
        // The foreground, background and PiP blur bars share seekBarListener, which reads them on
        // release.
        foreground.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, foreground);
        SeekBar background = (SeekBar) findViewById(R.id
                .skb_pip_background);
        background.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, background);
        SeekBar blurSeek = (SeekBar) findViewById(R.id
                .pip_blur_seek_bar);
        blurSeek.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, blurSeek);
        this.pipBlurLabel = (TextView) findViewById(R.id
                .pip_blur_text_view);
        ((TextView) findViewById(R.id.textView_header)).setTypeface(FontManager.getInstance().typeface);
        this.stickerTextHelper = new StickerTextHelper();
        initShopFragment();
        // Added hidden here; showFullFragment(true) shows it later.
        openFullFragment();

        // When no sticker is named, OpenTab picks the starting tool: 1 brush, 2 PiP, 3 blur, 4
        // colour splash, 5 main menu. Tabs 1, 2 and 4 also make their footer button visible.
        int openTab = extras.getInt("OpenTab", -1);
        String selectedSticker = extras.getString("selectedSticker",
                null);
        if (selectedSticker == null || selectedSticker.equals("")) {
            if (openTab == 1) {
                findViewById(R.id.button_pip_motion)
                        .setVisibility(View.VISIBLE);
                selectBrushTool();
            } else if (openTab == 2) {
                findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
                showPipFragment();
            } else if (openTab == 3) {
                openBlurTool();
            } else if (openTab == 4) {
                findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
                openColorSplashTool();
            } else if (openTab == 5) {
                resetToDefaultMode();
            } else {
                // selectedFrameType 2 opens the frame page, -2 the main menu in transparent photo
                // mode, 0 loads temp.png as a sticker; any other value resets the pattern list
                // when fromFrameType is -2 and opens the frame page.
                int selectedFrameType = extras.getInt("selectedFrameType",
                        -1);
                extras.getString("selectedPackFrame",
                        null);
                if (selectedFrameType != 0) {
                    if (selectedFrameType == 2) {
                        selectPipTool();
                    } else if (selectedFrameType == -2) {
                        showToolPanel(8);
                        setTransparentPhotoMode(true);
                    } else {
                        scrollToPendingTool(0);
                        selectPipTool();
                    }
                } else {
                    scrollToPendingTool(extras.getInt("selectedFrameRes", 0));
                    selectPipTool();
                    if (selectedFrameType == 1) {
                        this.frameSource = -1;
                    } else if (selectedFrameType == 0) {
                        this.frameSource = -2;
                    }
                    // A missing temp.png is caught and printed; the frame page stays open without
                    // a sticker.
                    try (InputStream in = openFileInput("temp.png")) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        FrameItem frameItem = new FrameItem();
                        frameItem.setBitmap(bitmap);
                        frameItem.setType(3);
                        addSticker(frameItem, 0);
                        if (bitmap != null) {
                            this.stickerView.refresh();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (selectedSticker.equals("_default_overlay")) {
            showToolPanel(0);
            if (this.overlayAdapter != null) {
                int selectedStickerPos = extras.getInt("selectedStickerPos", -1);
                if (selectedStickerPos >= 0 && FrameRepository.overlayItems != null &&
                        FrameRepository.overlayItems.size() > selectedStickerPos) {
                    FrameItem frameItem = FrameRepository.overlayItems.get(selectedStickerPos);
                    overlayTool.setOverlay(true, frameItem.source);
                    overlayTool.refresh();
                    this.overlayAdapter.setSelectedPosition(selectedStickerPos);
                    if (layoutManager != null) {
                        layoutManager.scrollToPosition(selectedStickerPos);
                    }
                }
            }
        } else {
            selectStickerTool();
        }
        // With no frame chosen in FrameRepository, the screen starts in transparent photo mode.
        if (FrameRepository.selectedFrame == null) {
            setTransparentPhotoMode(true);
        }
        // The hint scrolls the footer by one button's width after 500 ms (child 1 when there are
        // no overlays, child 0 otherwise) and calls fullScroll after 1500 ms.
        if (FooterHintHelper.shouldShowHint(this)) {
            final LinearLayout footerButtons = (LinearLayout) findViewById(R.id
                    .square_footer_inner_container);
            final boolean hasOverlaysFinal = hasOverlays;
            this.decorationScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDecorationScrollView(FrameEditorActivity.this).scrollTo(footerButtons
                            .getChildAt(!hasOverlaysFinal ? 1 : 0).getMeasuredWidth(), 0);
                }
            }, 500);
            this.decorationScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDecorationScrollView(FrameEditorActivity.this).fullScroll(17);
                }
            }, 1500);
        }
        setupViews();
    }
    public StickerTextHelper brushEditor;
    public ImageFilter bitmapCache;
    public SeekBar alphaSeekBar;
    public View overlayView2;
    public Bitmap blurredBitmap;
    public int currentLayerIndex = -1;
    public boolean isBusy = false;
    public boolean showPreview = true;

    @Override
    public void onDestroy() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }
        overlayBitmap = null;
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        if (backupBitmap != null) {
            backupBitmap.recycle();
        }
        super.onDestroy();
    }


    /**
     * Handles the buttons inside the sticker edit panels. Most cases return after their own
     * action; only the focal zoom and motion blur done buttons break out to the shared last line,
     * which hides their panel after the options panel is shown again.
     */
    public void onEditStickerBtnClick(View v) {
        RelativeLayout panel;
        switch (v.getId()) {

            case R.id.apply_skew:
                closeStickerEditor(true);
                return;

            case R.id.btn_blur_sticker_done:
                closeBlurPanel();
                return;

            case R.id.btn_eraser_redo:
                eraserView.redo();
                return;

            case R.id.btn_eraser_sticker_done:
                finishEraser(true);
                return;

            case R.id.btn_eraser_undo:
                eraserView.undo();
                return;

            case R.id.btn_focal_zoom_sticker_done:
                stickerOptionsPanel.setVisibility(View.VISIBLE);
                panel = focalZoomPanel;
                break;


            case R.id.btn_frame_hair_color:
                openStickerColorPanel();
                return;

            case R.id.btn_frame_hair_color_back:
                closeStickerColorPanel();
                return;

            case R.id.btn_motion_blur_sticker_done:
                stickerOptionsPanel.setVisibility(View.VISIBLE);
                panel = motionBlurPanel;
                break;

            case R.id.btn_sticker_blur:
                openBlurPanel();
                return;

            case R.id.btn_sticker_eraser:
                startEraser();
                return;

            case R.id.btn_sticker_focal_zoom:
                stickerOptionsPanel.setVisibility(View.GONE);
                focalZoomPanel.setVisibility(View.VISIBLE);

                // The bars start at the sticker's current focal zoom; the listener applies changes
                // only on release.
                focalZoomHorizontalSeekBar.setProgress(stickerView.getFocalZoomHorizontal());
                focalZoomVerticalSeekBar.setProgress(stickerView.getFocalZoomVertical());
                return;

            case R.id.btn_sticker_motion_blur:
                stickerOptionsPanel.setVisibility(View.GONE);
                motionBlurPanel.setVisibility(View.VISIBLE);

                // The bars show the sticker's current distance and angle, truncated to int.
                int progress = (int) (stickerView.getMotionBlurDistance() * 1f);
                motionBlurDistanceSeekBar.setProgress(progress);
                motionBlurDistanceSeekBar.setMax(100);

                progress = (int) (stickerView.getMotionBlurAngle() * 1f);
                motionBlurAngleSeekBar.setProgress(progress);
                motionBlurAngleSeekBar.setMax(100);

                return;

            case R.id.btn_sticker_skew:
                showStickerEditor();
                return;

            case R.id.btn_sticker_transparent:
                showAlphaPanel();
                return;

            case R.id.btn_transparent_sticker_done:
                closeAlphaPanel();
                return;

            case R.id.resetSkew:
                skewEditor.reset();

                return;
            default:
                return;
        }
        panel.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        if (this.textHelper == null) {
            this.textHelper = new CollageStateHelper();
        }
        if (this.stickerManager == null) {
            this.stickerManager = new FrameStateStore();
        }
        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout)findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
        }
        if (this.watermarkContainer == null) {
            this.watermarkContainer = (FrameLayout)findViewById(R.id.watermark_view_container);
            this.watermarkContainer.bringToFront();
        }
        if (this.textHelper != null) {
            this.textHelper.restore(this.activityRef, savedState, this.stickerContainer, this.fragmentContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.textHelper != null) {
            this.textHelper.save(outState, this.stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.cartoonTask != null) {
            // Runs on every stop, not only when finishing, so the work held by cartoonTask is
            // stopped whenever the activity leaves the screen.
            this.cartoonTask.stop(true);
        }
    }

    /**
     * The eraser back button acts like the system Back key. The three mode rows send 2, 3 and 4 to
     * the eraser and highlight their own button; the mode is sent only while an eraser is open.
     */
    public final void bindClickListeners() {
        this.eraserBackButton.setOnClickListener(v -> onBackPressed());
        this.eraseModeLayout.setOnClickListener(v -> {
            if (FrameEditorActivity.this.eraserView != null) {
                FrameEditorActivity.this.eraserView.setMode(2);
            }
            FrameEditorActivity.this.eraseButton.setSelected(true);
            FrameEditorActivity.this.restoreButton.setSelected(false);
            FrameEditorActivity.this.zoomButton.setSelected(false);
        });
        this.restoreLayout.setOnClickListener(v -> {
            if (FrameEditorActivity.this.eraserView != null) {
                FrameEditorActivity.this.eraserView.setMode(3);
            }
            FrameEditorActivity.this.eraseButton.setSelected(false);
            FrameEditorActivity.this.zoomButton.setSelected(false);
            FrameEditorActivity.this.restoreButton.setSelected(true);
        });
        this.zoomModeLayout.setOnClickListener(v -> {
            FrameEditorActivity.this.eraseButton.setSelected(false);
            FrameEditorActivity.this.zoomButton.setSelected(true);
            FrameEditorActivity.this.restoreButton.setSelected(false);
            if (FrameEditorActivity.this.eraserView != null) {
                FrameEditorActivity.this.eraserView.setMode(4);
            }
        });
    }


    public final void selectFrameItem(FrameItem item, int position) {

        if (isRootList) {
            if (position == 0) {
                patternListener = new StickerFilterListener(this);
                patternListener.setCallback(new StickerFilterListener.Callback() {

                    @Override
                    public void onLoad() {
                        getPatternAdapter(FrameEditorActivity.this).setSelectedPosition(0);

                        Bitmap picked = BitmapFactory.decodeFile(getPatternListener(FrameEditorActivity.this).imagePath);
                        // Rotation uses the current image orientation value.
                        picked = ImageUtils.rotate(picked, getImageOrientation(FrameEditorActivity.this));
                        // Both fields refer to the same picked bitmap.
                        editedBitmap = picked;
                        frameBitmap = picked;
                        redrawPatternLayer(FrameEditorActivity.this, -1, null, null);
                        // The filter renderer needs the new frameBitmap; setupViews reads this
                        // flag.
                        FrameEditorActivity.setRendererNeedsFrameBitmap(FrameEditorActivity.this,true);
                    }

                    @Override
                    public void onStart() {
                        getDialogHelper(FrameEditorActivity.this).showProgress();
                    }

                    @Override
                    public void onFinish() {
                        getDialogHelper(FrameEditorActivity.this).hideProgress();
                    }
                });
                // The gallery result is handled through patternListener's callback, which sets the
                // pattern to position 0 and redraws with index -1.
                pickImageFromGallery(1);
            } else {
                isRootList = false;
                // Position 0 is the gallery entry, so titles start at position 1; position 3 lists
                // the frames of patternFolders[2]. Clearing isRootList makes the next tap load a
                // frame from that list instead.
                List<FrameItem> frames = listCutFrames(patternFolders[position - 1]);
                setPatternList(frames, false);
            }
        } else {
            // frameBitmap is null if the asset cannot be decoded.
            frameBitmap = loadAssetBitmap(item.getAssetPath());
            editedBitmap = frameBitmap;
            patternAdapter.setSelectedPosition(position);
            applySelectedFrameState(position, null, null);
            setTransparentPhotoMode(true);
        }
    }


    /**
     * Adds back the views removeStickerViews set aside, in their old order.
     */
    public final void addStickerViewsToContainer() {
        for (int i = 0; i < stickerViews.size(); i++) {
            this.stickerContainer.addView(stickerViews.get(i));
        }
    }

    /**
     * The size and hardness bars act only while an eraser is open. Each change updates the eraser,
     * the number label and the circle preview, and saves the value under the key startEraser
     * reads.
     */
    public final void bindSeekBars() {
        this.eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(getEraserView(FrameEditorActivity.this)!=null) {
                    // Size maps 0..100 onto 0..source width / 5, e.g. 30 on a 500 px source gives
                    // 30.
                    getEraserView(FrameEditorActivity.this).setSizeEraser((int) FrameEditorActivity.this.interpolate(progress, 0.0f, (float) (getStickerView(FrameEditorActivity.this).sourceBitmap.getWidth() / 5)));
                    getSizeCountText(FrameEditorActivity.this).setText("" + progress);
                    // The preview circle gets the raw bar value, not the mapped size.
                    getSizePaint(FrameEditorActivity.this).setSize(progress);
                    PrefsStore.saveInt(FrameEditorActivity.this,"sizeEraserSticker",progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(getEraserView(FrameEditorActivity.this)!=null) {
                    getSizePaint(FrameEditorActivity.this).setShow(true);
                    // Seeds the circle preview from the eraser's current values so it is right
                    // before the first progress change.
                    getSizePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getSizePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        this.eraserHardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(getEraserView(FrameEditorActivity.this)!=null) {
                    getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    getHardnessCountText(FrameEditorActivity.this).setText("" + progress);
                    getSizePaint(FrameEditorActivity.this).setHardness(progress);
                    PrefsStore.saveInt(FrameEditorActivity.this,"hardnessEraser",progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(getEraserView(FrameEditorActivity.this)!=null) {
                    getSizePaint(FrameEditorActivity.this).setShow(true);
                    getSizePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getSizePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        // The opacity and blur bars share seekBarListener, which applies them live.
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.blurRadiusSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }


    public void showBlurFragment(String type, Bitmap bitmap, Bitmap maskBitmap) {
        FrameLayout container = (FrameLayout) findViewById(R.id.blur_fragment_container);
        container.bringToFront();
        // The fragment is looked up by tag and reused; mask and the eraser listener are
        // applied only when it is first created, and a reused fragment only gets its listener and
        // source bitmap reset.
        // Its type, though, is set again each time it is opened (setType below).
        this.blurFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (this.blurFragment == null) {
            this.blurFragment = BlurFragment.newInstance(type);
            this.blurFragment.setListener(this.blurFragmentListener);
            // Only the eraser_sticker type gets the sticker, the editor offset and its own
            // listener, and only when the fragment is new.
            if (type.equalsIgnoreCase("eraser_sticker")) {
                this.blurFragment.setStickerView(this.stickerView);
                this.blurFragment.setOffset(this.editorView.getOffsetX(), this.editorView.getOffsetY());
                // Replaces the blurFragmentListener set above, so eraser fragments report only to this
                // listener.
                this.blurFragment.setListener(new BlurFragment.Listener() {
                    @Override
                    public void onCancel() {
                        getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(getBlurFragment(FrameEditorActivity.this));
                        transaction.commitAllowingStateLoss();
                    }

                    @Override
                    public void onApply(Bitmap bitmap) {
                        // Apply ends erasing and puts the result on currentSticker.
                        setErasing(FrameEditorActivity.this, false);
                        getCurrentSticker(FrameEditorActivity.this).setStickerSource(bitmap);
                        getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(getBlurFragment(FrameEditorActivity.this));
                        transaction.commitAllowingStateLoss();
                    }
                });
            }
            if (maskBitmap != null) {
                this.blurFragment.setMaskBitmap(maskBitmap);
            }
            this.blurFragment.setSourceBitmap(bitmap);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.blur_fragment_container, this.blurFragment, "blur_fragment");
            transaction.commit();
            return;
        }
        this.blurFragment.setType(type);
        this.blurFragment.setListener(this.blurFragmentListener);
        // The edited bitmap is only reused in blend modes 0 and 2; otherwise the frame bitmap is shown
        if (this.editedBitmap == null || this.editedBitmap.isRecycled() || !(this.blendMode == 0 || this.blendMode == 2)) {
            this.blurFragment.setSourceBitmap(this.frameBitmap);
        } else {
            this.blurFragment.setSourceBitmap(this.editedBitmap);
        }
    }

    /**
     * Renders frameBitmap with stickerTextHelper before the fragment is made visible.
     */
    public void refreshResult() {
        this.fullFragment.updateBitmap(this.frameBitmap, this.stickerTextHelper);
        showFullFragment(true);
    }

    /**
     * Applies one filter at one level: doInBackground sets the filter's intensity through
     * applyFilterIntensity, onProgressUpdate stores filterRenderer.render() in editedBitmap, and
     * onPostExecute redraws the editor.
     */
    public class FilterProcessTask extends ImageFilter<Object, Object, Object> {
        /**
         * Level read from the first task parameter.
         */
        public int progress;
        public final WeakReference<i.a.a.a.a.k_2> filterRef;

        public FilterProcessTask(i.a.a.a.a.k_2 filter) {
            // Held weakly so a queued task does not keep the filter alive; if it has been
            // collected, the work is skipped.
            this.filterRef = new WeakReference<>(filter);
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // A non-null params must hold an Integer at index 0; an empty array throws here.
                // Null params means progress 0.
                this.progress = (Integer) params[0];
            } else {
                this.progress = 0;
            }
            // Checked after the progress is read, so a cancelled task still records progress
            // but changes nothing.
            if (isCancelled()) {
                DebugLog.log("isCancelled");
                return null;
            }
            i.a.a.a.a.k_2 filter = this.filterRef.get();
            if (filter != null) {
                FrameEditorActivity.applyFilterIntensity(FrameEditorActivity.this, filter, this.progress, false);
                publishResult();
            }
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Object result) {
            FrameEditorActivity.this.editorView.invalidate();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A task cancelled before it starts runs onCancelled from here.
            if (isCancelled()) {
                onCancelled();
            }
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // editedBitmap receives the bitmap returned by filterRenderer.render().
            FrameEditorActivity.this.editedBitmap = getFilterRenderer(FrameEditorActivity.this).render();
        }
    }


    // Builds the frame overlay tool and lays it over the editor canvas, so a picked overlay shows.
    public final void initOverlayTool() {
        // overlayTool and overlayHelper are assigned the same object.
        overlayTool = overlayHelper = new OverlayHelper(this);
        overlayHelper.photoRect = editorView.imageRect;
        // Match-parent over canvasContainer and added after editorView, so it draws above the
        // photo.
        canvasContainer.addView(overlayHelper, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows items in the frame list. The root list starts with the gallery entry, so position i
     * there opens the folder patternFolders[i - 1]; taps go to selectFrameItem.
     */
    public final void setPatternList(List<FrameItem> items, boolean root) {
        // The flag is set first, so selectFrameItem sees the list kind of the adapter built below.
        isRootList = root;
        if (root) {
            // The gallery entry is inserted into the caller's list, so the list must be mutable,
            // and passing the same list twice adds a second entry.
            items.add(0, new FrameItem(R.drawable.ic_add_frame, null));
        }
        if (patternListView == null) {
            patternListView = findViewById(R.id.rcv_frame_list);
            patternListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        }
        // A new adapter on each call, so the selection starts empty.
        patternAdapter = new SelectableItemAdapter(items, this, R.layout.item_overlay_pattern);
        patternAdapter.setOnItemSelectedListener((item, index) -> selectFrameItem(item, index));
        patternListView.setAdapter(patternAdapter);
    }

    // The picked image comes back in onActivityResult under requestCode.
    public final void pickImageFromGallery(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    // The counterpart of closeStickerColorPanel; the colour list starts at the sticker's colour.
    public final void openStickerColorPanel() {
        isColorPanelOpen = true;
        stickerOptionsPanel.setVisibility(View.GONE);
        stickerColorPanel.setVisibility(View.VISIBLE);
        applyStickerColor();
    }

    // Maps a 0..100 seek bar value linearly onto min..max.
    public float interpolate(float value, float min, float max) {
        return min + (max - min) * value / 100.0F;
    }

    // Renders the image with its stickers into the editor off the UI thread (LoadBlurBitmapTask).
    public void reloadImage(boolean reload) {
        new LoadBlurBitmapTask().execute();
    }

    // The sticker picker is the shop fragment in the sticker panel.
    public final void openStickerPicker() {
        initShopFragment();
        showToolPanel(3);
    }

    // Back to the main menu with no tool open.
    public final void resetToDefaultMode() {
        showToolPanel(8);
        openToolButtonId = -1;
    }

    /**
     * Creates a new crop fragment on every call and adds it without a tag; decorateListener
     * removes it through cropManager.
     */
    public final void showCropFragment() {
        cropManager = cropFragment = new DecorateManager();
        cropManager.setListener(decorateListener);
        cropManager.setSourceBitmap(getEffectSourceBitmap());
        findViewById(R.id.motion_fragment_container).bringToFront();
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, cropManager).commitAllowingStateLoss();
    }

    public final void showBrushesFragment() {
        // Looked up by tag, as openBrushFragment does, so a second tap reuses the panel.
        brushesFragment = (BrushesFragment) getSupportFragmentManager().findFragmentByTag("brushes_fragment");
        if (brushesFragment != null) {
            brushesFragment.setSourceBitmap(getEffectSourceBitmap());
            return;
        }
        brushesFragment = new BrushesFragment();
        brushesFragment.setListener(brushListener);
        brushesFragment.setSourceBitmap(getEffectSourceBitmap());
        findViewById(R.id.motion_fragment_container).bringToFront();
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, brushesFragment, "brushes_fragment").commitAllowingStateLoss();
    }

    public final void showDispersionFragment() {
        // One panel at a time: a second tap while it is open leaves it as it is.
        if (dispersionEditor != null && dispersionEditor.isAdded()) {
            return;
        }
        // dispersionEditor and dispersionFragment are assigned the same new fragment.
        dispersionEditor = dispersionFragment = new DispersionEditor();
        dispersionEditor.setListener(dispersionListener);
        dispersionEditor.setSourceBitmap(getEffectSourceBitmap());
        findViewById(R.id.motion_fragment_container).bringToFront();
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, dispersionEditor).commitAllowingStateLoss();
    }

    /**
     * Renders the editor off the UI thread and writes it as a JPEG to the pictures folder. Action
     * 4 (actionSaveQuit) closes the screen afterwards; any other opens the save-and-share screen
     * with the file path. The constructor argument is not used (callers pass null).
     */
    public class SaveImageTask extends AsyncTask<Integer, Void, String> {
        public int saveAction;

        public SaveImageTask(Object unused) {
        }

        @Override
        public void onPreExecute() {
            // The progress dialog stays up until onPostExecute.
            dialogHelper.showProgress();
        }

        @Override
        public String doInBackground(Integer... params) {
            // The action is the single parameter passed by saveImage.
            saveAction = params[0];
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result of mkdirs is not checked; if the folder cannot be made, opening the file
            // throws FileNotFoundException, an IOException caught below.
            dir.mkdirs();
            // The name uses the current time in milliseconds.
            File file = new File(dir, "frame_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // renderForSave is written as JPEG at quality 95.
                editorView.renderForSave().compress(Bitmap.CompressFormat.JPEG, 95, out);
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String path) {
            dialogHelper.hideProgress();
            if (path == null) {
                return;
            }
            // The scan client connects in its constructor; nothing keeps a reference to it.
            new MediaScanClient(FrameEditorActivity.this, new File(path), "image/jpeg");
            // actionSaveQuit closes the screen; any other action opens the save-and-share screen
            // with the path.
            if (saveAction == actionSaveQuit) {
                finish();
            } else {
                openSaveAndShare(path);
            }
        }
    }

    /*
     * Static accessors that the listeners and tasks above call and no piece defined, one line each.
     */
    public static ArrayList<View> getStickerViews(FrameEditorActivity activity) { return activity.stickerViews; }
    public static void applyPendingViews(FrameEditorActivity activity) { activity.addStickerViewsToContainer(); }
    public static FrameOverlayView getCurrentSticker(FrameEditorActivity activity) { return activity.currentSticker; }
    public static FrameOverlayView setCurrentSticker(FrameEditorActivity activity, FrameOverlayView sticker) { activity.currentSticker = sticker; return sticker; }
    public static FrameOverlayView.StickerViewListener getStickerEditListener(FrameEditorActivity activity) { return activity.stickerEditListener; }
    public static DecorateManager getCropFragment(FrameEditorActivity activity) { return activity.cropManager; }
    public static DispersionEditor getDispersionFragment(FrameEditorActivity activity) { return activity.dispersionEditor; }
    public static FrameSaveHelper getBlendFragment(FrameEditorActivity activity) { return activity.blendFragment; }
    public static BrushFragment getBrushFragment(FrameEditorActivity activity) { return activity.brushFragment; }
    public static BlurFragment getBlurFragment(FrameEditorActivity activity) { return activity.blurFragment; }
    public static BrushesFragment getBrushesFragment(FrameEditorActivity activity) { return activity.brushesFragment; }
    public static FullFragment getFullFragment(FrameEditorActivity activity) { return activity.fullFragment; }
    public static GlitchFragment getGlitchFragment(FrameEditorActivity activity) { return activity.glitchFragment; }
    public static PipFragment getPipFragment(FrameEditorActivity activity) { return activity.pipFragment; }
    public static SeekBar getFocalZoomVerticalSeekBar(FrameEditorActivity activity) { return activity.focalZoomVerticalSeekBar; }
    public static SeekBar getFocalZoomHorizontalSeekBar(FrameEditorActivity activity) { return activity.focalZoomHorizontalSeekBar; }
    public static SeekBar getMotionBlurDistanceSeekBar(FrameEditorActivity activity) { return activity.motionBlurDistanceSeekBar; }
    public static SeekBar getMotionBlurAngleSeekBar(FrameEditorActivity activity) { return activity.motionBlurAngleSeekBar; }
    /**
     * Also gives the value to overlayHelper, not only to the field.
     */
    public static int setOverlayAlpha(FrameEditorActivity activity, int alpha) { activity.overlayHelper.setOverlayAlpha(alpha); return activity.overlayAlpha = alpha; }
    public static boolean setHasPendingEdit(FrameEditorActivity activity, boolean pending) { activity.hasPendingEdit = pending; return pending; }
    public static int setOpenToolButtonId(FrameEditorActivity activity, int buttonId) { activity.openToolButtonId = buttonId; return buttonId; }
    public static FrameLayout getStickerEditContainer(FrameEditorActivity activity) { return activity.stickerEditContainer; }
    public static LinearLayout getStickerOptionsPanel(FrameEditorActivity activity) { return activity.stickerOptionsPanel; }
    public static LinearLayout getStickerColorPanel(FrameEditorActivity activity) { return activity.stickerColorPanel; }
    public static RelativeLayout getEraserPanel(FrameEditorActivity activity) { return activity.eraserPanel; }
    public static LinearLayout getAlphaPanel(FrameEditorActivity activity) { return activity.alphaPanel; }
    public static LinearLayout getBlurPanel(FrameEditorActivity activity) { return activity.blurPanel; }
    public static LinearLayout getSkewPanel(FrameEditorActivity activity) { return activity.skewPanel; }
    public static RelativeLayout getMotionBlurPanel(FrameEditorActivity activity) { return activity.motionBlurPanel; }
    public static void applyStickerColor(FrameEditorActivity activity) { activity.applyStickerColor(); }
    public static boolean isInStickerMode(FrameEditorActivity activity) { return activity.inStickerMode; }
    public static void reloadImage(FrameEditorActivity activity, boolean reload) { activity.reloadImage(reload); }
    public static void updateWatermarkForFrame(FrameEditorActivity activity) { activity.updateWatermarkForFrame(); }
    /**
     * An applied effect only rebuilds the watermark.
     */
    public static void onEffectApplied(FrameEditorActivity activity) { activity.updateWatermarkForFrame(); }
    public static i.a.a.a.a.a getFilterRenderer(FrameEditorActivity activity) { return activity.filterRenderer; }
    public static int getImageOrientation(FrameEditorActivity activity) { return activity.imageOrientation; }
    public static ImageFilter getCartoonTask(FrameEditorActivity activity) { return activity.cartoonTask; }
    public static ImageFilter setCartoonTask(FrameEditorActivity activity, ImageFilter task) { activity.cartoonTask = task; return task; }
    public static PipSaveHelper getDialogHelper(FrameEditorActivity activity) { return activity.dialogHelper; }
    /**
     * Rebuilds the root folder list; the pattern back button calls it.
     */
    public static List<FrameItem> getFrameList(FrameEditorActivity activity) { return activity.listCutFrameItems(); }
    public static void updatePatternList(FrameEditorActivity activity, List<FrameItem> frames, boolean root) { activity.setPatternList(frames, root); }
    public static SelectableItemAdapter getOverlayAdapter(FrameEditorActivity activity) { return activity.overlayAdapter; }
    public static SelectableItemAdapter getPatternAdapter(FrameEditorActivity activity) { return activity.patternAdapter; }
    public static StickerFilterListener getPatternListener(FrameEditorActivity activity) { return activity.patternListener; }
    public static EraserTool getEraserView(FrameEditorActivity activity) { return activity.eraserView; }
    public static CircleSizePaint getSizePaint(FrameEditorActivity activity) { return activity.circlePaint; }
    public static TextView getSizeCountText(FrameEditorActivity activity) { return activity.sizeCountText; }
    public static TextView getHardnessCountText(FrameEditorActivity activity) { return activity.hardnessCountText; }
    public static boolean setErasing(FrameEditorActivity activity, boolean erasing) { activity.isErasing = erasing; return erasing; }
    public static boolean setRendererNeedsFrameBitmap(FrameEditorActivity activity, boolean needed) { activity.rendererNeedsFrameBitmap = needed; return needed; }
    /**
     * Passing null bitmaps clears the pattern overlay and sets selectedIndex to -1.
     */
    public static void redrawPatternLayer(FrameEditorActivity activity, int index, Bitmap overlay, Bitmap mask) { activity.applySelectedFrameState(index, overlay, mask); }
    public static void applyFilterIntensity(FrameEditorActivity activity, i.a.a.a.a.k_2 filter, int progress, boolean apply) { activity.applyFilterIntensity(filter, progress, apply); }
    public static Bitmap setEditedBitmap(FrameEditorActivity activity, Bitmap bitmap) { activity.editedBitmap = bitmap; return bitmap; }
    public static int setSelectedAdjustmentIndex(FrameEditorActivity activity, int index) { activity.selectedAdjustmentIndex = index; return index; }
    public static int getLastCartoonProgress(FrameEditorActivity activity) { return activity.lastCartoonProgress; }
    public static int setLastCartoonProgress(FrameEditorActivity activity, int progress) { activity.lastCartoonProgress = progress; return progress; }
    public static TextWatermarkController getWatermarkView(FrameEditorActivity activity) { return activity.watermarkView; }
    public static HorizontalScrollView getDecorationScrollView(FrameEditorActivity activity) { return activity.decorationScrollView; }
    public static int setFooterHeight(FrameEditorActivity activity, int height) { activity.footerHeight = height; return height; }
}
