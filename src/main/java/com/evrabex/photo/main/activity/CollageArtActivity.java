/*
 * Runs a collage editor screen. LoadPhotosTask decodes the photos named in the launch extras off
 * the UI thread, then builds a CollageView with a pen drawing layer above it and wires the tool
 * panels. User input reaches the canvas through myClickHandler, onClickPent, onEditStickerBtnClick
 * and SeekBarListener. These switch ViewFlipper panels through showToolPanel and showPanel and
 * change the shared CollageView state: active layout, selected piece, zoom and background.
 * Stickers, text and pen strokes sit in separate containers stacked over the canvas, and
 * SaveImageTask renders everything into one JPEG through CollageView.saveImage. collageView and
 * drawingLayer are only assigned in LoadPhotosTask.onPostExecute, so handlers that run earlier
 * must not rely on them.
 */
package com.evrabex.photo.main.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.kit.collage.canvas.frame.FrameSupport;
import app.photo.kit.collage.canvas.image.storage.StorageUtils;
import app.photo.kit.collage.canvas.layout.CollageLayoutBuilder;
import app.photo.kit.collage.canvas.sticker.StickerData;
import app.photo.kit.collage.canvas.text.TextData;
import app.photo.kit.collage.control.menu.MenuController;
import app.photo.kit.collage.filter.adapter.FilterAdapter;
import app.photo.kit.collage.tools.ToolHelper;
import app.photo.kit.model.ModelItem;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import blackandcolor.photo.editor.color.plash.effect.R;
import collage.base.app.effect.cascade.EffectHelper;
import collage.base.app.lib.background.model.BackgroundModel;
import collage.base.app.lib.common.CollageTemplate;
import collage.base.app.lib.editor.crop.DecorateManager;
import collage.base.app.lib.editor.decorate.DecorateItem;
import collage.base.app.lib.editor.decorate.DecorateState;
import collage.base.app.lib.editor.decorate.StickerMatrix;
import collage.base.app.lib.editor.dialog.DialogHelper;
import collage.base.app.lib.editor.photo.loader.BitmapLoader;
import collage.base.app.lib.editor.sticker.FrameEditorListener;
import collage.base.app.lib.editor.sticker.StickerItem;
import collage.base.app.lib.shop.ShopFragment;
import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;
import editorkit.base.app.feature.collage.config.Constants;
import editorkit.base.app.feature.collage.control.CollageController;
import editorkit.base.app.feature.collage.grid.CollagePiece;
import editorkit.base.app.feature.collage.grid.PieceRow;
import editorkit.base.app.feature.collage.grid.PieceView;
import editorkit.base.app.feature.collage.layout.LayoutCell;
import frames.core.lib.display.ScreenUtils;
import frames.core.lib.fonts.store.FontStore;
import frames.core.lib.listener.ItemSelectListener;
import frames.core.lib.model.FilterItem;
import frames.core.lib.ui.collage.sticker.EraserTool;
import frames.core.lib.ui.collage.sticker.FrameItem;
import frames.core.lib.ui.collage.tracking.ActionTracker;
import frames.core.lib.ui.collage.util.ShopCache;
import frames.core.lib.ui.pen.color.ColorAdapter;
import frames.core.lib.ui.shop.ShopConfig;
import lib.collage.base.module.ads.AdCallback;
import lib.collage.base.module.editor.config.CollageConstants;
import lib.collage.base.module.task.BaseAsyncTask;
import lib.photo.core.collage.ads.SponsoredAdLoader;
import lib.photo.core.collage.edit.decorate.CollageStateHelper;
import lib.photo.core.collage.edit.helper.HintHelper;
import lib.photo.core.collage.edit.sticker.FrameStateStore;
import lib.photo.core.collage.pattern.TextStickerView;
import lib.photo.core.ui.font.FontManager;
import lib.photo.editor.gesture.rotate.RotateGestureDetector;
import lib.photo.editor.main.collage.border.BorderSettings;
import lib.photo.editor.main.collage.filter.BlurMath;
import lib.photo.editor.main.collage.frame.FrameController;
import lib.photo.editor.main.collage.image.StickerEditor;
import lib.photo.editor.main.common.CollageHelper;
import lib.photo.editor.main.ui.dialog.LoadingDialog;
import module.photo.editor.collage.lib.color.ColorChangedListener;
import module.photo.editor.collage.lib.color.ColorPalette;
import module.photo.editor.collage.lib.image.ImageUtils;
import module.photo.editor.collage.lib.model.ShapeData;
import module.photo.editor.collage.lib.model.StickerTextHelper;
import module.photo.editor.collage.lib.piece.CollagePieceGroup;
import module.photo.editor.collage.view.StickerEditorView;
import module.photo.editor.widget.shape.callback.PieceCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editor screen for a collage: it handles frame-editor callbacks and view clicks, and keeps pen
 * strokes, stickers and the crop and shop fragments in sync with the canvas.
 * Lint's API-level check is suppressed for the whole class, so calls above the minimum API level
 * are not flagged here.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements FrameEditorListener, View.OnClickListener {

    /**
     * Unselected footer icons, indexed the same way as sideButtons in updateSideButtons (0 layout,
     * 1 sticker, 2 background, 3 custom, 4 ratio, 5 blur, 6 cascade, 7 border, 8 pen, 9 text).
     * updateSideButtons reads this array and toolIconsSelected with the same index, so both must
     * keep this order and hold ten entries.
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
    /**
     * Highlighted twin of each toolIcons entry, at the same index. updateSideButtons swaps a
     * button to this icon when it becomes the selected side button.
     */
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
     * Static, so every instance shares it and it outlives the activity. onPause stores it under
     * is_grid_locked2, and LoadPhotosTask reads it back only when hasBorder is false. PieceView
     * construction, translate and applyPoints all receive it, and adjustLayerTo uses it to set the
     * zoom-out floor.
     */
    public static boolean gridLocked = false;

    /**
     * Per-piece context menu. A piece selection shows it, while rebuildGroups, beginGroupDrag and
     * the back key hide it. It stays null until LoadPhotosTask.onPostExecute or
     * onRestoreInstanceState looks it up, and rebuildGroups checks for that.
     */
    public ViewGroup contextMenu;
    public Bitmap deleteIcon;
    /**
     * The crop screen. showCropFragment reuses one already held by the fragment manager under the
     * tag crop_fragment, and cropListener removes it on both apply and cancel.
     */
    public DecorateManager cropFragment;
    public Bitmap zoomIcon;
    public TextView titleText;
    public Button contextDeleteButton;
    /**
     * Colour value (not a resource id) set in onCreate and handed to the layout thumbnail adapter
     * together with selectedItemColor.
     */
    public int itemColor;
    public Button contextZoomOutButton;
    public Button gridLockButton;
    public Button contextCropButton;
    /**
     * Line colour picker; LineColorListener writes each pick into CollageConstants.currentColor
     * and redraws the canvas.
     */
    public ColorListPicker colorPicker;
    public Button shadowButton;
    public Button resetButton;
    public EffectHelper effectHelper;
    public Button screenModeButton;
    public Button collageCascadeButton;
    public RelativeLayout focalZoomLayout;
    public Button collageScreenModeButton;
    public Button contextFlipHorizontalButton;
    public Button contextRotateRightButton;
    public NinePatchDrawable frameDrawable;
    public Button contextRotateLeftButton;
    public Button contextZoomInButton;
    public Button textSidebarButton;
    /**
     * One StickerTextHelper per loaded photo, index-aligned with bitmaps. selectTouchedCell and
     * swapItems move entries in this array and in bitmaps together, so the two must keep the same
     * length and order.
     */
    public StickerTextHelper[] photoItems;
    public Button applyButton;
    public ColorAdapter colorAdapter;
    public Button contextFlipVerticalButton;
    /**
     * Footer buttons built lazily by updateSideButtons in the order of toolIcons.
     */
    public Button[] sideButtons;
    public RelativeLayout stickerEditPanel;
    public RecyclerView layoutList;
    public FrameLayout cropFrame;
    public LinearLayout stickerToolsLayout;
    public SeekBar cascadeBlurBar;
    public LinearLayout curvedLayout;
    public SeekBar sizeBar;
    public LinearLayout simpleLayout;
    public SeekBar cascadeSeekBar;
    public SeekBar borderSeekBar;
    public SeekBar spacingSeekBar;
    /**
     * Non-null only while the eraser overlay is open: showEraserView creates it and
     * closeEraserView removes it and clears the field. The eraser slider, the undo and redo
     * buttons and the hardness and size buttons all read it, so they must only fire while the
     * overlay is open.
     */
    public EraserTool eraserTool;
    public SeekBar shadowSeekBar;
    public FrameOverlayView activeSticker2;
    public SeekBar reflectSeekBar;
    /**
     * Parent of the collage view and the drawing layer, found in LoadPhotosTask.onPostExecute.
     */
    public RelativeLayout canvasLayout;
    /**
     * Transparent layer added above the collage view at displayWidth by displayHeight, holding one
     * DrawView per pen stroke. updateSideButtons attaches penTouchListener to it only while side
     * button 8 (pen) is selected, and saveImage draws its children last.
     */
    public FrameLayout drawingLayer;
    public SeekBar simpleSeekBar;
    public LinearLayout shadowLayout;
    public SeekBar spacingBar;
    public RelativeLayout footerBar;
    /**
     * Warning shown when a swap needs a second piece picked; swapWarningShown tracks whether it is
     * up.
     */
    public View swapWarningView;
    public SeekBar stickerBlurBar;
    public View penAlphaPanel;
    public SeekBar borderWidthBar;
    /**
     * Filter warning, hidden on start and dismissed by its hide button or the back key;
     * filterWarningShown mirrors its state.
     */
    public View filterWarningView;
    public View penOkButton;
    public SeekBar stickerOpacityBar;
    /**
     * Pen opacity from 0 to 100, set up by initPenPanel. addPenStroke multiplies it by
     * getStrokeScale, so 100 gives a paint alpha of 200 and 50 gives 100.
     */
    public SeekBar penAlphaBar;
    public Animation slideUpAnimation;
    public SeekBar cascadeCountBar;
    public TextView opacityValueText;
    public Animation slideDownAnimation;
    public SeekBar collageBlurBar;
    public ImageView previewImage;
    public Animation slideInFromLeft;
    /**
     * The stroke being drawn. Each press of penTouchListener replaces it with a new view made by
     * addPenStroke or replacePenStroke.
     */
    public DrawView activeDrawView;
    public Animation slideOutToLeft;
    public FrameStateStore frameStateStore;
    public CircleSizePaint circlePaint;
    /**
     * The eleven ratio buttons, looked up once by setRatioIndex in the order of the ratio branches
     * in myClickHandler.
     */
    public Button[] ratioButtons;
    public FrameLayout stickerContainer;
    /**
     * Decoded photos, one per collage cell, where index j fills piece j in every layout.
     * removeImage shrinks the array, while selectTouchedCell and swapItems reorder it together
     * with photoItems. CollageView's constructor reads its length, so it must be filled before the
     * view is built.
     */
    public Bitmap[] bitmaps;
    /**
     * Number of entries of drawViews currently attached to drawingLayer. Entries at this index and
     * beyond are undone strokes that redoPenStroke can put back.
     */
    public int shownStrokeCount;
    public DecorateState decorateState;
    public float dragStartX;
    public RecyclerView colorRecycler;
    public float dragStartY;
    public BackgroundModel backgroundModel;
    public CollageTemplate collageTemplate;
    /**
     * Tool panels. Children 0 to 8 match panel ids 0 to 8, and child 9 is the default bar that
     * showPanel shows for panel id 10.
     */
    public ViewFlipper viewFlipper;
    public String[] colorNames;
    public RecyclerView customPreviewList;
    /**
     * Screen width in pixels, used as the collage view's width, as the save width, and as both
     * sides when a photo is deleted.
     */
    public int displayWidth;
    /**
     * Pen colours built by initPenPanel from a string array; each FilterItem's colour string goes
     * through Color.parseColor.
     */
    public ArrayList<FilterItem> penColors;
    /**
     * The canvas. It stays null until LoadPhotosTask.onPostExecute, so several handlers check it
     * before use.
     */
    public CollageView collageView;
    public LinearLayout colorContainer;
    public AlertDialog deleteDialog;
    public int screenWidth;
    public LinearLayout cropLayout;
    public int screenHeight;
    /**
     * Created once by showShopFragment. onActivityResult refreshes it and selects a pack after a
     * shop visit.
     */
    public ShopFragment shopFragment;
    public int previousDisplayedChild;
    /**
     * Pen strokes in drawing order; when a new stroke follows an undo, only the entries before
     * shownStrokeCount are kept.
     */
    public ArrayList<DrawView> drawViews = new ArrayList<>();
    /**
     * Set when a save starts. Afterwards the back key finishes the activity directly instead of
     * asking to discard.
     */
    public boolean isSaveStarted = false;
    /**
     * One paint shared by every DrawView through getPenPaint. addPenStroke and replacePenStroke
     * reset its colour, width and alpha on each press. A finished stroke keeps the look it had
     * when it was baked into its own bitmap, while a live path is always drawn with the current
     * settings.
     */
    public Paint penPaint = new Paint();
    public int ratioButtonCount = 11;
    /**
     * Aliases of this, handed to helpers and dialogs that take an Activity or FragmentActivity.
     */
    public Activity hostActivity = this;
    public FragmentActivity hostFragmentActivity = this;
    /**
     * Read from the is_shape extra. setupSinglePhotoControls opens the layout panel instead of the
     * custom panel when it is set.
     */
    public boolean isShapeMode = false;
    /**
     * Blur level passed to loadCollageBitmap from the blur and cascade buttons. loadCollageBitmap
     * writes it back as 0 or as the loader's own level, so the starting value of 14 only holds
     * until the first blur.
     */
    public int blurLevel = 14;
    /**
     * Piece handle icons, decoded only in border mode. In grid mode they stay null when passed to
     * each PieceView.
     */
    public Bitmap pieceZoomIcon = null;
    public Bitmap pieceDeleteIcon = null;
    public Context appContext = this;

    /**
     * Both cancel and apply end with the same transaction on cropFragment, so the crop screen
     * goes away whichever way the user leaves it.
     */
    public DecorateManager.CropCallback cropListener = new DecorateManager.CropCallback() {
        @Override
        public void onCropCancel() {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(cropFragment);
            fragmentTransaction.commit();
        }

        // applyCrop passes these four values to cropBitmap as left, top, right and bottom in the
        // selected photo's own pixels. The parameter names here do not describe how they are used.
        @Override
        public void onCropApplied(int degrees, int tx, int ty, int scale) {

            collageView.applyCrop(degrees, tx, ty, scale);
            cropFragment.setBitmap(null);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(cropFragment);
            fragmentTransaction.commit();
        }
    };

    /**
     * Serves both buttons of the unlock dialog. ConfirmClickListener acts only on the positive
     * button, so cancel leaves the lock as it is.
     */
    public DialogInterface.OnClickListener unlockConfirmListener = new ConfirmClickListener();
    /**
     * Set from the is_scrap_book extra. In border mode pieces are framed, moved, rotated and
     * scaled by their own handles. Otherwise the collage is a grid of cells with drag handles and
     * spacing. Drawing, touch handling, tap selection, layout building and saving all branch on
     * it.
     */
    public boolean hasBorder = false;
    /**
     * Set when a background bitmap arrives before collageView exists. LoadPhotosTask.onPostExecute
     * then replays textStickerView.bitmap once the view is built.
     */
    public boolean backgroundPending = false;
    /**
     * computeCellMatrix reuses this one instance on every call, so a caller that keeps the
     * returned Matrix sees it change on the next call.
     */
    public Matrix transformMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBarListener();
    public float ratioScaleX = 1;
    public float ratioScaleY = 1;
    /**
     * Display density set in onCreate; setupSinglePhotoControls divides by it and forces it to 1
     * if it is not positive.
     */
    public float screenDensity = 1;
    public boolean isEditing = false;
    /**
     * Containers the sticker and text helpers use; LoadPhotosTask brings both to the front before
     * creating the helpers.
     */
    public int stickerContainerId = R.id.sticker_grid_fragment_container;
    public boolean needToUpdateBlend = false;
    public int textContainerId = R.id.collage_text_view_fragment_container;
    public int selectedIndex3 = -1;
    public int sizeMode = 0;
    public int hardnessMode = 1;
    /**
     * Which setting the shared eraser slider edits, compared with sizeMode (0) and hardnessMode
     * (1). SeekBarListener and showEraserView branch on it.
     */
    public int eraserMode = 0;

    /**
     * EraserTool reports its history state here, and the undo and redo buttons are enabled to
     * match. showEraserView disables both when the tool opens, and these callbacks turn them on as
     * the tool reports.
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

    /**
     * FrameOverlayView reports entering and leaving edit mode here. activeSticker is the sticker
     * being edited and is cleared when editing finishes.
     */
    public FrameOverlayView.EditModeListener stickerEditListener = new FrameOverlayView.EditModeListener() {
        @Override
        public void onBitmapChanged(Bitmap bitmap, Matrix matrix) {
        }

        @Override
        public void onEditStarted(FrameOverlayView overlayView) {
            // Entering sticker edit resets openPanelButtonId to -1 and hides every other
            // panel, so only the sticker tools stay on screen.
            showPanel(10);
            openPanelButtonId = -1;
            activeSticker = overlayView;
            stickerEditPanel.setVisibility(View.VISIBLE);
            normalToolsLayout.setVisibility(View.VISIBLE);
            eraserToolsLayout.setVisibility(View.GONE);
            transparencyLayout.setVisibility(View.GONE);
            stickerEditPanel.bringToFront();
            motionBlurLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);
            focalZoomLayout.setVisibility(View.GONE);
        }

        // Clearing activeSticker makes the opacity and blur seek bars do nothing until another
        // sticker enters edit mode.
        @Override
        public void onEditFinished(FrameOverlayView overlayView) {
            activeSticker = null;
            stickerEditPanel.setVisibility(View.GONE);
        }
    };

    /**
     * Count of undone strokes still available for redo. undoPenStroke raises it and redoPenStroke
     * lowers it, and while it is positive penTouchListener starts strokes through replacePenStroke
     * instead of addPenStroke.
     */
    public int undoneStrokeCount = 0;
    /**
     * Index into penColors of the current pen colour. The colour grid's listener sets it through
     * setPenColorIndex, and every new stroke reads it.
     */
    public int penColorIndex = 0;

	public ViewGroup rootLayout;
	public DecorateManager decorateManager;
	public int displayHeight;
	public Button contextCenterButton;
	public Button optionButton;
	public FontStore fontStore;
	public RelativeLayout headerLayout;
	public Button moveButton;
	public TextStickerView textStickerView;
	public FrameLayout eraserContainer;
	public LinearLayout normalToolsLayout;
	public LinearLayout eraserToolsLayout;
	public SeekBar eraserBar;
	/**
	 * Sticker whose edit panel is open, set in onEditStarted. onEditStickerBtnClick,
	 * showEraserView and closeEraserView use it directly, so they need an open edit session.
	 */
	public FrameOverlayView activeSticker;
	public SeekBar roundnessBar;
	public LinearLayout blurLayout;
	public Animation slideInFromRight;
	public TextView percentText;
	public Animation slideOutToRight;
	public DrawView currentDrawView;
	/**
	 * Sticker editor state created in LoadPhotosTask.onPostExecute, or on demand in onBackPressed
	 * and onRestoreInstanceState. onBackPressed asks it to close an open editor.
	 */
	public FrameStateStore stickerController;
	/**
	 * Text decoration helper. It shows the text editor in textContainerId, writes and restores
	 * text views with the instance state, and consumes back presses while its fragments are open.
	 */
	public CollageStateHelper textHelper;
	public RecyclerView penColorList;
	/**
	 * Layout thumbnail adapter. Its icons come from CollageLayoutBuilder.layoutTable indexed by
	 * photo count minus one, and a click calls collageView.selectLayout with the thumbnail index.
	 */
	public StickerEditorView layoutAdapter;
	public LinearLayout patternContainer;
	public int selectedItemColor;
	/**
	 * Id of the footer button whose panel is open, or -1. myClickHandler compares each click with
	 * it, so a second tap on the same button returns to the default bar.
	 */
	public int openPanelButtonId;
	public int initialMode = 11;
	public boolean editMode = false;
	/**
	 * The ratio pair defaults to 1:1, with ratioWidth as width and ratioHeight as height.
	 */
	public float ratioWidth = 1.0F;
	public float ratioHeight = 1.0F;
	public float zoomScale = 1.0F;
	public boolean filterWarningShown = false;
	/**
	 * While true, selectPiece swaps the next piece picked with the one selected before it. The
	 * back key and hide_select_image_warning clear it.
	 */
	public boolean swapWarningShown = false;
	public int lastSelectedIndex = -1;
	public int stateIndex = 0;
    public StickerEditorView collageAdapter2;
    /**
     * One listener for every seek bar in the screen; SeekBarListener branches on the bar's id.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public int progressState;
    public float ratioX;
    public float ratioY;
    public SeekBar seekBarhis;
    public SeekBar seekBarhis2;
    public SeekBar focalZoomHorizontalBar;
    public SeekBar focalZoomVerticalBar;
    public SeekBar motionBlurDistanceBar;
    public SeekBar motionBlurAngleBar;
    public RelativeLayout motionBlurLayout;
    public LinearLayout transparencyLayout;
    /**
     * Side button currently highlighted, or -1. updateSideButtons restores this button's normal
     * icon before highlighting the next one.
     */
    public int selectedSideButton = -1;
    public SeekBar spaceSeekBar;
    public float scaleFactor;
    public int selectedLayout;
    public int drawMode = 1;
	public Button contextSwapButton;
	public Animation slideInAnim;
	public int photoIndex;
	public int offsetX;
	public int offsetY;
	public int swapIndex;
	public int selectedTool = 0;
	public int selectedTab = 0;
    public ColorListPicker colorListPicker;
    public FrameLayout contentFrame;
    public View toolOverlay;
    public Animation showAnimation;
    public Animation hideAnimation;
    public Animation toolAnimation;
    public int layoutWidth;
    public int layoutHeight;
    public float currentScale = 1.0F;
    public int previousIndex = 0;
    public FrameSupport frameSupport;
    public int selectedOption;
    public Button actionButton;
    public Button backButton;
    public Button closeButton;
    public MenuController menuController;
    public SeekBar sizeSeekBar;
    public DrawView toolItem;
    public CircleSizePaint circleSizePaint;
    public FrameLayout stickerLayout;
    public FilterAdapter filterAdapter;
    public String[] labels;
    public int canvasSize;
    public ArrayList<ModelItem> items;
    public LinearLayout toolsLayout;
    public int imageCount;
    public ToolHelper toolHelper;
    public ArrayList<DrawView> toolItems = new ArrayList<>();
    public Paint paint = new Paint();
    public int defaultLevel = 11;
    public Activity activity = this;
    public boolean changed = false;
    public int defaultCount = 14;
    public boolean isModified = false;
    public int selectedCount = 0;
    public Bitmap outputBitmap;
    public int currentMode;
    public SeekBar cascadeBlurSeekBar;
    public RelativeLayout mainLayout;
    public SeekBar collageBlurSeekBar;
    public LinearLayout bottomLayout;
    public View headerView;
    public View footerView;
    public SeekBar stickerOpacitySeekBar;
    public SeekBar stickerBlurSeekBar;
    public DrawView frameView;
    public FrameController frameController;
    public int selectedColor;
    public float lastTouchX;
    public float lastTouchY;
    public LoadingDialog loadingDialog;
    public CollageHelper collageHelper;
    public RecyclerView layoutRecycler;
    public int targetIndex;
    public LinearLayout toolLayout;
    public AlertDialog alertDialog;
    public LinearLayout menuLayout;
    public ArrayList<DrawView> frameViews = new ArrayList<>();
    public int collageCount = 11;
    public FragmentActivity fragmentActivity = this;
    public boolean isEdited = false;
    public int borderSize = 14;
    public Bitmap backgroundBitmap = null;
    public Bitmap overlayBitmap = null;
    public Context context = this;
    public Matrix textMatrix = new Matrix();
    public float borderScale = 1.0F;
    public boolean isStickerMode = false;
    public int selectedPosition = -1;
    public int clickCount = 0;
    public Button contextFitButton;
    public RelativeLayout toolPanelLayout;

    /**
     * Every view added to stickerContainer is cast to DecorateView, so any other child type throws
     * ClassCastException here.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView)child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem decorateItem) {
                    // computeCellMatrix returns null unless the active layout has exactly one
                    // piece, so decorations are only re-anchored in single-photo collages.
                    Matrix matrix = computeCellMatrix();
                    if (matrix != null) {
                        decorateItem.anchorTo(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    public class StickerTouchUpListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            final DecorateView stickerView = (DecorateView) child;
            stickerView.setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem stickerData) {
                    Matrix stickerStartMatrix = computeCellMatrix();
                    if (stickerStartMatrix != null) {

                        stickerData.anchorTo(stickerStartMatrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    public class CellMatrixTouchUpListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem collageDecorate) {
                    Matrix matrix = CollageArtActivity.this.computeCellMatrix();
                    if (matrix != null) {
                        collageDecorate.anchorTo(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

	public class DecorationMatrixListener implements ViewGroup.OnHierarchyChangeListener {
		@Override
		public void onChildViewAdded(View parent, View child) {
			((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
				@Override
				public void onTouchUp(DecorateItem item) {
					Matrix localMatrix = computeCellMatrix();
					if (localMatrix != null) {
						item.anchorTo(localMatrix);
					}
				}
			});
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
		}
	}

    public class DecorationTouchUpListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(
                    new DecorateView.OnDecorateTouchUpListener() {
                        @Override
                        public void onTouchUp(DecorateItem decorateItem) {
                            Matrix currentMatrix = CollageArtActivity.this.computeCellMatrix();
                            if (currentMatrix != null) {
                                decorateItem.anchorTo(currentMatrix);
                            }
                        }
                    });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public class TextDecorationListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, final View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem decorate) {
                    // When released, a decoration takes on the current collage cell matrix, if
                    // there is one.
                    Matrix matrix = CollageArtActivity.this.computeCellMatrix();
                    if (matrix != null) {
                        decorate.anchorTo(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Handler of the unlock dialog. The switch has one case, so only the positive button reaches
     * toggleGridLock.
     */
    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    toggleGridLock();
            }
        }
    }

    /**
     * Attached to drawingLayer only while the pen panel is selected. Each press starts a new
     * DrawView, so every stroke is its own view and undo and redo work on whole strokes. Returning
     * true claims the gesture, so the move and up events keep arriving here.
     */
    public View.OnTouchListener penTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                // after an undo, the new stroke replaces the undone ones
                if (undoneStrokeCount > 0) {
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
            return true;
        }
    };


    /**
     * Appends a stroke with no undo pending; penColorIndex must be a valid index into penColors,
     * and Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
     */
    public final void addPenStroke() {
        activeDrawView = new DrawView(this);
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(Color.parseColor(penColors.get(penColorIndex).getColor()));
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        // Pen width is fixed at 12 px. DrawView's own drawPaint, 4 px and blue, is used only for
        // the cursor circle.
        penPaint.setStrokeWidth(12);
        penPaint.setAlpha((int) (penAlphaBar.getProgress() * getStrokeScale()));
        Log.e("pentouch", " int " + (int) (penAlphaBar.getProgress() * getStrokeScale()));
        // The view joins drawingLayer before the list, so it is drawn on top of every earlier
        // stroke.
        drawingLayer.addView(activeDrawView);
        // shownStrokeCount then equals the list size, so the next undo removes this newest stroke
        // first.
        drawViews.add(activeDrawView);
        shownStrokeCount = drawViews.size();

    }

    /**
     * Used after an undo: the list is rebuilt from the strokes before shownStrokeCount plus the
     * new one, dropping the undone entries from the list.
     */
    public final void replacePenStroke() {
        activeDrawView = new DrawView(this);
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(Color.parseColor(penColors.get(penColorIndex).getColor()));
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(12);
        penPaint.setAlpha((int) (penAlphaBar.getProgress() * getStrokeScale()));
        Log.e("pentouch", " int " + (int) (penAlphaBar.getProgress() * getStrokeScale()));
        // The undone views were already taken off drawingLayer by undoPenStroke. Rebuilding the
        // list without them discards them for good.
        drawingLayer.addView(activeDrawView);
        ArrayList<DrawView> updated = buildPenViewList();
        drawViews.clear();
        drawViews.addAll(updated);

    }


    /**
     * Fixed factor that turns penAlphaBar's 0 to 100 range into paint alpha from 0 to 200.
     */
    public final float getStrokeScale() {

        return 2.0f;
    }

    // keeps the strokes before shownStrokeCount and appends the active one
    public final ArrayList<DrawView> buildPenViewList() {
        // Clamping keeps the copy loop below from reading past the end of drawViews.
        if (shownStrokeCount > drawViews.size()) {
            shownStrokeCount = drawViews.size();
        }
        ArrayList<DrawView> updated = new ArrayList<>();
        // With 5 strokes and shownStrokeCount 3, entries 0 to 2 are kept, the active stroke
        // becomes entry 3, and the index moves to 4.
        for (int i = 0; i < shownStrokeCount; i++) {
            updated.add(drawViews.get(i));
        }
        updated.add(updated.size(), activeDrawView);
        shownStrokeCount++;
        return updated;
    }


    /**
     * DialogHelper shows the discard question. The listener passed in finishes the activity,
     * dropping work that was not saved.
     */
    public final void showDiscardDialog() {

        DialogHelper.showDialog(CollageArtActivity.this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }


    /**
     * Reuses the fragment already registered as crop_fragment by rebinding its callback and
     * bitmap. Otherwise it creates one, passes the launch extras as arguments and adds it to
     * crop_fragment_container. The container is brought to the front first, so the crop screen
     * covers the canvas.
     */
    public void showCropFragment(Bitmap bitmap) {
        FrameLayout cropFragmentContainer = findViewById(R.id.crop_fragment_container);
        cropFragmentContainer.bringToFront();
        cropFragment = (DecorateManager) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new DecorateManager();
            cropFragment.setCropCallback(cropListener);
            cropFragment.setBitmap(bitmap);
            cropFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.crop_fragment_container, cropFragment, "crop_fragment");
            fragmentTransaction.commit();
        } else {
            cropFragment.setCropCallback(cropListener);
            cropFragment.setBitmap(bitmap);
        }
    }

    /**
     * Checks the field, then the tag ShopFragmentTab, and adds a new fragment only when both are
     * empty, so repeated calls add at most one. commitAllowingStateLoss lets this run from
     * LoadPhotosTask.onPostExecute even after the state has been saved.
     */
    public void showShopFragment() {
        if (shopFragment == null && (shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = new ShopFragment();
            shopFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fml_collage_sticker_shop_container, shopFragment, "ShopFragmentTab");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Animates eraserBar's progress from one value to another over 200 ms.
     */
    public final void animateEraserBar(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        // Each frame sets the slider's progress. SeekBarListener receives that with fromUser false
        // and ignores it, so the animation moves only the slider and not the eraser settings.
        animator.addUpdateListener(animation -> eraserBar.setProgress((Integer) animation.getAnimatedValue()));
        animator.start();
        animator.start();
    }

    // re-applies each sticker's base matrix combined with the given canvas matrix
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null) {
            if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
                int childCount = stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (stickerContainer.getChildAt(i) instanceof DecorateView) {
                        DecorateView decorateView = (DecorateView) stickerContainer.getChildAt(i);
                        DecorateItem data = decorateView.getData();
                        // Stickers without a saved matrix are skipped. Each of the others gets its
                        // base matrix followed by the given canvas matrix, so it follows the
                        // single cell's current transform.
                        StickerMatrix savedMatrix = data.getSavedMatrix();
                        if (savedMatrix != null) {
                            decorateView.setMatrix(savedMatrix);
                            StickerMatrix canvasMatrix = new StickerMatrix(data.getBaseMatrix());
                            canvasMatrix.postConcat(matrix);
                            decorateView.setMatrix(canvasMatrix);
                            decorateView.postInvalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Type 0 loads a drawable resource and type 2 loads a file path. Any other type returns
     * without a message, while a type 0 or 2 sticker whose bitmap fails to load falls through to
     * the error toast. deleteIcon and zoomIcon are decoded once and then shared by every sticker
     * view.
     */
    @Override
    public void addSticker(StickerItem stickerItem, int position) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.ic_zoom);
        }
        FrameOverlayView stickerView;
        if (stickerItem.getType() == 0) {
            Bitmap bitmap = BitmapLoader.loadFromResource(this, stickerItem.drawableId, -1);
            if (bitmap != null) {
                stickerView = new FrameOverlayView(hostActivity, bitmap, null, deleteIcon, zoomIcon, stickerItem.drawableId, null);
                stickerView.setTextAndStickerSelectedListner(FrameStateStore.getListener(stickerContainer));
                stickerView.setStickerViewEditModeListener(stickerEditListener);
                stickerContainer.addView(stickerView);
                return;
            }
        } else {
            if (stickerItem.getType() != 2) {
                return;
            }
            Bitmap bitmap = BitmapLoader.loadFromFile(stickerItem.path, -1);
            if (bitmap != null) {
                stickerView = new FrameOverlayView(hostActivity, bitmap, null, deleteIcon, zoomIcon, stickerItem.stickerId, stickerItem.path);
                stickerView.setTextAndStickerSelectedListner(FrameStateStore.getListener(stickerContainer));
                stickerView.setStickerViewEditModeListener(stickerEditListener);
                stickerContainer.addView(stickerView);
                return;
            }
        }
        Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes the selected piece. displayWidth is passed for both sides, so removeImage builds the
     * remaining layouts square.
     */
    public class DeleteImageClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageView.deleteImage(collageView, collageView.selectedPiece, displayWidth, displayWidth);
            contextDeleteButton.setSelected(false);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * A collage with one photo left cannot lose it, so a centred toast is shown instead. The
     * delete button stays selected until the positive action of the dialog clears it.
     */
    public void showDeleteDialog() {
        if (collageView.groupList.get(0).pieces.length == 1) {
            Toast toast = Toast.makeText(appContext, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
            toast.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setMessage(R.string.delete_image_message);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.positive_dialog_button), new DeleteImageClickListener());
        builder.setNegativeButton(getString(R.string.negative_dialog_button), new NoOpClickListener());
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * Connects as soon as it is built, asks for a scan of the one file once the connection is up,
     * and disconnects when the scan completes. Callers construct it and keep no reference.
     */
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection scannerConnection;
        public String filePath;
        public String mimeType;

        public MediaScannerClient(Context context, File file, String mimeType) {
            filePath = file.getAbsolutePath();
            this.mimeType = mimeType;

            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scannerConnection.disconnect();
        }
    }


    /**
     * Returns to the default bar. Panel id 10 clears openPanelButtonId, child 9 is set even if
     * showPanel returned early, and no footer button stays highlighted.
     */
    public void showMainMenu() {
        showToolPanel(10, -1);
        viewFlipper.setDisplayedChild(9);
        updateSideButtons(-1);
    }



    public class DismissOnlyClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    public class CloseOnlyClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

	public class DeleteCellClickListener implements DialogInterface.OnClickListener {
		@Override // android.content.DialogInterface.OnClickListener
		public void onClick(DialogInterface dialog, int which) {
			CollageView view = collageView;
			int index = view.selectedPiece;
			int width = displayWidth;
			CollageView.deleteImage(view, index, width, width);
			// The delete button is deselected only after the current cell has been updated.
			getDeleteButton(CollageArtActivity.this).setSelected(false);
		}
	}

    public final class SavedFileScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection scannerConnection;
        public String mimeType;

        /**
         * mimeType is the MIME type the scan passes on (null lets the scanner infer it).
         */
        public SavedFileScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }

	public final class ImageFileScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		public String mimeType;
		public String filePath;
		public MediaScannerConnection connection;

		public ImageFileScanClient(Context context, File file, String type) {
			filePath = file.getAbsolutePath();
			mimeType = type;
			connection = new MediaScannerConnection(context, this);
			connection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			connection.scanFile(filePath, mimeType);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			connection.disconnect();
		}
	}

    public final class SingleFileScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scannerConnection;

        public SingleFileScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }

    public final class CollageFileScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        public CollageFileScanClient(Context context, File file, String type) {
            path = file.getAbsolutePath();
            mimeType = type;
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

	// Asks the media scanner to index a saved file.
	public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		public String mimeType;
		public String filePath;
		public MediaScannerConnection connection;

		public MediaScanClient(Context context, File file, String mime) {
			filePath = file.getAbsolutePath();
			mimeType = mime;
			(connection = new MediaScannerConnection(context, this)).connect();
		}

		@Override
		public void onMediaScannerConnected() {
			connection.scanFile(filePath, mimeType);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			connection.disconnect();
		}
	}

	public class EmptyDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	}

	/**
	 * Returns at once when no eraser is open, which is why myClickHandler can call it on every
	 * click. With keepEdits the tool's bitmap becomes the sticker's source and its transform is
	 * reset. In both cases the sticker's alpha comes back from the tool, replacing the 0 that
	 * showEraserView set.
	 */
	public final void closeEraserView(boolean keepEdits)
	{
		if (eraserTool == null)
		{
			return;
		}
		if (keepEdits)
		{
			activeSticker.setStickerSource(eraserTool.getSourceBitmap());
			activeSticker.setTransform(0.0F, 0.0F, 0, 0, 0);
			
		}
		 activeSticker.setBitmapAlpha(eraserTool.getBitmapAlpha());
		
		eraserContainer.removeView(eraserTool);
		eraserTool = null;
		eraserToolsLayout.setVisibility(View.GONE);
		normalToolsLayout.setVisibility(View.VISIBLE);
	}

    @Override
	public void onUndoRedoStageChanged(FrameItem item, int stage) {
	}

    /**
     * Opens an EraserTool over activeSticker inside eraserContainer and swaps the option row for
     * the eraser row. The sticker itself is made transparent while the tool is shown, and the
     * header is raised above the new view.
     */
    public final void showEraserView()
	{
		eraserTool = new EraserTool(this, activeSticker);
		eraserTool.setUndoRedoStageChangeListener(undoRedoListener);
		eraserContainer.addView(eraserTool);
		activeSticker.setBitmapAlpha(0);
		eraserToolsLayout.setVisibility(View.VISIBLE);
		normalToolsLayout.setVisibility(View.GONE);
		findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_eraser_undo).setEnabled(false);
		findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_eraser_redo).setEnabled(false);
		findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.collage_header).bringToFront();
		
		// The slider shows the setting it edits, hardness when that was chosen last.
		(eraserBar).setProgress(
				(eraserMode == hardnessMode ? eraserTool.getHardness() : eraserTool.getSizeEraser()));
	}

	/**
	 * Counts the ids in photo_id_list, or returns 1 when the key is missing, which is the
	 * single-path launch. onCreate uses it to pick layout thumbnails before any photo loads.
	 * bundle must not be null.
	 */
	public int getPhotoIdCount(Bundle bundle) {
	    long[] photoIds = bundle.getLongArray("photo_id_list");
		return photoIds == null ? 1 : photoIds.length;
	}

	// Matrix of the only piece in the active group; null when there is none or several.
	public Matrix computeCellMatrix()
	{
		if ((collageView == null) || collageView.groupList == null || collageView.groupList.get(collageView.activeGroup).pieces == null || collageView.groupList.get(collageView.activeGroup).pieces[0] == null || collageView.groupList.get(collageView.activeGroup).pieces.length > 1)
		{
			return null;
		}
		// Piece matrix first, then the view's zoom. A piece scaled by 2 under a zoom of 0.8 ends
		// with a combined scale of 1.6.
		transformMatrix.set(collageView.groupList.get(collageView.activeGroup).pieces[0].matrix);
		transformMatrix.postConcat(collageView.zoomMatrix);
		return transformMatrix;
	}

	/**
	 * Flips the static lock and redraws its icon. refreshGrid re-applies every piece's points
	 * under the new lock, and stickers are re-anchored to the single cell. showPanel(10) returns
	 * to the default bar first.
	 */
	public void toggleGridLock() {
		showPanel(10);
		gridLocked = !gridLocked;

		updateLockIcon();
		CollageView.refreshGrid(collageView);
		applyMatrixToStickers(computeCellMatrix());
		collageView.invalidate();
	}

	/**
	 * The container is looked up once and cached. patternContainer must already be set by
	 * initPatternPanel.
	 */
	public final void hideColorPanel() {
		if (colorContainer == null) {
			colorContainer = (LinearLayout) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.color_container);
		}
		colorContainer.setVisibility(View.INVISIBLE);
		patternContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the pen panel views, starts opacity at 100, builds penColors from the list_colors
	 * string array and sizes the colour grid so that every row fits. It must run before the first
	 * stroke, because addPenStroke reads penColors and penAlphaBar.
	 */
	public final void initPenPanel() {
		penAlphaPanel = findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.view_transparent);
		penOkButton = findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_ok_pent);
		percentText = (TextView) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.tv_pecent_transparent_pen);
		previewImage = (ImageView) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.img_point_pent);

        penAlphaBar = (SeekBar) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.seek_bar);
        penAlphaBar.setMax(100);
        penAlphaBar.setProgress(100);
		percentText.setText(String.valueOf(100));

		colorNames = getResources().getStringArray(blackandcolor.photo.editor.color.plash.effect.R.array.list_colors);
		penColors = new ArrayList<>();
		for (int i = 0; i < colorNames.length; i++) {
			penColors.add(i, new FilterItem(colorNames[i], false));
		}
		previewImage.setColorFilter(Color.parseColor(((penColors.get(penColorIndex)).getColor())));
		// Columns that fit across the screen, and rows rounded up. Twenty colours in eight columns
		// give 20 / 8 + 1 = 3 rows, because 20 % 8 is 4.
		int widthRecyclerColorCols = ScreenUtils.screenWidth
				/ ScreenUtils.getItemSize();
		penColorList = (RecyclerView) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.list_color);
        int listColorRows;
        if (penColors.size() % widthRecyclerColorCols > 0) {
            listColorRows = penColors.size() / widthRecyclerColorCols + 1;
        } else {
            listColorRows = penColors.size() / widthRecyclerColorCols;
        }
		// The list's height is exactly the row count times the item size, so it is tall enough for
		// every row.
		penColorList.getLayoutParams().height = listColorRows * ScreenUtils.getItemSize();

		colorAdapter = new ColorAdapter(penColors,
				this, new ItemSelectListener() {
					@Override
					public void onItemSelected(int id) {
						// Negative ids are ignored. A pick recolours penPaint at once, so the next
						// stroke uses it, and the preview image gets the same tint.
						if (id >= 0) {
							CollageArtActivity.setPenColorIndex(CollageArtActivity.this, id);
							CollageArtActivity.getPenPaint(CollageArtActivity.this).setColor(Color.parseColor(
									CollageArtActivity.getPenColors(CollageArtActivity.this).get(id).getColor()));
							CollageArtActivity.getPreviewImage(CollageArtActivity.this).setColorFilter(Color.parseColor(
									CollageArtActivity.getPenColors(CollageArtActivity.this).get(id).getColor()));
							CollageArtActivity.this.stickerContainer.requestLayout();
						}
					}
				});
		GridLayoutManager layoutManager = new GridLayoutManager(this,
				widthRecyclerColorCols);
		layoutManager.setOrientation(1);
		penColorList.setLayoutManager(layoutManager);
		penColorList.setAdapter(colorAdapter);
        penAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				// The preview's view alpha follows the slider as a fraction, so 40 gives 0.4; the
				// text shows the raw value.
				CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(progress / 100.0F);
				CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(progress));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(seekBar.getProgress() / 100.0F);
				CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(seekBar.getProgress()));
			}
		});
	}

	/**
	 * Click handler for the footer, context menu, ratio and pen buttons, dispatched by view id.
	 * Every click first closes an open eraser without keeping its edits and deselects the active
	 * sticker. The first chain picks a panel or action. The second chain, which runs for every id,
	 * applies the context-menu transforms. Each click ends with ActionTracker.onAction and
	 * ImageUtils.handleAction.
	 */
	public void myClickHandler(View view)
	{
		closeEraserView(false);
		if (activeSticker != null)
		{
			activeSticker.setViewSelected(false);
		}
		
		int id = view.getId();
		// A second click on the button stored in openPanelButtonId goes to mode 10 instead of that
		// button's own panel.
		if (openPanelButtonId == id) {
			showToolPanel(10, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_layout) {
			showToolPanel(0, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_ratio) {
			showToolPanel(4, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_blur) {
			// The blur button renders a blurred background at blurLevel before opening panel 5.
			// The cascade button below does the same with the cascade flag, which sets
			// backgroundType 2 and, in grid mode, pushes the size bar to its maximum.
			collageView.loadCollageBitmap(
					blurLevel, false);
			showToolPanel(5, id);
			collageView.refreshLayout();
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_cascade) {
			collageView.loadCollageBitmap(
					blurLevel, true);
			showToolPanel(6, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_background) {
			showToolPanel(2, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_custom) {
			showToolPanel(3, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_border) {
			showToolPanel(7, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_swap) {
			// With exactly two pieces they are swapped directly. Otherwise the warning is shown
			// and swapWarningShown stays set until hide_select_image_warning clears both.
			if (collageView.groupList.get(collageView.activeGroup).pieces.length == 2) {
				CollageView.swapPieces(collageView, 0, 1);
			} else {
                swapWarningView.setVisibility(View.VISIBLE);
                swapWarningShown = true;
			}
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_delete) {
			contextDeleteButton.setSelected(true);
			showDeleteDialog();
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_crop) {
			if ((collageView != null)
					&& (collageView.selectedPiece >= 0)) {
				// selectedPiece is used as a piece index into group 0. A negative value means
				// nothing is cropped.
				showCropFragment(collageView.groupList.get(0).pieces[collageView.selectedPiece]
						.getBitmap());
			}
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_save_collage_image) {
			// The flag is set before the save starts.
			isSaveStarted = true;
			showToolPanel(10, id);
			// The argument 3 is the code SaveImageTask.onPostExecute maps to the share screen. The
			// panel closes first so the canvas is in its default state while saving.
			new SaveImageTask(null).start(3);

		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_cancel_collage_image) {
			showDiscardDialog();
		// Ratio buttons: width to height of the collage.
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button11) {
			ratioWidth = 1.0F;
			ratioHeight = 1.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(0);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button21) {
			// applyCellRatio recomputes the frame scales through getScaleFactor and centres the
			// collage again. For 2:1 the ratio is 1 / 2 = 0.5, so on a 1080 x 1920 screen the
			// collage is 1080 x 540 with offsetY (1920 - 540) / 2 = 690. setRatioIndex only moves
			// the highlight.
			ratioWidth = 2.0F;
			ratioHeight = 1.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(1);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button12) {
			ratioWidth = 1.0F;
			ratioHeight = 2.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(2);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button32) {
			ratioWidth = 3.0F;
			ratioHeight = 2.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(3);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button23) {
			ratioWidth = 2.0F;
			ratioHeight = 3.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(4);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button43) {
			ratioWidth = 4.0F;
			ratioHeight = 3.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(5);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button34) {
			ratioWidth = 3.0F;
			ratioHeight = 4.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(6);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button45) {
			ratioWidth = 4.0F;
			ratioHeight = 5.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(7);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button57) {
			ratioWidth = 5.0F;
			ratioHeight = 7.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(8);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button169) {
			ratioWidth = 16.0F;
			ratioHeight = 9.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(9);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button916) {
			// For 9:16 the ratio is 16 / 9, about 1.78. In grid mode this is above the 1.25 cap,
			// so frameScaleX becomes 1.25 * 9 / 16 = 0.703 and a 1080-wide screen gives a 759 x
			// 1350 collage. Border mode keeps the full 1080 x 1920.
			ratioWidth = 9.0F;
			ratioHeight = 16.0F;
			CollageView.applyCellRatio(collageView, displayWidth,
					displayHeight);
			setRatioIndex(10);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.hide_select_image_warning) {
			swapWarningView.setVisibility(View.INVISIBLE);
			swapWarningShown = false;
		}else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.hide_select_image_warning_filter) {
			filterWarningView.setVisibility(View.INVISIBLE);
			filterWarningShown = false;
		}else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.hide_color_container) {
			hideColorPanel();
		}else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.btn_sticker_shop) {
        // ShopActivity opens only when the network is available and ShopCache holds a config with
        // data. Either failure shows the same connection toast. Request code 2311 is handled as
        // REQUEST_PATTERN_DOWNLOAD in onActivityResult.
        if(ImageUtils.isNetworkAvailable(this)) {
            ShopConfig shopConfig =
                    ShopCache.shopConfig;
            if(shopConfig!=null && shopConfig.getData() != null){
                Intent intent = new Intent(this, ShopActivity.class);
                intent.putExtra("is_frame_shop", false);
                startActivityForResult(intent, 2311);
            }else{
                Toast.makeText(this, getString(blackandcolor.photo.editor.color.plash.effect.R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        } else{
            Toast.makeText(this, getString(blackandcolor.photo.editor.color.plash.effect.R.string.connection_error), Toast.LENGTH_LONG).show();
        }
    } else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_mirror_text) {
			// textHelper is created on first use and shows the text editor over stickerContainer
			// in textContainerId. showMainMenu clears every highlight before updateSideButtons(9)
			// marks the text button, so these two calls must stay in this order.
			if (textHelper == null) {
				textHelper = new CollageStateHelper();
			}
			
			textHelper.show(hostFragmentActivity, stickerContainer,
					textContainerId);
			showMainMenu();
			updateSideButtons(9);
	} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_mirror_pen) {
			showToolPanel(8, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_mirror_sticker) {
			showToolPanel(1, id);
		}
		// The action codes passed to adjustLayerTo are listed on that method. Zoom and move codes
		// return a limit code that showLimitToast turns into a message, and the other actions
		// ignore the result.
		if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_fit) {
			CollageView.adjustLayerTo(collageView, 0);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_center) {
			contextCenterButton.setSelected(true);
			CollageView.adjustLayerTo(collageView, 1);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_rotate_left) {
			CollageView.adjustLayerTo(collageView,
					3);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_rotate_right) {
			CollageView.adjustLayerTo(collageView,
					2);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_flip_horizontal) {
			CollageView.adjustLayerTo(collageView,
					4);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_flip_vertical) {
			CollageView.adjustLayerTo(collageView,
					5);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_rotate_negative) {
			CollageView.adjustLayerTo(collageView, 0x6);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_rotate_positive) {
			CollageView.adjustLayerTo(collageView, 0x7);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_zoom_in) {
			showLimitToast(CollageView.adjustLayerTo(collageView, 8));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_zoom_out) {
			showLimitToast(CollageView.adjustLayerTo(collageView, 9));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_move) {
			// The move pad toggles on its own visibility, and the move button's icon follows it.
			if ((findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.layout_move)).getVisibility() == View.VISIBLE) {
				(findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.layout_move)).setVisibility(View.GONE);
                moveButton.setCompoundDrawablesWithIntrinsicBounds(0, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_move_unpress, 0, 0);
			} else {
				(findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.layout_move)).setVisibility(View.VISIBLE);
				moveButton.setCompoundDrawablesWithIntrinsicBounds(0, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_move, 0, 0);
			}
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_move_left) {
			showLimitToast(CollageView.adjustLayerTo(collageView,
					0xa));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_move_right) {
			showLimitToast(CollageView.adjustLayerTo(collageView,
                    0xb
            ));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_move_up) {
			showLimitToast(CollageView.adjustLayerTo(collageView,
					0xc));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_move_down) {
			showLimitToast(CollageView.adjustLayerTo(collageView,
					0xd));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_grid_lock) {
			// Unlocking needs confirmation through unlockConfirmListener. Locking happens at once.
			if (gridLocked) {
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.setMessage(blackandcolor.photo.editor.color.plash.effect.R.string.collage_lib_unlock_message);
				builder.setPositiveButton("Ok", unlockConfirmListener);
				builder.setNegativeButton("cancel", unlockConfirmListener);
				builder.show();
			} else {
				toggleGridLock();			}
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_pattern_image) {
			// Lets the user pick any image as the background. textStickerView is told before the
			// chooser opens, and the result arrives in onActivityResult under
			// REQUEST_TEXT_STICKER, 244.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.GET_CONTENT");
            textStickerView.onPickImage();
            startActivityForResult(
					Intent.createChooser(intent, "Select Picture"), 244);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_screen_mode) {
			// toggleScreenMode flips fitMode and lays the collage out again. fitMode 0 is the 1:1
			// state, so the ratio highlight returns to 1:1. The button then names the mode a tap
			// would switch to, while the toast names the mode now active.
			collageView.toggleScreenMode();
			if (screenModeButton == null) {
				screenModeButton = (Button) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_screen_mode);
			}
			String toastText;
			if (collageView.fitMode == 0) {
				screenModeButton.setCompoundDrawablesWithIntrinsicBounds(0, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_origin_sel, 0, 0);
				toastText = getString(blackandcolor.photo.editor.color.plash.effect.R.string.instagram);
				screenModeButton.setText(blackandcolor.photo.editor.color.plash.effect.R.string.hdr_fx_original);
				setRatioIndex(0);
				toastText += " 1:1";
			} else {
				screenModeButton.setCompoundDrawablesWithIntrinsicBounds(0, blackandcolor.photo.editor.color.plash.effect.R.drawable.instagram_sel, 0, 0);
				toastText = getString(blackandcolor.photo.editor.color.plash.effect.R.string.hdr_fx_original);
				screenModeButton.setText(blackandcolor.photo.editor.color.plash.effect.R.string.instagram);
			}
			final Toast toast = Toast.makeText(appContext, toastText,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
		}

		ActionTracker.onAction();

		ImageUtils.handleAction(appContext);

	}

	/**
	 * Builds a fresh TextStickerView bound to the pattern container, the colour container and the
	 * colour list, with BackgroundListener receiving picked bitmaps. The colour list's layout
	 * manager is set only while colorRecycler is still null. onCreate calls this, and
	 * onActivityResult calls it again when textStickerView is missing.
	 */
	public void initPatternPanel() {
		if (colorRecycler ==null) {
			colorRecycler = (RecyclerView) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.recyclerView_color);
			LinearLayoutManager linear = new LinearLayoutManager(this.appContext);
			linear.setOrientation(0);
			colorRecycler.setLayoutManager(linear);
		}
		patternContainer = (LinearLayout) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.pattern_container);
		// colorContainer may still be null here if hideColorPanel has not run yet.
		this.textStickerView = new TextStickerView(this,
				new BackgroundListener(), patternContainer, colorContainer,
				colorRecycler, getResources().getColor(blackandcolor.photo.editor.color.plash.effect.R.color.white_fa), selectedItemColor);
		textStickerView.initialize(this,
				getResources().getColor(blackandcolor.photo.editor.color.plash.effect.R.color.white_fa), selectedItemColor, false);
	}

	/**
	 * Adds at most one queued draw view per call, but lowers undoneStrokeCount on every call while it is
	 * positive. With undoneStrokeCount 3 and two views, the first two calls add a view each and the third
	 * only counts down.
	 */
	public final void redoPenStroke() {
		if (undoneStrokeCount <= 0){
            return;
        }
		// A negative index is raised to 0 before it is used to read drawViews.
		if (shownStrokeCount < 0) {
			shownStrokeCount = 0;
		}
		if (shownStrokeCount < drawViews.size()) {
			// Re-attaching puts the view on top of drawingLayer. Because strokes come back in the
			// order they were undone, the original stacking returns.
			drawingLayer.addView(drawViews.get(shownStrokeCount));
			drawingLayer.invalidate();
			shownStrokeCount++;
		}
		undoneStrokeCount--;
    }

    /**
     * Request code of the ShopActivity launch in myClickHandler.
     */
    private static final int REQUEST_PATTERN_DOWNLOAD = 2311;

    /**
     * Request code of the image chooser started by the pattern image button.
     */
    private static final int REQUEST_TEXT_STICKER = 244;

    /**
     * Handles the background image chooser and the shop result. Other request codes and cancelled
     * results only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_TEXT_STICKER && resultCode == Activity.RESULT_OK) {
            // textStickerView is rebuilt if it is missing before the result is handed over, since
            // handleResult needs it.
            if (textStickerView == null) initPatternPanel();
            if (textStickerView != null) {
                textStickerView.handleResult(resultCode, intent);
                View blurView = findViewById(R.id.button_collage_blur);
                if (blurView != null && blurView.getVisibility() != View.VISIBLE) {
                    // Sets the blur slider only the first time the blur button is revealed. With
                    // the initial blurLevel of 14 this is 56.
                    collageBlurBar.setProgress(blurLevel * 4);
                    blurView.setVisibility(View.VISIBLE);
                }
                // Switches to panel 5, the blur panel, once the new background is in place.
                showPanel(5);
            }
        } else if (requestCode == REQUEST_PATTERN_DOWNLOAD && resultCode == Activity.RESULT_OK && intent != null) {
            String packId = intent.getStringExtra("is_use_sticker");
            if (intent.getBooleanExtra("is_download_completed", false)) {
                if (shopFragment != null) {
                    shopFragment.refresh();
                    // The index is read after refresh(), so a pack just downloaded is found. packId
                    // may be null here, as only the completion flag is checked.
                    int itemIdx = shopFragment.indexOf(packId);
                    shopFragment.select(itemIdx);
                }
            } else if (packId != null && !packId.equals("")) {
                // Without a completed download, a non-empty pack id only selects that pack in the
                // shop fragment.
                if (shopFragment != null) shopFragment.selectPack(packId);
            }
        }
    }

    /**
     * Each press closes the topmost open layer in a fixed order: sticker edit sub-panels, text
     * fragments, the pattern view, crop, sticker editors, the colour panel, warnings, the piece
     * selection, any non-default panel and the context menu. Only when none is open does it leave,
     * either directly after a save or through the discard dialog.
     */
    @Override
    public void onBackPressed() {

        // While the sticker editor is on screen, back never leaves it. Each branch closes one
        // sub-layout and returns, and the final return swallows the press.
        if (eraserContainer.isShown()) {
            if (transparencyLayout.isShown()) {
                normalToolsLayout.setVisibility(View.VISIBLE);
                transparencyLayout.setVisibility(View.GONE);
                return;
            }
            if (eraserToolsLayout.isShown()) {
                closeEraserView(false);
                return;
            }
            // With the basic sticker options open, back only deselects the current sticker and
            // so hides the panel (onEditFinished).
            if (normalToolsLayout.isShown()) {
                if (activeSticker != null) {
                    activeSticker.setViewSelected(false);
                }
                return;
            }
            if (motionBlurLayout.isShown()) {
                normalToolsLayout.setVisibility(View.VISIBLE);
                motionBlurLayout.setVisibility(View.GONE);
                return;
            }
            if (focalZoomLayout.isShown()) {
                normalToolsLayout.setVisibility(View.VISIBLE);
                focalZoomLayout.setVisibility(View.GONE);
                return;
            }
            if (blurLayout.isShown()) {
                normalToolsLayout.setVisibility(View.VISIBLE);
                blurLayout.setVisibility(View.GONE);
                return;
            }
            return;
        }

        // The helpers may still be null until LoadPhotosTask.onPostExecute has run, so they are
        // made here before use.
        if (stickerController == null) {
            stickerController = new FrameStateStore();
        }
        if (textHelper == null) {
            textHelper = new CollageStateHelper();
        }
        if (textHelper.consumeBackPress(hostFragmentActivity)) {
            return;
        }
        if (TextStickerView.consumeBackPress(this)) {
            return;
        }
        if (cropFragment != null && cropFragment.isVisible()) {
            cropFragment.hide();
            return;
        }
        if (textHelper != null && textHelper.closeFragment(hostFragmentActivity)) {
            Log.e("onBackPressed", "onBackPressed");
            return;
        }
        if (stickerController != null && stickerController.closeOpenEditor()) {
            return;
        }
        if (stickerContainer != null && CollageStateHelper.closeContainer(stickerContainer)) {
            return;
        }
        // colorContainer is looked up in onCreate, so it is set by the time back can reach this
        // check.
        if (colorContainer.getVisibility() == View.VISIBLE) {
            hideColorPanel();
            return;
        }
        if (swapWarningShown) {
            swapWarningView.setVisibility(View.INVISIBLE);
            swapWarningShown = false;
            return;
        }
        // The selection is cleared through rebuildGroups, which also hides the context menu.
        if (collageView != null && collageView.selectedPiece >= 0) {
            collageView.clearSelection();
            return;
        }
        if (filterWarningShown) {
            filterWarningView.setVisibility(View.INVISIBLE);
            filterWarningShown = false;
            return;
        }
        // Child 9 is the one shown at start. From any other child, back goes through showToolPanel
        // instead of leaving.
        if (viewFlipper != null && viewFlipper.getDisplayedChild() != 9) {
            showToolPanel(10, -1);
            return;
        }

        if (contextMenu != null && contextMenu.getVisibility() == View.VISIBLE) {
            contextMenu.setVisibility(View.INVISIBLE);
            return;
        }
        // When isSaveStarted is set, the activity finishes at once with no discard prompt.
        if (isSaveStarted) {
            hostActivity.finish();
        } else {
            showDiscardDialog();
        }
    }

    /**
     * Sets up everything that exists before the photos load: seek bars on the shared listener, the
     * layout list for the expected photo count, the pattern and colour lists, the pen panel and
     * the sticker edit rows. LoadPhotosTask starts midway, and collageView and the drawing layer
     * are only built in its onPostExecute.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameStateStore.closeRestoredTools(this);
        requestWindowFeature(1);
        getWindow().addFlags(1024);

        Display display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels, read before the layout is set. The width is kept in
        // displayWidth.
        this.displayWidth = display.getWidth();
        this.displayHeight = display.getHeight();

        ImageUtils.init(this.appContext);
        float density = getResources().getDisplayMetrics().density;
        this.dragStartX = 92.0f * density;
        this.dragStartY = 140.0f * density;
        this.screenDensity = density;
        Bundle intentExtras = getIntent().getExtras();

        setContentView(R.layout.activity_collage_art);

        FrameLayout sponsoredContainer = (FrameLayout) findViewById(R.id.fml_collage_sponsor);
        SponsoredAdLoader.load(this, sponsoredContainer, 1);
        sponsoredContainer.bringToFront();
        // The eraser size preview starts hidden. SeekBarListener shows it only while the eraser
        // slider is being dragged.
        this.circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        this.circleSizePaint.setShow(false);

        int photoIdCount = getPhotoIdCount(intentExtras);
        this.titleText = (TextView) findViewById(R.id.textView_header);
        this.titleText.setTypeface(FontManager.getInstance().typeface);
        eraserBar = (SeekBar) findViewById(R.id.sbEraser);
        eraserBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, eraserBar);

        this.roundnessBar = (SeekBar) findViewById(R.id.seekbar_round);
        this.roundnessBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.roundnessBar);

        this.spacingBar = (SeekBar) findViewById(R.id.seekbar_padding);
        this.spacingBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.spacingBar);

        this.sizeBar = (SeekBar) findViewById(R.id.seekbar_size);
        this.sizeBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.sizeBar);

        this.collageBlurBar = (SeekBar) findViewById(R.id.seekbar_collage_blur);
        this.collageBlurBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.collageBlurBar);

        this.borderWidthBar = (SeekBar) findViewById(R.id.seekbar_collage_border);
        this.borderWidthBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.borderWidthBar);

        this.cascadeBlurBar = (SeekBar) findViewById(R.id.seekbar_collage_blur_cascade);
        this.cascadeBlurBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.cascadeBlurBar);

        this.cascadeCountBar = (SeekBar) findViewById(R.id.seekbar_cascade_number);
        this.cascadeCountBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.cascadeCountBar);

        this.layoutList = (RecyclerView) findViewById(R.id.recyclerView_grid);
        // itemColor and selectedItemColor hold colour values here and are passed to the layout
        // adapter as such.
        this.itemColor = getResources().getColor(R.color.collage_color_default);
        this.selectedItemColor = getResources().getColor(R.color.footer_button_color_pressed);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this.appContext);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.layoutList.setLayoutManager(gridLayoutManager);
        // Thumbnails for the expected photo count, with photoIdCount - 1 as the table index.
        // LoadPhotosTask swaps the icon set if failed decodes lower the count.
        this.layoutAdapter = new StickerEditorView(
                CollageLayoutBuilder.layoutTable[photoIdCount - 1],
                new StickerEditorView.OnLayoutClickListener() {
                    @Override
                    public void onLayoutClick(int i) {
                        collageView.selectLayout(i);
                    }
                }, itemColor, selectedItemColor, false, true);
        this.layoutList.setAdapter(this.layoutAdapter);
        this.layoutList.setItemAnimator(new DefaultItemAnimator());
        this.viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
        // Child 9 is the default bar. showPanel and onBackPressed both compare against it.
        this.viewFlipper.setDisplayedChild(9);

        RecyclerView patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        LinearLayoutManager patternLayoutManager = new LinearLayoutManager(this.appContext);
        patternLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.colorContainer = (LinearLayout) findViewById(R.id.color_container);
        patternRecycler.setLayoutManager(patternLayoutManager);
        // initPatternPanel creates textStickerView, whose adapter feeds this list, so it must run
        // before setAdapter.
        initPatternPanel();
        patternRecycler.setAdapter(textStickerView.adapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());

        // initPatternPanel already configured this list. Looking it up again replaces its layout
        // manager with a new horizontal one.
        this.colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this.appContext);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.colorRecycler.setLayoutManager(colorLayoutManager);

        // Scrolls the footer to its end and back to hint that it holds more buttons
        if (HintHelper.shouldShowScrollHint(this)) {
            final HorizontalScrollView bottomBar = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            bottomBar.bringToFront();
            bottomBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to the content's full width after 350 ms, clamped at the end, then
                    // back to the start at 1500 ms.
                    bottomBar.scrollTo(bottomBar.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350);
            bottomBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBar.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                }
            }, 1500);
        }

        // The launch extras and the saved state travel together. doInBackground reads index 0 as
        // the launch arguments and index 1 as the saved state, whose presence decides whether the
        // text and sticker helpers are wired.
        LoadPhotosTask photosTask = new LoadPhotosTask();
        photosTask.withClickListener(this);
        photosTask.execute(new Bundle[]{intentExtras, savedInstanceState});
        this.contextDeleteButton = (Button) findViewById(R.id.button_collage_context_delete);
        this.contextSwapButton = (Button) findViewById(R.id.button_collage_context_swap);
        this.collageCascadeButton = (Button) findViewById(R.id.button_collage_cascade);
        this.collageScreenModeButton = (Button) findViewById(R.id.button_collage_screen_mode);
        this.contextCenterButton = (Button) findViewById(R.id.button_collage_context_center);
        this.contextFitButton = (Button) findViewById(R.id.button_collage_context_fit);
        this.contextCropButton = (Button) findViewById(R.id.button_collage_context_crop);
        this.contextRotateLeftButton = (Button) findViewById(R.id.button_collage_context_rotate_left);
        this.contextRotateRightButton = (Button) findViewById(R.id.button_collage_context_rotate_right);
        this.contextFlipHorizontalButton = (Button) findViewById(R.id.button_collage_context_flip_horizontal);
        this.contextFlipVerticalButton = (Button) findViewById(R.id.button_collage_context_flip_vertical);
        this.contextZoomInButton = (Button) findViewById(R.id.button_collage_context_zoom_in);
        this.contextZoomOutButton = (Button) findViewById(R.id.button_collage_context_zoom_out);
        this.moveButton = (Button) findViewById(R.id.button_collage_move);
        this.gridLockButton = (Button) findViewById(R.id.button_collage_grid_lock);
        initPenPanel();

        stickerEditPanel = (RelativeLayout) findViewById(R.id.fl_sticker_edit);
        eraserContainer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);

        normalToolsLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        eraserToolsLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_eraser);
        transparencyLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);

        stickerOpacityBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        ImageUtils.styleSeekBar(this, stickerOpacityBar);
        stickerOpacityBar.setOnSeekBarChangeListener(seekBarListener);

        motionBlurLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        blurLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        focalZoomLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);

        // The motion blur and focal zoom bars act only when a drag ends, in
        // SeekBarListener.onStopTrackingTouch.
        motionBlurDistanceBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);

        motionBlurAngleBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        motionBlurAngleBar.setOnSeekBarChangeListener(seekBarListener);

        focalZoomHorizontalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        focalZoomHorizontalBar.setOnSeekBarChangeListener(seekBarListener);

        focalZoomVerticalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        focalZoomVerticalBar.setOnSeekBarChangeListener(seekBarListener);

        stickerBlurBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        stickerBlurBar.setOnSeekBarChangeListener(seekBarListener);

    }

    /**
     * Frees what the screen holds: the decoded photos, each piece in every layout, the view's
     * photoBitmaps and the pattern bitmap. It also releases the blur loader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.bitmaps != null) {
            for (int i = 0; i < this.bitmaps.length; i++) {
                if (this.bitmaps[i] != null) this.bitmaps[i].recycle();
            }
        }

        if (this.collageView != null) {
            if (this.collageView.groupList != null) {
                for (int i = 0; i < this.collageView.groupList.size(); i++) {
                    for (int j = 0; j < this.collageView.groupList.get(i).pieces.length; j++)
                        if (this.collageView.groupList.get(i).pieces[j] != null)
                            this.collageView.groupList.get(i).pieces[j].recycle();
                }
            }

            if (this.collageView.photoBitmaps != null) {
                for (int i = 0; i < this.collageView.photoBitmaps.length; i++) {
                    if (this.collageView.photoBitmaps[i] != null) {
                        if (this.collageView.photoBitmaps[i] != null && !this.collageView.photoBitmaps[i].isRecycled()) {
                            this.collageView.photoBitmaps[i].recycle();
                        }
                        this.collageView.photoBitmaps[i] = null;
                    }
                }
            }

        }

        if (this.textStickerView != null && this.textStickerView.bitmap != null) {
            this.textStickerView.bitmap.recycle();
        }
        if (this.collageView != null && this.collageView.bitmapLoader != null) {
            this.collageView.bitmapLoader.release();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Pen panel buttons. Opacity and colour panels toggle and hide each other, the arrows undo and
     * redo strokes, and OK returns to the default bar. Panel 10 sets openPanelButtonId to -1
     * whatever id is passed.
     */
    public void onClickPent(View v) {
        int id = v.getId();
        if (id == R.id.btn_transparent_pen) {
            if (this.penAlphaPanel.getVisibility() != View.VISIBLE) {
                this.penAlphaPanel.setVisibility(View.VISIBLE);
                this.penColorList.setVisibility(View.GONE);
            } else {
                this.penAlphaPanel.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_color) {
            if (findViewById(R.id.list_color).getVisibility() != View.VISIBLE) {
                findViewById(R.id.list_color).setVisibility(View.VISIBLE);
                this.penAlphaPanel.setVisibility(View.GONE);
            } else {
                findViewById(R.id.list_color).setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_left) {
            undoPenStroke();
        } else if (id == R.id.btn_pen_right) {
            redoPenStroke();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            showToolPanel(10, R.id.button_mirror_pen);
        }
    }

    /**
     * Sticker edit row. Each tool button hides the option row, shows its own layout and loads the
     * active sticker's current value into its slider, and each done button reverses that. All of
     * them read activeSticker or eraserTool, so they belong to an open edit session.
     */
    public void onEditStickerBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_blur_sticker_done: {
                normalToolsLayout.setVisibility(View.VISIBLE);
                blurLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_sticker_blur: {
                normalToolsLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                // toProgress maps the stored blur back to slider units. SeekBarListener goes the
                // other way with BlurMath.toRadius.
                stickerBlurBar.setProgress(ImageUtils.toProgress(activeSticker.getBlurSticker()));
            }
            break;
            case R.id.btn_sticker_transparent: {
                normalToolsLayout.setVisibility(View.GONE);
                transparencyLayout.setVisibility(View.VISIBLE);
                stickerOpacityBar.setProgress(activeSticker.getBitmapAlpha());
            }
            break;
            case R.id.btn_transparent_sticker_done: {
                normalToolsLayout.setVisibility(View.VISIBLE);
                transparencyLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_eraser_sticker_done: {
                closeEraserView(true);
            }
            break;
            case R.id.btn_sticker_eraser: {
                showEraserView();
            }
            break;
            case R.id.btn_focal_zoom_sticker_done: {
                normalToolsLayout.setVisibility(View.VISIBLE);
                focalZoomLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_sticker_focal_zoom: {
                normalToolsLayout.setVisibility(View.GONE);
                focalZoomLayout.setVisibility(View.VISIBLE);
                focalZoomHorizontalBar.setProgress(activeSticker.getFocalZoomHorizontal());
                focalZoomVerticalBar.setProgress(activeSticker.getFocalZoomVertical());
            }
            break;
            case R.id.btn_motion_blur_sticker_done: {
                normalToolsLayout.setVisibility(View.VISIBLE);
                motionBlurLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_sticker_motion_blur: {
                normalToolsLayout.setVisibility(View.GONE);
                motionBlurLayout.setVisibility(View.VISIBLE);
                // Stored distance and angle are multiplied by 10 for the sliders, and
                // onStopTrackingTouch divides by 10 again, so a distance of 2.5 shows as 25.
                motionBlurDistanceBar.setProgress((int) (activeSticker.getMotionBlurDistance()*10));
                motionBlurDistanceBar.setMax(50);

                motionBlurAngleBar.setProgress((int) (activeSticker.getMotionBlurAngle()*10));
                motionBlurAngleBar.setMax(50);
            }
            break;
            case R.id.btn_eraser_undo:{
                eraserTool.undo();
            }
                break;
            case R.id.btn_eraser_redo:{
                eraserTool.redo();
            }
            break;
            case R.id.btn_sticker_eraser_hardness:{
                // One seek bar serves both eraser settings. It animates from its current position
                // to the stored value of the chosen setting. eraserMode records which setting it now
                // edits: hardnessMode (1) for hardness, sizeMode (0) for size.
                animateEraserBar(eraserBar.getProgress(), eraserTool.getHardness());
                eraserMode = hardnessMode;
                ((Button)findViewById(R.id.btn_sticker_eraser_hardness)).setTextColor(getResources().getColor(R.color.black));
                ((Button)findViewById(R.id.btn_sticker_eraser_size)).setTextColor(getResources().getColor(R.color.textColorSecondary));
                ((Button)findViewById(R.id.btn_sticker_eraser_hardness)).setTypeface(null, Typeface.BOLD);
                ((Button)findViewById(R.id.btn_sticker_eraser_size)).setTypeface(null, Typeface.NORMAL);
            }
            break;
            case R.id.btn_sticker_eraser_size:{
                animateEraserBar(eraserBar.getProgress(), eraserTool.getSizeEraser());
                eraserMode = sizeMode;
                ((Button)findViewById(R.id.btn_sticker_eraser_hardness)).setTextColor(getResources().getColor(R.color.textColorSecondary));
                ((Button)findViewById(R.id.btn_sticker_eraser_size)).setTextColor(getResources().getColor(R.color.black));
                ((Button)findViewById(R.id.btn_sticker_eraser_hardness)).setTypeface(null, Typeface.NORMAL);
                ((Button)findViewById(R.id.btn_sticker_eraser_size)).setTypeface(null, Typeface.BOLD);
            }
            break;
        }
    }

    /**
     * Saves the static grid lock under is_grid_locked2. LoadPhotosTask reads that key on the next
     * start when hasBorder is false. commit writes synchronously.
     */
    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_grid_locked2", gridLocked);
        editor.commit();
    }


    /**
     * Runs after onCreate with the saved state. stickerContainer is normally set by LoadPhotosTask
     * later, so it is looked up and stacked here, and textHelper can then restore saved text views
     * into it.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if(textHelper == null) {
            textHelper = new CollageStateHelper();
        }

        if(stickerController == null) {
            stickerController = new FrameStateStore();
        }

        // The view setup runs only while stickerContainer is unset, so repeated restores do not
        // re-attach the listener or redo the ordering.
        if (stickerContainer == null) {
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);

            stickerContainer.bringToFront();
            // The listener is attached before restoreState below, so any decoration added to
            // stickerContainer during the restore also gets the touch-up hook.
            stickerContainer.setOnHierarchyChangeListener(new CollageArtActivity.DecorateChildListener());

            View footerContainer = findViewById(R.id.collage_footer_container);
            footerContainer.bringToFront();

            //get the panel container
            if (viewFlipper == null)
                viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);

            if (viewFlipper != null)
                viewFlipper.bringToFront();

            // get header container
            final View header = findViewById(R.id.collage_header);

            if (header != null) {
                header.bringToFront();
            }

            if (contextMenu == null) {
                contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
            }

            if (contextMenu != null) {
                contextMenu.bringToFront();
            }

            swapWarningView = findViewById(R.id.select_image_swap);
            if (swapWarningView != null) {
                swapWarningView.bringToFront();
                swapWarningView.setVisibility(View.INVISIBLE);
            }

            //hide filter image
            filterWarningView =  findViewById(R.id.select_image_filter);
            //hide filters
            if (filterWarningView != null) {
                filterWarningView.bringToFront();
                filterWarningView.setVisibility(View.INVISIBLE);
            }
        }

        if (textHelper != null) {
            textHelper.restoreState(hostFragmentActivity, savedInstanceState, stickerContainer, textContainerId, null);
        }

    }

    /**
     * textHelper writes the text views into outState, and onRestoreInstanceState reads them back
     * with restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (textHelper != null) {
            textHelper.saveState(outState, stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * While locked, the fit action is hidden. adjustLayerTo also stops zooming out below scale 1
     * in that state.
     */
    public void updateLockIcon() {
        if (gridLocked) {
            gridLockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        } else {
            gridLockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * ratioButtonCount serves as both array length and loop bound. It must stay 11 to match the 11
     * lookups, and ratioIndex must be 0..10. The array is built once, so changing ratioButtonCount
     * afterwards breaks the loop.
     */
    public final void setRatioIndex(int ratioIndex) {
        if (ratioButtons == null) {
            ratioButtons = new Button[ratioButtonCount];
            ratioButtons[0] = (Button) findViewById(R.id.button11);
            ratioButtons[1] = (Button) findViewById(R.id.button21);
            ratioButtons[2] = (Button) findViewById(R.id.button12);
            ratioButtons[3] = (Button) findViewById(R.id.button32);
            ratioButtons[4] = (Button) findViewById(R.id.button23);
            ratioButtons[5] = (Button) findViewById(R.id.button43);
            ratioButtons[6] = (Button) findViewById(R.id.button34);
            ratioButtons[7] = (Button) findViewById(R.id.button45);
            ratioButtons[8] = (Button) findViewById(R.id.button57);
            ratioButtons[9] = (Button) findViewById(R.id.button169);
            ratioButtons[10] = (Button) findViewById(R.id.button916);
        }
        for (int i = 0; i < ratioButtonCount; i++) {
            ratioButtons[i].setBackgroundResource(R.drawable.crop_border);
        }
        ratioButtons[ratioIndex].setBackgroundResource(R.drawable.crop_border_selected);
    }

    /*
     * Shows the given panel id.
     *
     */
    public void showPanel(int panelId) {
        // Panel ids 0 to 8 go to flipper children 0 to 8, and id 10 goes to child 9; any other id
        // changes nothing after the common steps. The slide direction depends on the current
        // child, and a panel already shown returns without animation. updateSideButtons(0) runs
        // first for every id, so only ids that call updateSideButtons(8) leave the pen listener on
        // drawingLayer.
        if (viewFlipper != null) {
            updateSideButtons(0);
            int childIndex = viewFlipper.getDisplayedChild();
            if (childIndex != 1) {
                hideColorPanel();
            }
            if (panelId == 0) {
                if (childIndex == 0) {
                    return;
                }
                viewFlipper.setInAnimation(slideInFromLeft);
                viewFlipper.setOutAnimation(slideOutToRight);
                viewFlipper.setDisplayedChild(0);
            } else if (panelId == 1) {
                updateSideButtons(1);
                if (childIndex == 1) {
                    return;
                }
                if (childIndex == 0) {
                    viewFlipper.setInAnimation(slideInFromRight);
                    viewFlipper.setOutAnimation(slideOutToLeft);
                } else {
                    viewFlipper.setInAnimation(slideInFromLeft);
                    viewFlipper.setOutAnimation(slideOutToRight);
                }
                viewFlipper.setDisplayedChild(1);
            } else if (panelId == 2) {
                updateSideButtons(2);
                if (childIndex == 2) {
                    return;
                }

                if (childIndex == 0 || childIndex == 1) {
                    viewFlipper.setInAnimation(slideInFromRight);
                    viewFlipper.setOutAnimation(slideOutToLeft);
                } else {
                    viewFlipper.setInAnimation(slideInFromLeft);
                    viewFlipper.setOutAnimation(slideOutToRight);
                }
                viewFlipper.setDisplayedChild(2);
            } else if (panelId == 3) {
                updateSideButtons(3);
                if (childIndex == 3) {
                    return;
                }
                if (childIndex == 9) {
                    viewFlipper.setInAnimation(slideInFromLeft);
                    viewFlipper.setOutAnimation(slideOutToRight);
                } else {
                    viewFlipper.setInAnimation(slideInFromRight);
                    viewFlipper.setOutAnimation(slideOutToLeft);
                }
                viewFlipper.setDisplayedChild(3);
            } else if (panelId == 4) {
                updateSideButtons(4);
                if (childIndex == 4) {
                    return;
                }

                if (childIndex == 0) {
                    viewFlipper.setInAnimation(slideInFromRight);
                    viewFlipper.setOutAnimation(slideOutToLeft);
                } else {
                    viewFlipper.setInAnimation(slideInFromLeft);
                    viewFlipper.setOutAnimation(slideOutToRight);
                }
                viewFlipper.setDisplayedChild(4);
            } else if (panelId == 5) {
                updateSideButtons(5);
                if (childIndex == 5) {
                    return;
                }

                // For panels 5 to 8, coming from a lower child uses the
                // slideInFromRight/slideOutToLeft pair. Coming from a higher one uses
                // slideInFromLeft/slideOutToRight.
                if (childIndex < 5) {
                    viewFlipper.setInAnimation(slideInFromRight);
                    viewFlipper.setOutAnimation(slideOutToLeft);
                } else {
                    viewFlipper.setInAnimation(slideInFromLeft);
                    viewFlipper.setOutAnimation(slideOutToRight);
                }
                viewFlipper.setDisplayedChild(5);
            } else if (panelId == 6) {
                updateSideButtons(6);
                if (childIndex == 6) {
                    return;
                }

                if (childIndex < 6) {
                    viewFlipper.setInAnimation(slideInFromRight);
                    viewFlipper.setOutAnimation(slideOutToLeft);
                } else {
                    viewFlipper.setInAnimation(slideInFromLeft);
                    viewFlipper.setOutAnimation(slideOutToRight);
                }
                viewFlipper.setDisplayedChild(6);
            } else if (panelId == 7) {
                updateSideButtons(7);
                if (childIndex == 7) {
                    return;
                }

                if (childIndex < 7) {
                    viewFlipper.setInAnimation(slideInFromRight);
                    viewFlipper.setOutAnimation(slideOutToLeft);
                } else {
                    viewFlipper.setInAnimation(slideInFromLeft);
                    viewFlipper.setOutAnimation(slideOutToRight);
                }
                viewFlipper.setDisplayedChild(7);
            } else if (panelId == 8) {
                updateSideButtons(8);
                if (childIndex == 8) {
                    return;
                }
                if (childIndex < 8) {
                    viewFlipper.setInAnimation(slideInFromRight);
                    viewFlipper.setOutAnimation(slideOutToLeft);
                } else {
                    viewFlipper.setInAnimation(slideInFromLeft);
                    viewFlipper.setOutAnimation(slideOutToRight);
                }
                viewFlipper.setDisplayedChild(8);
            } else if (panelId == 10) {
                updateSideButtons(-1);
                if (childIndex == 9) {
                    return;
                }
                viewFlipper.setInAnimation(slideInFromRight);
                viewFlipper.setOutAnimation(slideOutToLeft);
                viewFlipper.setDisplayedChild(9);
            }
        }
    }

    /**
     * openPanelButtonId is -1 for panel 10 and buttonId for any other panel. It is set before showPanel,
     * which may return early without switching.
     */
    public void showToolPanel(int panelId, int buttonId) {

        // initialize pending id
        openPanelButtonId = (panelId != 10) ? buttonId : -1 ;
        showPanel(panelId);
    }

    /*
    * Highlights the selected side button and sets the canvas touch listener.
    *
    */
    public final void updateSideButtons(int id) {
        // Index order matches toolIcons and toolIconsSelected; -1 highlights nothing.
        if (sideButtons == null) {
            sideButtons = new Button[10];
            sideButtons[0] = (Button) findViewById(R.id.button_collage_layout);
            sideButtons[1] = (Button) findViewById(R.id.button_mirror_sticker);
            sideButtons[2] = (Button) findViewById(R.id.button_collage_background);
            sideButtons[3] = (Button) findViewById(R.id.button_collage_custom);
            sideButtons[4] = (Button) findViewById(R.id.button_collage_ratio);
            sideButtons[5] = (Button) findViewById(R.id.button_collage_blur);
            sideButtons[6] = (Button) findViewById(R.id.button_collage_cascade);
            sideButtons[7] = (Button) findViewById(R.id.button_collage_border);
            sideButtons[8] = (Button) findViewById(R.id.button_mirror_pen);
            sideButtons[9] = (Button) findViewById(R.id.button_mirror_text);
        }

        // change previous selected to default
        if (selectedSideButton >= 0) {
            sideButtons[selectedSideButton].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIcons[selectedSideButton]), null, null);
        }
        // change current selected to its selected icon
        if (id >= 0) {
            sideButtons[id].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconsSelected[id]), null, null);
        }

        this.selectedSideButton = id;

        // change icon
        if (gridLocked) {
            gridLockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked, 0, 0);
        } else {
            gridLockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
        }

        // The canvas is there once the photos have loaded (a picked background can come back
        // before that, after a restart).
        if (drawingLayer == null) {
            return;
        }
        // the pen panel listens for touches on the canvas
        if(id == 8) {
            drawingLayer.setOnTouchListener(penTouchListener);
            Log.e("pentouch","pentouch");
        } else {
            drawingLayer.setOnTouchListener(null);
            Log.e("pentouch","null");
        }
    }

    /*
     * Hides the layout, custom and context buttons and the lock button.
     *
     */
    public final void hideContextButtons() {
        // LoadPhotosTask calls this when hasBorder is set.
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_custom).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_center).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        gridLockButton.setVisibility(View.GONE);
    }

    public class NoOpDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    /**
     * With one photo there is nothing to space, round, swap or delete, so those controls go and
     * blur, cascade and screen mode appear. Without border mode the collage is scaled at once to
     * size 45, which is a layerScale of 1 - 45 / 100 = 0.55, and the size slider shows the same
     * value. The blurred background is then loaded.
     */
    public final void setupSinglePhotoControls() {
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
            CollageView.applyLayerMatrix(this.collageView, 0, this.collageView.zoomMatrix, 45, false);
            if (this.sizeBar != null) {
                this.sizeBar.setProgress(45);
            }
        }
        this.collageView.loadCollageBitmap(this.blurLevel, false);
        // The shape state takes precedence over the border check when picking the active tool.
        if (this.isShapeMode) {
            showPanel(0);
        } else if (!this.hasBorder) {
            showPanel(3);
        }
        if (this.screenDensity <= 0.0f) {
            this.screenDensity = 1.0f;
        }
        // The guide scale shrinks with density: a density of 3 gives 9 / 3 = 3.
        CollageConstants.guideScale = 9.0f / this.screenDensity;
    }

    /**
     * Maps adjustLayerTo's limit codes 1 to 6 to messages; 0 and any other code show nothing.
     */
    public void showLimitToast(int code) {
        String limitText = null;
        switch (code) {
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
            Toast toast = Toast.makeText(this.appContext, limitText, 0);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * The index is first clamped to the list size so it never points past the last view. It is
     * then decremented before removal. At zero nothing is removed and undoneStrokeCount is left unchanged.
     */
    public final void undoPenStroke() {
        if (this.shownStrokeCount > drawViews.size()) {
            shownStrokeCount = drawViews.size();
        }
        if (shownStrokeCount > 0) {
            shownStrokeCount--;

            // The view leaves drawingLayer but stays in drawViews, where redoPenStroke finds it
            // again.
            drawingLayer.removeView(drawViews.get(shownStrokeCount));
            drawingLayer.invalidate();
            undoneStrokeCount++;
        }
    }

    /**
     * One pen stroke. The live path is drawn with the activity's shared penPaint. On lift the path
     * is baked into the view's own bitmap and cleared, so the finished stroke keeps the paint it
     * had at that moment. A 30 px circle drawn with drawPaint follows the finger while drawing and
     * disappears on lift.
     */
    public class DrawView extends View {
        public Bitmap bitmap;
        public Canvas canvas;
        /**
         * x offset at which saveImage draws this view's drawing cache. It stays 0 unless setxLeft
         * changes it.
         */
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
         * Moves under 4 px on both axes are ignored, so the path does not gather tiny segments.
         * Each accepted point ends a quadratic segment at the midpoint between the previous and
         * the new point, with the previous point as control. Going from (0, 0) to (10, 0), the
         * segment ends at (5, 0), which keeps the curve smooth.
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
         * Ends the path at the last accepted point and bakes it into the bitmap. canvas is null
         * until onSizeChanged runs, and a stroke finished before that is not kept.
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

        /**
         * Baked strokes first, then the live path, then the cursor on top. bitmap must exist, so
         * the view has to be laid out before it draws.
         */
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
            // Each size change allocates a new empty bitmap of the new size, and strokes baked
            // into the old one are not copied over.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        public void setxLeft(int xLeft) {
            this.xLeft = xLeft;
        }
    }

    /**
     * Saves the collage off the UI thread under a progress dialog, then acts on saveAction.
     */
    public class SaveImageTask extends BaseAsyncTask<Object, Object, Object> {
        public ProgressDialog progressDialog;
        /**
         * Stays 0 unless doInBackground receives a first parameter.
         */
        public int saveAction = 0;
        public String savedPath = null;

        public SaveImageTask() {
        }

        public SaveImageTask(CollageView.GestureListener gestureWrapper) {
            this();
        }

        /**
         * values[0] must be an Integer. With no parameter the default action 0 is kept.
         */
        @Override
        public Object doInBackground(Object... values) {
            if (values != null && values.length > 0) {
                saveAction = ((Integer) values[0]).intValue();
            }

            // The collage is rendered and written at displayWidth by displayHeight off the UI
            // thread. The resulting path drives every post-save action.
            savedPath = CollageView.saveCollage(collageView, displayWidth, displayHeight);
            return null;
        }

        /**
         * Cancelling the dialog can throw if its window is already gone. The exception is
         * swallowed, so the save result is still handled.
         */
        @Override
        public void onPostExecute(Object result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {

            }
            // A failed save (no path) takes none of the actions below.
            if (savedPath == null) {
                return;
            }
            // 0: save to gallery, 4: save and close, 1: share, 3: open the share screen
            if (saveAction == 0 || saveAction == 4) {
                super.onPostExecute(result);
                Toast toast = Toast.makeText(appContext, String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                // The media scanner is told about the new file so it is indexed and shows up in
                // the media store.
                new MediaScannerClient(getApplicationContext(), new File(savedPath), null);
                if (saveAction == 4) {
                    finish();
                }


            } else if (saveAction == 1) {
                super.onPostExecute(result);
                try {
                    // Shares the JPEG through ACTION_SEND with a file Uri. Any exception while
                    // building or starting the intent shows the no-app toast instead.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("image/jpeg");
                    if (savedPath != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast toastNoEmailApp = Toast.makeText(appContext, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                    toastNoEmailApp.setGravity(Gravity.CENTER, toastNoEmailApp.getXOffset() / 2, toastNoEmailApp.getYOffset() / 2);
                    toastNoEmailApp.show();
                }

            } else if (saveAction == 3) {
                // The share screen opens only once the interstitial callback completes. The path
                // goes in the extras under KEY_CHOOSE, with request code 1543.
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
            new MediaScannerClient(getApplicationContext(), new File(savedPath), null);
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(appContext);
            progressDialog.setMessage(getString(R.string.save_image_lib_saving_message));
            progressDialog.show();
        }
    }

	/**
	 * Decodes the photos off the UI thread, then builds the canvas, layers and helpers on the UI
	 * thread. Input bundle 0 holds the launch extras, and bundle 1 is the saved state, which may
	 * be null.
	 */
	public class LoadPhotosTask extends BaseAsyncTask<Bundle, Void, Void> {
		public View.OnClickListener clickListener;
		/**
		 * Photos actually decoded. Failures are dropped, so the value can end below the requested
		 * count, and 0 makes onPostExecute finish the activity.
		 */
		public int photoCount;
		public Bundle args;
		public ProgressDialog progressDialog;
		/**
		 * The saved-state bundle. When it is present, onPostExecute wires the text and sticker
		 * helpers to stickerContainer.
		 */
		public Bundle options;

		/**
		 * The dialog cannot be cancelled, so the user waits until loading ends.
		 */
		@Override
		public void onPreExecute() {
			progressDialog = new ProgressDialog(appContext);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.collage_lib_loading_message));
			progressDialog.show();
		}

		@Override
		public Void doInBackground(Bundle... bundles) {
			Bundle bundle = this.args = bundles[0];
			options = bundles[1];
			// Both mode flags are read first, because decoding itself depends on hasBorder.
			hasBorder = bundle.getBoolean("is_scrap_book", false);
			
			isShapeMode = this.args.getBoolean("is_shape", false);
			long[] photoIds = this.args.getLongArray("photo_id_list");
			int[] orientations = this.args.getIntArray("photo_orientation_list");
			photoCount = 0;
			if (photoIds != null) {
				int count = photoIds.length;
				photoCount = count;
				bitmaps = new Bitmap[count];
				
				// The count is raised to 3 before computeMaxSide, so one or two photos get the
				// same size limit as three.
				if (count < 3) {
					count = 3;
				}
				int maxSide = ImageUtils.computeMaxSide(appContext, count, 1500.0f);
				int failedCount = 0;
				for (int i = 0; i < photoCount; i++) {
					// orientations[i] is read for every id, so photo_orientation_list must be at
					// least as long as photo_id_list.
					Bitmap bitmap = ImageUtils.loadPhotoBitmap(appContext, photoIds[i], orientations[i], maxSide, hasBorder);
					if (bitmap != null) {
						bitmaps[i] = bitmap;
					} else {
						failedCount++;
					}
				}
				
				// Remove null bitmaps (if some photos failed to load)
				if (failedCount > 0) {
					// With four ids and the third one failing, entries 0, 1 and 3 move to indices
					// 0, 1 and 2, and photoCount becomes 3.
					int newCount = photoCount - failedCount;
					Bitmap[] filteredBitmaps = new Bitmap[newCount];
					int index = 0;
					for (int i = 0; i < photoCount; i++) {
						if (bitmaps[i] != null) {
							filteredBitmaps[index++] = bitmaps[i];
						}
					}
					photoCount = newCount;
					bitmaps = filteredBitmaps;
				}
			} else {
				// Single image case: load bitmap from file path and rotate if necessary
				String imagePath = this.args.getString("selected_image_path");
				if (imagePath != null) {
					photoCount = 1;
					int requiredPhotoCount = 1;
					if (requiredPhotoCount < 3) {
						requiredPhotoCount = 3;
					}
					bitmaps = new Bitmap[1];
					int maxSide = ImageUtils.computeMaxSide(appContext, requiredPhotoCount, 1500.0f);
					Bitmap bitmap = ImageUtils.decodeFilePath(imagePath, maxSide, hasBorder);
					// photoCount 0 makes onPostExecute show the loading error and finish.
					if (bitmap == null) {
						photoCount = 0;
					}
					bitmaps[0] = bitmap;
					if (orientations != null) {
						bitmaps[0] = ImageUtils.rotateBitmap(bitmap, orientations[0]);
					}
				}
			}
			
			// One helper per surviving photo, index-aligned with bitmaps.
			photoItems = new StickerTextHelper[photoCount];
			for (int i = 0; i < photoItems.length; i++) {
				photoItems[i] = new StickerTextHelper();
			}
			return null;
		}

		/**
		 * The order of steps matters here. The piece icons and frameDrawable must be set before
		 * collageView is built, because its constructor builds every layout from bitmaps with
		 * them. drawingLayer is added after collageView so it stacks above. The slide animations
		 * must exist before showPanel runs, and the hierarchy listener must be on stickerContainer
		 * before the helpers attach.
		 */
		@Override
		public void onPostExecute(Void result) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (photoCount <= 0) {
				Toast toast = Toast.makeText(appContext, R.string.collage_loading_error_message, Toast.LENGTH_LONG);
				toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
				finish();
				return;
			}
			if (!hasBorder) {
				// The stored lock is restored only in grid mode; border mode keeps whatever the
				// static field holds.
				gridLocked = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("is_grid_locked2", gridLocked);
				updateLockIcon();
			}
			// The icons are swapped when failed decodes changed the count from the one onCreate
			// assumed. Comparing references avoids a refresh when nothing changed.
			if (CollageLayoutBuilder.layoutTable[bitmaps.length - 1] != layoutAdapter.icons) {
				layoutAdapter.setIcons(CollageLayoutBuilder.layoutTable[bitmaps.length - 1]);
				layoutAdapter.refresh();
			}
			if (hasBorder) {
				pieceDeleteIcon = BitmapFactory.decodeResource(CollageArtActivity.this.getResources(), R.drawable.ic_delete);
				pieceZoomIcon = BitmapFactory.decodeResource(CollageArtActivity.this.getResources(), R.drawable.ic_zoom);
			}
			if (hasBorder) {
				frameDrawable = (NinePatchDrawable) ContextCompat.getDrawable(appContext, R.drawable.shadow_7);
			}
			// The constructor reads bitmaps, so the decoded array must be final by this point.
			collageView = new CollageView(appContext, displayWidth, displayHeight);
			canvasLayout = (RelativeLayout) findViewById(R.id.collage_main_layout);
			// drawingLayer covers the same displayWidth by displayHeight area as the collage view
			// and is added after it, so it sits on top and takes touches when the pen is active.
			setDrawingLayer(CollageArtActivity.this, new FrameLayout(appContext));
			getDrawingLayer(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(displayWidth, displayHeight));
			getDrawingLayer(CollageArtActivity.this).setDrawingCacheEnabled(true);
			getDrawingLayer(CollageArtActivity.this).bringToFront();
			canvasLayout.addView(collageView);
			canvasLayout.addView(getDrawingLayer(CollageArtActivity.this));
			setSlideInFromRight(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_right_to_left_for_start));
			setSlideOutToLeft(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_right_to_left_for_exit));
			setSlideInFromLeft(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_left_to_right_for_start));
			setSlideOutToRight(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_left_to_right_for_exit));
			collageView.setOnClickListener(clickListener);
			// One photo gets the single-photo controls, and several photos open the layout panel,
			// id 0.
			if (photoCount == 1) {
				setupSinglePhotoControls(CollageArtActivity.this);
			} else {
				showPanel(CollageArtActivity.this, 0);
			}
			if (hasBorder) {
				hideContextButtons(CollageArtActivity.this);
			}
			// A background that came back while the photos were loading (backgroundPending) shows now.
			if (backgroundPending) {
				// textStickerView.bitmap holds the background delivered while loading, and it is
				// replayed now that collageView exists.
				new BackgroundListener().onBitmapLoaded(textStickerView.bitmap);
			}
			
			FrameLayout shopContainer = (FrameLayout) findViewById(R.id.fml_collage_sticker_shop_container);
			ViewGroup.LayoutParams layoutParams = shopContainer.getLayoutParams();
			// The shop container is given the full screen height before the shop fragment is added
			// to it.
			layoutParams.height = ScreenUtils.getScreenHeight();
			layoutParams.width = -1;
			shopContainer.setLayoutParams(layoutParams);
			showShopFragment();
			stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
			stickerContainer.bringToFront();
			findViewById(R.id.collage_footer_container).bringToFront();
			if (viewFlipper == null) {
				viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
			}
			viewFlipper.bringToFront();
			findViewById(R.id.collage_header).bringToFront();
			contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
			contextMenu.bringToFront();
			swapWarningView = findViewById(R.id.select_image_swap);
			swapWarningView.bringToFront();
			swapWarningView.setVisibility(View.INVISIBLE);
			filterWarningView = findViewById(R.id.select_image_filter);
			filterWarningView.bringToFront();
			filterWarningView.setVisibility(View.INVISIBLE);
			// This must be registered before the helpers below attach to stickerContainer. The listener
			// only sees children added after it is set, and those children need the touch-up hook.
			stickerContainer.setOnHierarchyChangeListener(new PhotoHierarchyListener());
			colorPicker = (ColorListPicker) findViewById(R.id.line_color_picker);
			colorPicker.setColors(ColorPalette.colors);
			colorPicker.setSelectedColor(-1);
			colorPicker.setOnColorChangedListener(new LineColorListener());
			findViewById(textContainerId).bringToFront();
			textHelper = new CollageStateHelper();
			findViewById(stickerContainerId).bringToFront();
			stickerController = new FrameStateStore();
			// Both helpers are always created, but they are only wired to the activity and
			// stickerContainer when an options bundle was passed.
			if (options != null) {
				textHelper.init(hostFragmentActivity, stickerContainer, textContainerId);
				stickerController.attach(hostFragmentActivity, stickerContainer);
			}
		}

		/**
		 * Builder-style setter. onPostExecute puts the listener on collageView.
		 */
		public LoadPhotosTask withClickListener(View.OnClickListener listener) {
			clickListener = listener;
			return this;
		}

		/**
		 * Only the static CollageConstants.currentColor changes, then the canvas is invalidated.
		 */
		public class LineColorListener implements ColorChangedListener {
			@Override
			public void onColorChanged(int color) {
				CollageConstants.currentColor = color;
				View view = collageView;
				if (view != null) {
					view.invalidate();
				}
			}
		}

		/**
		 * Unlike DecorateChildListener this checks the type first, so children that are not
		 * DecorateView are ignored instead of failing the cast.
		 */
		public class PhotoHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
			@Override // android.view.ViewGroup.OnHierarchyChangeListener
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof DecorateView) {
					((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
						@Override
						public void onTouchUp(DecorateItem container) {
							Matrix matrix = computeCellMatrix();
							if (matrix != null) {
								container.anchorTo(matrix);
							}
						}
					});
				}
			}

			@Override // android.view.ViewGroup.OnHierarchyChangeListener
			public void onChildViewRemoved(View parent, View child) {
			}
		}
	}

	/**
	 * Receives background bitmaps from the pattern panel. onBitmapLoaded recycles the previous
	 * collageView.backgroundBitmap before replacing it, so that bitmap must not be in use anywhere
	 * else.
	 */
	public class BackgroundListener implements TextStickerView.BitmapListener {
		@Override
		public void onBitmapCleared() {
			// Assumes collageView exists. Mode 0 here is the counterpart of the 1 set in
			// onBitmapLoaded.
			collageView.backgroundMode = 0;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap) {
			// A null bitmap is ignored entirely, and backgroundPending keeps its previous value.
			if (bitmap != null) {
				if (collageView == null) {
					backgroundPending = true;
				} else {
					backgroundPending = false;
				}
				if (collageView != null) {
					Bitmap oldBackground = collageView.backgroundBitmap;
					if (oldBackground != null) {
						oldBackground.recycle();
					}
					collageView.backgroundBitmap = bitmap;
				}
				if (collageView != null) {
					// The blur is rebuilt at the current blurLevel without cascade.
					// loadCollageBitmap prefers textStickerView.bitmap over the first photo when
					// that bitmap is present.
					collageView.loadCollageBitmap(getBlurLevel(CollageArtActivity.this), false);
					collageView.backgroundMode = 1;
					collageView.invalidate();
				}
			}
		}

		@Override
		public void onBitmapChanged(int index, Bitmap bitmap) {
			collageView.replaceBitmap(index, bitmap);
		}

		@Override
		public void onBitmapRemoved(int index) {
			// Deletes the photo at index; removeBitmap rebuilds the layouts with viewWidth for
			// both sides.
			collageView.removeBitmap(index);
		}
	}

    public class PositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            // selectedPiece serves as the selected cell index here. displayWidth is passed as both
            // dimensions.
            int selected = view.selectedPiece;
            int width = activity.displayWidth;
            CollageView.deleteImage(view, selected, width, width);
            CollageArtActivity.getDeleteButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NegativeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    // Applies the current matrix to every decoration added to the container once the user lifts a finger.
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    Matrix matrix = CollageArtActivity.this.computeCellMatrix();
                    if (matrix != null) {
                        item.anchorTo(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        public MediaScanner(Context context, File file, String type) {
            path = file.getAbsolutePath();
            mimeType = type;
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

    public class RemoveImageClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            CollageArtActivity owner = CollageArtActivity.this;
            CollageView view = owner.collageView;
            int selected = view.selectedPiece;
            int width = owner.displayWidth;
            // Removes the currently selected piece from the photo collage, then clears the delete
            // button so its selection ends.
            CollageView.deleteImage(view, selected, width, width);
            CollageArtActivity.getDeleteButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class EmptyClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    public class GridLockToggleListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Only the positive button toggles. Negative or neutral buttons leave the lock
            // unchanged.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            CollageArtActivity.this.toggleGridLock();
        }
    }

    /**
     * Geometry bars (roundness, padding, size, cascade count and border) and the sticker opacity,
     * blur and eraser bars act while being dragged. The collage and cascade blur, motion blur and
     * focal zoom bars act only when the drag ends, so blur is recomputed once per drag.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            int id = bar.getId();
            if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_round) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    // Roundness goes to every layout through setRoundness, while padding and size
                    // target the active layout.
                    CollageView.setRoundness(view, progress);
                }
            } else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_padding) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    // A padding value v gives each piece a gap of v * viewWidth / 300, so 15 on a
                    // 1080-wide view gives 54.
                    CollageView.applyPadding(view, view.activeGroup, progress, false);
                }
            } else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_size) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    // A size value v scales the collage to 1 - v / 100 about the view centre, so
                    // 20 gives 0.8. drawMatrix is the scratch matrix written, and setPieceMatrix
                    // copies it into zoomMatrix.
                    CollageView.applyLayerMatrix(view, view.activeGroup, view.drawMatrix, progress, false);
                }
            } else if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_collage_blur) {
                if (id == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_opacity) {
                    if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                        CollageArtActivity.getActiveSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_sticker_blur) {
                    if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                        // BlurMath.toRadius turns slider units into the radius the sticker stores,
                        // and onEditStickerBtnClick maps it back with ImageUtils.toProgress.
                        int radius = (int) BlurMath.toRadius(progress);
                        CollageArtActivity.getActiveSticker(CollageArtActivity.this).setBlurSticker(radius);
                    }
                } else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.sbEraser) {
                    if (fromUser) {
                        if (CollageArtActivity.getEraserMode(CollageArtActivity.this)
                                == CollageArtActivity.getSizeMode(CollageArtActivity.this)) {
                            // Tool and preview circle take the same value, so the circle matches
                            // the brush while dragging.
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
                        // Progress 0 gives one copy. cascadeRects holds 10 rects, so progress must
                        // stay below 10.
                        view.cascadeCount = progress + 1;
                    } else {
                        if (id != blackandcolor.photo.editor.color.plash.effect.R.id.seekbar_collage_border) {
                            return;
                        }
                        CollageArtActivity owner = CollageArtActivity.this;
                        if (owner.borderScale <= 0.0F) {
                            owner.borderScale = 1.0F;
                        }
                        // Border progress p gives a width of (p - 1) * borderScale * 0.4, so 26
                        // gives 10 with borderScale 1. borderScale is forced to 1 when it is not
                        // positive.
                        float border = progress - 1;
                        CollageArtActivity owner1 = CollageArtActivity.this;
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

        /**
         * Shows the eraser preview and loads both current eraser values into it, so the first
         * frame of the drag is already correct.
         */
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (bar.getId() == blackandcolor.photo.editor.color.plash.effect.R.id.sbEraser) {
                CollageArtActivity.this.circleSizePaint.setShow(true);
                CollageArtActivity.this.circleSizePaint.bringToFront();
                CollageArtActivity owner = CollageArtActivity.this;
                owner.circleSizePaint.setSize(CollageArtActivity.getEraserTool(owner).getSizeEraser());
                CollageArtActivity owner1 = CollageArtActivity.this;
                owner1.circleSizePaint.setHardness(CollageArtActivity.getEraserTool(owner1).getHardness());
            }
        }

        /**
         * The cascade number and border bars act in onProgressChanged and have no branch here.
         */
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
                        // setFocalZoom takes the vertical value first, then the horizontal one.
                        CollageArtActivity.getActiveSticker(CollageArtActivity.this)
                                .setFocalZoom(CollageArtActivity.getFocalZoomVerticalBar(CollageArtActivity.this).getProgress(),
                                CollageArtActivity.getFocalZoomHorizontalBar(CollageArtActivity.this).getProgress());
                    }
                } else if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                    // Slider units divided by 10, the inverse of the multiplication by 10 in
                    // onEditStickerBtnClick.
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
                // The collage and cascade blur bars are kept in step: the moved bar copies its
                // progress to the other, so switching between plain blur and cascade keeps the
                // same strength. The copied progress lands in onProgressChanged, where neither bar
                // changes anything.
                if (isCascade) {
                    otherBar = owner.collageBlurBar;
                    if (otherBar != null) {
                        otherBar.setProgress(progress);
                    }
                } else {
                    otherBar = owner.cascadeBlurBar;
                    if (otherBar != null) {
                        otherBar.setProgress(progress);
                    }
                }
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    // Progress 60 gives a level of 15 and progress 100 the cap of 25. The value is
                    // truncated to int before loadCollageBitmap.
                    view.loadCollageBitmap((int) blur, isCascade);
                }
            }
        }
    }

    /**
     * selectedPiece holds the index of the selected piece within activeGroup. The code treats a
     * negative value as no selection before indexing pieces.
     */
    public class CollageView extends View {
		/**
		 * Double arrow drawn on each grid handle, built once in the constructor at handleRadius
		 * size.
		 */
		public Bitmap arrowBitmap;
		public RectF frameRect;
		/**
		 * Frames in one size animation. RedrawRunnable stops once frameCounter reaches it.
		 */
		public int frameTotal;
		/**
		 * Collage width and height as fractions of the view width, set by getScaleFactor. A 4:3
		 * ratio gives 1 and 0.75.
		 */
		public float frameScaleX;
		public float frameScaleY;
		/**
		 * Latest pinch factor. selectPiece and selectTouchedCell seed it with the selected piece's
		 * x scale, and ScaleHandler overwrites it with each clamped step.
		 */
		public float pinchScale;
		public float pivotY;
		public Bitmap[] photoBitmaps;
		/**
		 * Left and top of the collage in the view, (viewWidth - w) / 2 and (viewHeight - h) / 2
		 * from setCanvasSize. A 1080 x 1920 view with a 1080 x 810 collage gives 0 and 555.
		 */
		public int offsetX;
		/**
		 * Nested copies drawn in background type 2, set from the cascade number bar as progress +
		 * 1.
		 */
		public int cascadeCount;
		/**
		 * Set on ACTION_DOWN when a border-mode touch starts on the selected piece's rotate
		 * handle. The move branch then rotates and scales about the piece centre instead of
		 * dragging.
		 */
		public boolean downOnRotateHandle;
		public Bitmap overlayBitmap;
		/**
		 * Background picked in the pattern panel. BackgroundListener recycles the old one before
		 * storing a new one.
		 */
		public Bitmap backgroundBitmap;
		/**
		 * Selection when the current touch went down. A tap with tapAgain set on that same piece
		 * deselects.
		 */
		public int lastSelectedIndex;
		public ShapeData shapeData;
		/**
		 * Scratch buffer of nine matrix values read by selectPiece.
		 */
		public float[] pieceValues;
		public CollagePieceGroup pieceGroup;
		public Matrix baseMatrix;
		public float minScale = 0.1F;
		public RectF tempRect = new RectF();
		public int edgeOffset;
		public int borderWidth;
		public int viewWidth;
		public int viewHeight;
		public int activeIndex;
		public Runnable redrawTask;
		/**
		 * 1 after a background bitmap loads and 0 after it is cleared.
		 */
		public int backgroundMode;
		public RectF leftBand;
		public Rect dirtyRect;
		public Paint bitmapPaint;
		public RectF rightBand;
		/**
		 * Index into groupList of the layout on screen, chosen by selectLayout. removeImage resets
		 * it to 0.
		 */
		public int activeGroup;
		/**
		 * Last spacing value. rebuildGroups, setRoundness and handle drags apply it again.
		 */
		public float spacingValue;
		/**
		 * Angle of the touch around the piece centre at the previous step of a handle rotation,
		 * negated as getAngle is used here.
		 */
		public float lastAngle;
		/**
		 * Target rects of the nested cascade copies, refilled in onDraw and in saveImage.
		 */
		public RectF[] cascadeRects;
		/**
		 * Angle reported at the previous rotate-gesture step. It is reset to 0 when a secondary
		 * pointer lifts.
		 */
		public float currentRotation;
		/**
		 * 0 for the 1:1 collage and 1 for the first photo's own proportions, flipped by
		 * toggleScreenMode.
		 */
		public int fitMode;
		public RectF bottomBand;
		/**
		 * Handle circle radius in pixels, 12 dp. The touch test uses twice this value divided by
		 * the zoom.
		 */
		public float handleRadius;
		/**
		 * Frames counted in the current size animation; setPieceMatrix resets it to 0.
		 */
		public int frameCounter;
		public Matrix arrowMatrix;
		/**
		 * True while a rotation is held at a right angle. drawFrame receives it in border mode.
		 */
		public boolean isSnapping;
		public boolean isAnimating;
		public RectF panBounds;
		/**
		 * Fills the whole view and the bands outside the collage rectangle.
		 */
		public Paint backgroundPaint;
		public ArrayList<PieceView> pieceViews;
		/**
		 * Milliseconds per frame, used to count how many frames have elapsed since the last run.
		 */
		public int frameDuration;
		/**
		 * Current collage scale from the size slider, 1 - value / 100. setPieceMatrix writes it,
		 * and saveImage scales the pieces by it.
		 */
		public float layerScale;
		/**
		 * Scratch matrix the size slider and the animation write. setPieceMatrix copies it into
		 * zoomMatrix.
		 */
		public Matrix drawMatrix;
		public float[] zoomValues;
		/**
		 * Pointer being followed by drags, or -1 when none is.
		 */
		public int activePointerId;
		public boolean downOnDeleteHandle;
		public float lastTouchY;
		public Paint dividerPaint;
		public Paint circlePaint;
		public Paint circleOutlinePaint;
		public Paint outlinePaint;
		public float rotationStep;
		public Rect outlineRect;
		public RectF previewRect;
		public PieceCallback callback;
		public int currentCell;
		/**
		 * One PieceRow per layout the builder offers for the current photo count, each with a
		 * PieceView per photo. Every row holds the same photos, so switching layouts keeps them.
		 */
		public List<PieceRow> groupList;
		/**
		 * Canvas transform for the pieces in grid mode, a scale about the view centre. The handle
		 * code uses its scale and translation to map touches into frame coordinates.
		 */
		public Matrix zoomMatrix;
		public float cascadeSpanX;
		public ArrayList<Float> layerScales;
		public float cascadeSpanY;
		/**
		 * System.nanoTime of the last animation frame.
		 */
		public long lastFrameTime;
		public float[] rotationValues;
		public float[] pointBuffer;
		/**
		 * Delay in milliseconds between animation frames.
		 */
		public int animInterval;
		public float lastTouchX;
		public float lastFrameTouchY;
		/**
		 * Previous touch point for a border-mode handle drag. Scale steps use the ratio of its
		 * distance and the new distance from the piece centre.
		 */
		public PointF lastPoint;
		public int frameWidth;
		public int frameHeight;
		public Paint strokePaint;
		public RectF bottomLeftRect;
		public RectF bottomRightRect;
		public RectF dragRect;
		public RectF dropRect;
		public GestureDetectorCompat gestureDetector;
		public ScaleGestureDetector scaleDetector;
		public Bitmap sourceBitmap;
        public Bitmap bitmapBuffer;
        public RectF bitmapBufferRect;
        public int offsetY;
        public boolean layoutChanged;
        /**
         * Blurred background drawn over the collage rectangle in background types 1 and 2.
         * displaySrcRect is the part of it that is used.
         */
        public Bitmap displayBitmap;
        public CollageController controller;
        public RectF topBand = new RectF();
        public int colorIndex;
        public int patternIndex;
        public int frameIndex;
        public int shapeIndex;
        public Runnable pendingTask;
        /**
         * 0 draws a plain white collage rectangle, 1 draws one blurred copy over it, and 2 draws
         * that copy plus cascadeCount nested copies.
         */
        public int backgroundType;
        public Rect displaySrcRect;
        public Paint selectionPaint;
        public float strokeWidth;
        public RectF boundsRect;
        /**
         * Grid mode only: one handle group per layout, rebuilt by rebuildGroups. A handle drag
         * calls moveSelectedHandle and then re-applies every piece's points.
         */
        public ArrayList<CollagePieceGroup> handleGroups;
        public int selectedPiece;
        public Paint linePaint;
        public RectF frameBounds;
        public float startX;
        public float startY;
        /**
         * Blur helper created on the first loadCollageBitmap and released in onDestroy.
         */
        public StickerEditor bitmapLoader;
        public int viewHeight2;
        public Paint fillPaint;
        public float touchX;
        public float touchY;
        public int canvasWidth2;
        public RectF touchBounds;
        public Bitmap maskBitmap;
        public PieceView activeItem;
        public float MIN_SCALE = 0.1F;
        public RectF bottomRightDragRect = new RectF();
        /**
         * Copied into backgroundType by loadCollageBitmap: 1 for plain blur and 2 for cascade.
         */
        public int blurType;
        public float rotationBase;
        public RectF[] photoRect;
        public boolean touchLocked;
        public float[] matrixValues;
        public Paint borderPaint2;
        public float lastFrameTouchX;

        public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // downOnDeleteHandle is set on ACTION_DOWN when the touch starts on a delete handle.
                // Skipping the tap there stops a delete gesture from also selecting another piece.
                if (!CollageView.this.downOnDeleteHandle) {
                    CollageView.handleTap(CollageArtActivity.this.collageView, event.getX(), event.getY(), false);
                }
                CollageView collage = CollageArtActivity.this.collageView;
                if (collage.activeGroup < 0) {
                    return false;
                }
                CollageView.adjustLayerTo(collage, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (!CollageView.this.downOnDeleteHandle) {
                    CollageView.handleTap(CollageArtActivity.this.collageView, event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        /**
         * Draw order: view fill, background image with cascade copies, the pieces (through an
         * offscreen layer in grid mode), the selection outline, bands that cover everything
         * outside the collage rectangle, and finally the grid handles.
         */
        @Override
        public void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            // Both frame sides scale by the view width, so frameScaleX:frameScaleY sets the aspect. With
            // frameScaleX 1 and width 800, cascadeSpanX is 200. With cascadeCount 3 the step is 50, so
            // the cells are inset 50, 100 and 150 on each side.
            this.cascadeSpanX = (this.frameScaleX * width) / 4.0f;
            this.cascadeSpanY = (this.frameScaleY * width) / 4.0f;
            canvas.save();
            // In mode 2 the bitmap is drawn again into nested, shrinking rects. cascadeRects must
            // hold at least cascadeCount entries.
            if (this.backgroundType == 2) {
                float stepX = this.cascadeSpanX / (this.cascadeCount + 1);
                float stepY = this.cascadeSpanY / (this.cascadeCount + 1);
                for (int i = 0; i < this.cascadeCount; i++) {
                    int depth = i + 1;
                    this.cascadeRects[i].set(this.offsetX + (depth * stepX), this.offsetY + (depth * stepY), (this.offsetX + (this.frameScaleX * width)) - (depth * stepX), (this.offsetY + (this.frameScaleY * width)) - (depth * stepY));
                }
            }
            this.boundsRect.set(this.offsetX, this.offsetY, this.offsetX + (this.frameScaleX * width), this.offsetY + (this.frameScaleY * width));
            // backgroundPaint fills the view. For type 0 the white dividerPaint then fills the
            // collage rectangle.
            canvas.drawPaint(this.backgroundPaint);
            if (this.backgroundType == 0) {
                canvas.drawRect(this.boundsRect, this.dividerPaint);
            }
            if (this.displayBitmap != null && !this.displayBitmap.isRecycled()) {
                int type = this.backgroundType;
                if (type == 1 || type == 2) {
                    this.frameRect.set(this.boundsRect);
                    canvas.drawBitmap(this.displayBitmap, this.displaySrcRect, this.frameRect, this.bitmapPaint);
                    if (this.backgroundType == 2) {
                        for (int i = 0; i < this.cascadeCount; i++) {
                            canvas.drawBitmap(this.displayBitmap, this.displaySrcRect, this.cascadeRects[i], this.bitmapPaint);
                        }
                    }
                }
            }
            // Without a border the pieces are drawn under the zoom and pan in zoomMatrix. In
            // border mode they are drawn in view coordinates.
            if (!CollageArtActivity.this.hasBorder) {
                canvas.setMatrix(this.zoomMatrix);
            }
            int layerId;
            if (CollageArtActivity.this.hasBorder) {
                layerId = 0;
            } else {
                // The offscreen layer extends layerPadding past both
                // sides, and its id is passed to each piece's draw. In border mode no layer is
                // made and 0 is passed.
                layerId = canvas.saveLayer(-Constants.layerPadding, 0.0f, width + Constants.layerPadding, height, null, Canvas.ALL_SAVE_FLAG);
            }
            for (int i = 0; i < this.groupList.get(this.activeGroup).pieces.length; i++) {
                // The layout's floating cell is flagged for draw; this flag is separate from the
                // touched piece.
                boolean selected = i == this.groupList.get(this.activeGroup).getFloatingIndex();
                if (CollageArtActivity.this.hasBorder) {
                    // drawFrame is told whether this piece is the touched one (selectedPiece) and
                    // whether a rotation snap is currently held (isSnapping).
                    this.groupList.get(this.activeGroup).pieces[i].drawFrame(canvas, width, height, i == this.selectedPiece, this.isSnapping);
                } else {
                    boolean onlyPiece = this.groupList.get(this.activeGroup).pieces.length == 1;
                    this.groupList.get(this.activeGroup).pieces[i].draw(canvas, width, height, layerId, selected, false, onlyPiece);
                }
            }
            // The outline goes around selectedPiece of the active layout, but only when group 0
            // has more than one piece, so a single photo shows none.
            if (!CollageArtActivity.this.hasBorder && this.selectedPiece >= 0 && this.groupList.get(0).pieces.length > 1) {
                canvas.drawRect(this.groupList.get(this.activeGroup).pieces[this.selectedPiece].bounds, this.selectionPaint);
            }
            Bitmap bitmap = this.bitmapBuffer;
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(this.bitmapBuffer, null, this.bitmapBufferRect, this.bitmapPaint);
            }
            // Border mode pops the one saved state and paints four bands around the collage
            // rectangle, covering any part of a piece that strays outside.
            if (CollageArtActivity.this.hasBorder) {
                canvas.restore();
                this.topBand.set(0.0f, 0.0f, canvas.getWidth(), this.boundsRect.top);
                this.leftBand.set(0.0f, this.boundsRect.top, this.boundsRect.left, this.boundsRect.bottom);
                this.rightBand.set(this.boundsRect.right, this.boundsRect.top, canvas.getWidth(), this.boundsRect.bottom);
                this.bottomBand.set(0.0f, this.boundsRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(this.topBand, this.backgroundPaint);
                canvas.drawRect(this.leftBand, this.backgroundPaint);
                canvas.drawRect(this.rightBand, this.backgroundPaint);
                canvas.drawRect(this.bottomBand, this.backgroundPaint);
            } else if (this.offsetX == 0) {
                canvas.restore();
                // Masks are drawn with baseMatrix, not zoomMatrix, so zooming does not move them.
                canvas.setMatrix(this.baseMatrix);
                canvas.drawRect(0.0f, 0.0f, this.viewWidth, this.offsetY, this.backgroundPaint);
                canvas.drawRect(this.offsetX, this.offsetY + (this.frameScaleY * width), this.viewWidth, this.viewHeight, this.backgroundPaint);
            } else {
                canvas.restore();
                if (this.offsetY == 0) {
                    canvas.setMatrix(this.baseMatrix);
                    canvas.drawRect(0.0f, 0.0f, this.offsetX, this.viewHeight, this.backgroundPaint);
                    canvas.drawRect(this.offsetX + (this.frameScaleX * width), this.offsetY, this.viewWidth, this.viewHeight, this.backgroundPaint);
                }
            }
            if (!CollageArtActivity.this.hasBorder && this.handleGroups != null && this.handleGroups.get(this.activeGroup).showHandles) {
                canvas.setMatrix(this.zoomMatrix);
                canvas.translate(this.offsetX, this.offsetY);
                ArrayList<CollagePiece> handles = this.handleGroups.get(this.activeGroup).handles;
                if (handles != null && !handles.isEmpty()) {
                    for (int i = 0; i < handles.size(); i++) {
                        if (!handles.get(i).hidden) {
                            this.circlePaint.setColor(-1);
                            if (this.handleGroups.get(this.activeGroup).selectedHandle == i) {
                                this.circlePaint.setColor(ContextCompat.getColor(CollageArtActivity.this.appContext, blackandcolor.photo.editor.color.plash.effect.R.color.collage_double_arrow_selected));
                            }
                            canvas.drawCircle(handles.get(i).center.x, handles.get(i).center.y, this.handleRadius, this.circlePaint);
                            canvas.drawCircle(handles.get(i).center.x, handles.get(i).center.y, this.handleRadius, this.circleOutlinePaint);
                            this.arrowMatrix.reset();
                            this.arrowMatrix.postTranslate(handles.get(i).center.x - (this.arrowBitmap.getWidth() / 2), handles.get(i).center.y - (this.arrowBitmap.getHeight() / 2));
                            // The arrow turns by -atan(1 / slope) in degrees about the handle
                            // centre. Slope 1 gives -45 degrees, and slope 0 gives -90 because 1 /
                            // 0 is infinite.
                            this.arrowMatrix.postRotate(-((float) Math.toDegrees(Math.atan(1.0f / handles.get(i).slope))), handles.get(i).center.x, handles.get(i).center.y);
                            canvas.drawBitmap(this.arrowBitmap, this.arrowMatrix, this.circlePaint);
                        }
                    }
                }
            }
        }

        /**
         * Every event goes to the scale and gesture detectors, and in border mode to the rotate
         * detector too, before the masked action picks a branch. Most branches fall through to
         * re-anchoring stickers at the end, while the handle branches return early.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            this.scaleDetector.onTouchEvent(event);
            this.gestureDetector.onTouchEvent(event);
            if (CollageArtActivity.this.hasBorder) {
                CollageArtActivity.getRotateDetector(CollageArtActivity.this).processTouch(event);
            }
            int actionMasked = event.getAction() & 255;
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked != 2) {
                        if (actionMasked != 3) {
                            if (actionMasked == 6) {
                                this.currentRotation = 0.0f;
                                // The pointer index is in bits 8 to 15 of the action. If the
                                // leaving pointer is the one tracked, tracking moves to the other
                                // of the first two pointers, and its position becomes the new drag
                                // origin so the drag does not jump.
                                int leavingIndex = (event.getAction() & 65280) >> 8;
                                if (event.getPointerId(leavingIndex) == this.activePointerId) {
                                    int newIndex = leavingIndex == 0 ? 1 : 0;
                                    this.lastTouchX = event.getX(newIndex);
                                    this.lastTouchY = event.getY(newIndex);
                                    this.activePointerId = event.getPointerId(newIndex);
                                }
                            }
                        } else {
                            this.activePointerId = -1;
                            this.downOnRotateHandle = false;
                            this.downOnDeleteHandle = false;
                        }
                    } else if (!this.downOnDeleteHandle) {
                        int pointerIndex = event.findPointerIndex(this.activePointerId);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        if (!CollageArtActivity.this.hasBorder && this.handleGroups != null && !this.handleGroups.isEmpty() && this.handleGroups.get(this.activeGroup).showHandles && this.handleGroups.get(this.activeGroup).selectedHandle >= 0) {
                            if (this.handleGroups != null && !this.handleGroups.isEmpty()) {
                                if (this.handleGroups.get(this.activeGroup).selectedHandle >= 0) {
                                    this.zoomMatrix.getValues(this.zoomValues);
                                    // lastFrameTouchX and lastFrameTouchY hold the previous touch in frame
                                    // coordinates. If offsetX is 40 and the previous x was 140,
                                    // lastFrameTouchX is 100, so a new x of 150 moves the handle by 10.
                                    // The move is divided by the zoom, zoomValues[0].
                                    this.handleGroups.get(this.activeGroup).moveSelectedHandle(((x - this.lastFrameTouchX) - this.offsetX) / this.zoomValues[0], ((y - this.lastFrameTouchY) - this.offsetY) / this.zoomValues[0]);
                                    this.lastFrameTouchX = x - this.offsetX;
                                    this.lastFrameTouchY = y - this.offsetY;
                                    this.handleGroups.get(this.activeGroup).update();
                                    for (int i = 0; i < this.groupList.get(this.activeGroup).pieces.length; i++) {
                                        // After a handle moves, every piece re-reads its points.
                                        // The spacing is reapplied at spacingValue once per piece,
                                        // because the call sits inside the loop.
                                        this.groupList.get(this.activeGroup).pieces[i].applyPoints(this.groupList.get(this.activeGroup).pieces[i].points, CollageArtActivity.gridLocked);
                                        applyPieceSpacing(this.activeGroup, this.spacingValue, true);
                                    }
                                    invalidate();
                                }
                                return true;
                            }
                        }
                        if (this.selectedPiece < 0) {
                            handleTap(x, y, false);
                            // A piece picked here is dragged from this point on, not from where
                            // the finger went down.
                            this.lastTouchX = x;
                            this.lastTouchY = y;
                        }
                        if (this.selectedPiece >= 0) {
                            // One finger on the rotate handle both rotates and scales the piece
                            // about its centre.
                            if (CollageArtActivity.this.hasBorder && this.downOnRotateHandle) {
                                this.matrixValues = this.groupList.get(this.activeGroup).pieces[this.selectedPiece].getCenter();
                                // Negated to match the sign that ACTION_DOWN used for
                                // lastAngle.
                                float angle = -ImageUtils.getAngle(x, y, this.matrixValues[0], this.matrixValues[1]);
                                float rotationAngle = getRotationAngle(this.groupList.get(this.activeGroup).pieces[this.selectedPiece].matrix);
                                // Already at a right angle and under 4 degrees from lastAngle: the
                                // piece is held and lastAngle is not updated, so the finger must
                                // move 4 degrees away before it turns again.
                                if ((rotationAngle == 0.0f || rotationAngle == 90.0f || rotationAngle == 180.0f || rotationAngle == -180.0f || rotationAngle == -90.0f) && Math.abs(this.lastAngle - angle) < 4.0f) {
                                    this.isSnapping = true;
                                } else {
                                    // Snap to the nearest multiple of 90 degrees when within 4 degrees of it
                                    if (Math.abs((rotationAngle - this.lastAngle) + angle) < 4.0f) {
                                        angle = this.lastAngle - rotationAngle;
                                        this.isSnapping = true;
                                    } else if (Math.abs(90.0f - ((rotationAngle - this.lastAngle) + angle)) < 4.0f) {
                                        angle = (this.lastAngle + 90.0f) - rotationAngle;
                                        this.isSnapping = true;
                                    } else if (Math.abs(180.0f - ((rotationAngle - this.lastAngle) + angle)) < 4.0f) {
                                        angle = (this.lastAngle + 180.0f) - rotationAngle;
                                        this.isSnapping = true;
                                    } else if (Math.abs(-180.0f - ((rotationAngle - this.lastAngle) + angle)) < 4.0f) {
                                        angle = (this.lastAngle + -180.0f) - rotationAngle;
                                        this.isSnapping = true;
                                    } else {
                                        if (Math.abs(-90.0f - ((rotationAngle - this.lastAngle) + angle)) < 4.0f) {
                                            angle = (this.lastAngle + -90.0f) - rotationAngle;
                                            this.isSnapping = true;
                                        } else {
                                            this.isSnapping = false;
                                        }
                                    }
                                    // Rotates by the change since the last step, and lastAngle
                                    // becomes the new reference. Example: rotationAngle 88,
                                    // lastAngle 10, angle 11 gives 89, which is within 4 of 90,
                                    // so angle becomes 10 + 90 - 88 = 12.
                                    this.groupList.get(this.activeGroup).pieces[this.selectedPiece].rotate(this.lastAngle - angle);
                                    this.lastAngle = angle;
                                }
                                // The scale step is the ratio of the finger's distance from the
                                // centre now to its previous distance, so 150 / 100 scales by 1.5.
                                float distance = (float) Math.sqrt(((x - this.matrixValues[0]) * (x - this.matrixValues[0])) + ((y - this.matrixValues[1]) * (y - this.matrixValues[1])));
                                float refDistance = (float) Math.sqrt((((this.lastPoint.x - this.matrixValues[0]) * (this.lastPoint.x - this.matrixValues[0])) + ((this.lastPoint.y - this.matrixValues[1]) * (this.lastPoint.y - this.matrixValues[1]))));
                                float scale = this.groupList.get(this.activeGroup).pieces[this.selectedPiece].getScale();
                                float min = this.minScale;
                                // Below minScale only growing steps are applied, so a piece can
                                // shrink once past minScale and then no further.
                                if (scale >= min || (scale < min && distance / refDistance > 1.0f)) {
                                    this.groupList.get(this.activeGroup).pieces[this.selectedPiece].scale(distance / refDistance, distance / refDistance);
                                    this.lastPoint.set(x, y);
                                }
                            } else {
                                // A plain drag translates by the change since the last move. Here
                                // lastTouchY holds the previous Y of the tracked pointer.
                                this.groupList.get(this.activeGroup).pieces[this.selectedPiece].translate(x - this.lastTouchX, y - this.lastTouchY, CollageArtActivity.gridLocked);
                                this.lastTouchX = x;
                                this.lastTouchY = y;
                            }
                            invalidate();
                        }
                    }
                } else {
                    // Ending a handle drag settles the handles, re-applies every piece's points
                    // and clears the selected handle.
                    if (!CollageArtActivity.this.hasBorder && this.handleGroups != null && !this.handleGroups.isEmpty() && this.handleGroups.get(this.activeGroup).showHandles && this.handleGroups.get(this.activeGroup).selectedHandle >= 0) {
                        this.handleGroups.get(this.activeGroup).update();
                        for (int i = 0; i < this.groupList.get(this.activeGroup).pieces.length; i++) {
                            this.groupList.get(this.activeGroup).pieces[i].applyPoints(this.groupList.get(this.activeGroup).pieces[i].points, CollageArtActivity.gridLocked);
                            applyPieceSpacing(this.activeGroup, this.spacingValue, true);
                        }
                        this.handleGroups.get(this.activeGroup).selectedHandle = -1;
                    }
                    this.isSnapping = false;
                    this.activePointerId = -1;
                    // A touch that began on the delete handle asks for confirmation only now, on
                    // release.
                    if (this.downOnDeleteHandle) {
                        CollageArtActivity.this.showDeleteDialog();
                    }
                    this.downOnRotateHandle = false;
                    this.downOnDeleteHandle = false;
                    invalidate();
                }
            } else {
                // lastSelectedIndex keeps the selection from before this touch, so selectPiece and
                // selectTouchedCell can recognise a second tap on the same piece.
                this.lastSelectedIndex = this.selectedPiece;
                float x = event.getX();
                float y = event.getY();
                this.lastTouchX = x;
                this.lastTouchY = y;
                this.isSnapping = false;
                this.activePointerId = event.getPointerId(0);
                // In border mode with a piece selected, the start point and angle are recorded and
                // both handles are tested without changing the selection. Otherwise handleTap
                // selects the touched piece.
                if (CollageArtActivity.this.hasBorder && this.selectedPiece >= 0) {
                    this.lastPoint.set(x, y);
                    this.matrixValues = this.groupList.get(this.activeGroup).pieces[this.selectedPiece].getCenter();
                    if (this.matrixValues != null) {
                        this.lastAngle = -ImageUtils.getAngle(x, y, this.matrixValues[0], this.matrixValues[1]);
                    }
                    this.downOnRotateHandle = this.groupList.get(this.activeGroup).pieces[this.selectedPiece].isOnRotateHandle(x, y);
                    this.downOnDeleteHandle = this.groupList.get(this.activeGroup).pieces[this.selectedPiece].isOnDeleteHandle(x, y);
                } else {
                    handleTap(x, y, false);
                }
                if (!CollageArtActivity.this.hasBorder && this.handleGroups != null && !this.handleGroups.isEmpty() && this.handleGroups.get(this.activeGroup).showHandles) {
                    this.zoomMatrix.getValues(this.zoomValues);
                    float[] values = this.zoomValues;
                    float zoom = values[0];
                    float translateX = values[2];
                    float translateY = values[5];
                    this.lastFrameTouchX = x - this.offsetX;
                    this.lastFrameTouchY = y - this.offsetY;
                    // Undoes zoomMatrix's translation (values 2 and 5) and scale (value 0), then
                    // subtracts the frame offset. With scale 2, translation 100, x 300 and offsetX
                    // 20, the result is 80. Only the X scale is used, so both axes must share it.
                    float frameX = ((x - translateX) / zoom) - this.offsetX;
                    float frameY = ((y - translateY) / zoom) - this.offsetY;
                    this.handleGroups.get(this.activeGroup).selectedHandle = -1;
                    for (int i = 0; i < this.handleGroups.get(this.activeGroup).handles.size(); i++) {
                        CollagePiece handle = this.handleGroups.get(this.activeGroup).handles.get(i);
                        // The hit radius is twice the drawn radius divided by the zoom, so it
                        // stays the same size on screen: radius 36 at zoom 0.8 gives 90 frame
                        // units. When handles overlap the last one wins, because the loop keeps
                        // the last match.
                        if (handle.contains(frameX, frameY, (this.handleRadius * 2.0f) / zoom) && !handle.hidden) {
                            this.handleGroups.get(this.activeGroup).selectedHandle = i;
                        }
                    }
                    if (this.handleGroups.get(this.activeGroup).selectedHandle >= 0) {
                        beginGroupDrag();
                    }
                    return true;
                }
            }
            CollageArtActivity activity = CollageArtActivity.this;
            // Stickers are re-anchored after each event, so they follow the single piece as it
            // moves.
            activity.applyMatrixToStickers(activity.computeCellMatrix());
            return true;
        }

        /**
         * Fills groupList with one PieceRow per layout the builder returns for imageCount photos
         * in a size by size frame. Grid mode then applies the default spacing and size. Cells
         * listed in a layout's cells become shaped pieces.
         */
        public final void buildLayout(int imageCount, int size, int sizeHint) {
            this.groupList.clear();
            this.layerScales.clear();
            CollageLayoutBuilder layoutBuilder = CollageLayoutBuilder.create(CollageArtActivity.this, imageCount, size, size, CollageArtActivity.this.hasBorder);
            // pieceCount comes from the first layout and sizes every row, so it must be at least
            // imageCount.
            int pieceCount = layoutBuilder.layouts.get(0).points.size();
            for (int i = 0; i < layoutBuilder.layouts.size(); i++) {
                PieceView[] pieces = new PieceView[pieceCount];
                for (int j = 0; j < imageCount; j++) {
                    int shapeId = -1;
                    boolean hasShape = false;
                    if (layoutBuilder.layouts.get(i).cells != null && !layoutBuilder.layouts.get(i).cells.isEmpty()) {
                        Iterator<LayoutCell> it = layoutBuilder.layouts.get(i).cells.iterator();
                        while (it.hasNext()) {
                            LayoutCell cell = it.next();
                            if (j == cell.index) {
                                shapeId = cell.shape;
                                hasShape = true;
                            }
                        }
                    }
                    if (hasShape) {
                        PointF[] points = layoutBuilder.layouts.get(i).points.get(j);
                        Bitmap bitmap = CollageArtActivity.this.bitmaps[j];
                        int left = this.offsetX;
                        int top = this.offsetY;
                        boolean border = CollageArtActivity.this.hasBorder;
                        Bitmap deleteIcon = CollageArtActivity.this.pieceDeleteIcon;
                        Bitmap zoomIcon = CollageArtActivity.this.pieceZoomIcon;
                        boolean shaped = layoutBuilder.layouts.get(i).isShaped();
                        boolean locked = CollageArtActivity.gridLocked;
                        pieces[j] = new PieceView(points, bitmap, null, left, top, border, j, false, deleteIcon, zoomIcon, this.viewWidth, shaped, shapeId, size, size, locked);
                        if (CollageArtActivity.this.hasBorder) {
                            pieces[j].setFrame(CollageArtActivity.this.frameDrawable);
                        }
                    } else {
                        // The layout's floating index gets 4 here and every other piece gets 1.
                        // Shaped pieces, built above, take no edges.
                        int cornerMode = j == layoutBuilder.layouts.get(i).getFloatingIndex() ? 4 : 1;
                        PointF[] points = layoutBuilder.layouts.get(i).points.get(j);
                        Bitmap bitmap = CollageArtActivity.this.bitmaps[j];
                        int[] edges = layoutBuilder.layouts.get(i).getEdges(j);
                        int left = this.offsetX;
                        int top = this.offsetY;
                        boolean border = CollageArtActivity.this.hasBorder;
                        Bitmap deleteIcon = CollageArtActivity.this.pieceDeleteIcon;
                        Bitmap zoomIcon = CollageArtActivity.this.pieceZoomIcon;
                        boolean shaped = layoutBuilder.layouts.get(i).isShaped();
                        boolean locked = CollageArtActivity.gridLocked;
                        pieces[j] = new PieceView(points, bitmap, edges, left, top, border, j, false, deleteIcon, zoomIcon, this.viewWidth, cornerMode, shaped, size, size, locked);
                        if (CollageArtActivity.this.hasBorder) {
                            pieces[j].setFrame(CollageArtActivity.this.frameDrawable);
                        }
                    }
                }
                // Each row records the current layerScale in layerScales.
                this.layerScales.add(Float.valueOf(computeLayerScale(pieces)));
                List<PieceRow> rows = this.groupList;
                PieceRow pieceRow = new PieceRow(pieces);
                pieceRow.spec = layoutBuilder.layouts.get(i).spec;
                pieceRow.setFloatingIndex(layoutBuilder.layouts.get(i).getFloatingIndex());
                rows.add(pieceRow);
            }
            // Several photos get the default spacing on every layout and an animated move to the
            // default size. A single photo jumps to the default size without animation.
            if (!CollageArtActivity.this.hasBorder) {
                if (imageCount != 1) {
                    for (int i = 0; i < this.groupList.size(); i++) {
                        applyPieceSpacing(i, getResources().getInteger(blackandcolor.photo.editor.color.plash.effect.R.integer.default_space_value), false);
                    }
                    setPieceMatrix(0, this.zoomMatrix, getResources().getInteger(blackandcolor.photo.editor.color.plash.effect.R.integer.default_ssize_value), true);
                } else if (CollageArtActivity.this.bitmaps.length == 1) {
                    setPieceMatrix(0, this.zoomMatrix, getResources().getInteger(blackandcolor.photo.editor.color.plash.effect.R.integer.default_ssize_value), false);
                }
            }
            if (!CollageArtActivity.this.hasBorder) {
                // For example, frameScaleX 1, frameScaleY 0.75 and size 1000 give a 1000 x 750 canvas.
                setCanvasSize((int) (this.frameScaleX * size), (int) (this.frameScaleY * size));
            }
        }

        /**
         * Taps from the gesture detector. A single tap selects with tapAgain true, so a second tap
         * on the same piece deselects. A double tap selects without that flag and then applies
         * action 1, cover and centre.
         */
        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                // While downOnDeleteHandle is set, taps do not change the selection.
                if (!view.downOnDeleteHandle) {
                    CollageView.handleTap(view.outerActivity().collageView, event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView;
                if (current.activeGroup < 0) {
                    return false;
                }
                CollageView.adjustLayerTo(current, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.downOnDeleteHandle) {
                    CollageView.handleTap(view.outerActivity().collageView, event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        // Removes the picture at the given index and rebuilds every layout with one cell less.
        public final void removeImage(int index, int width, int height) {
            PieceView[] oldPieces = groupList.get(0).pieces;
            // Out-of-range indices, including -1 for no selection, return without changing
            // anything.
            if (index < 0 || index >= groupList.get(0).pieces.length) {
                return;
            }
            int count = groupList.get(0).pieces.length - 1;

            Bitmap[] pieceBitmaps = new Bitmap[count];
            Bitmap[] newBitmaps = new Bitmap[count];
            int j = 0;
            // The remaining bitmaps are collected in order, skipping index. Removing 1 from four
            // pieces turns old 0, 2 and 3 into new 0, 1 and 2.
            for (int i = 0; i < count + 1; i++) {
                if (i != index) {
                    pieceBitmaps[j] = groupList.get(0).pieces[i].getBitmap();
                    newBitmaps[j] = bitmaps[i];
                    j++;
                }
            }
            // Both the removed photo and the removed piece's bitmap are recycled.
            bitmaps[index].recycle();

            groupList.get(0).pieces[index].getBitmap().recycle();
            groupList.clear();

            layerScales.clear();

            // width is passed for both width and height, so the layouts are built square.
            CollageLayoutBuilder layoutBuilder = CollageLayoutBuilder.create(
                    CollageArtActivity.this, count, width, width, hasBorder);
            int cellCount = layoutBuilder.layouts.get(0).points.size();
            bitmaps = newBitmaps;
            for (int i = 0; i < layoutBuilder.layouts.size(); i++) {
                PieceView[] pieceViews = new PieceView[cellCount];
                for (int cell = 0; cell < count; cell++) {
                    boolean isShapedCell = false;
                    int cellShape = -1;
                    if (layoutBuilder.layouts.get(i).cells != null
                            && !layoutBuilder.layouts.get(i).cells.isEmpty()) {
                        // If several shaped cells name this cell, the last one sets the
                        // shape. Such cells get the picture from bitmaps and no edges.
                        for (LayoutCell l : layoutBuilder.layouts.get(i).cells) {
                            if (cell == l.index) {
                                isShapedCell = true;
                                cellShape = l.shape;
                            }
                        }
                    }

                    int floatingCell = layoutBuilder.layouts.get(i).getFloatingIndex();

                    if (isShapedCell) {
                        pieceViews[cell] = new PieceView(
                                layoutBuilder.layouts.get(i).points.get(cell), bitmaps[cell], null, offsetX, offsetY,
                                hasBorder, cell, false, pieceDeleteIcon, pieceZoomIcon, viewWidth,
                                layoutBuilder.layouts.get(i).isShaped(), cellShape, width, width,
                                gridLocked);
                        if (hasBorder) {
                            pieceViews[cell].setFrame(frameDrawable);
                        }
                    } else {
                        // Plain cells reuse the old pieces' bitmaps collected above rather than
                        // the entries of bitmaps.
                        pieceViews[cell] = new PieceView(
                                layoutBuilder.layouts.get(i).points.get(cell), pieceBitmaps[cell],
                                layoutBuilder.layouts.get(i).getEdges(cell), offsetX, offsetY, hasBorder, cell, true,
                                pieceDeleteIcon, pieceZoomIcon, viewWidth,
                                (cell == floatingCell) ? 4 : 1, layoutBuilder.layouts.get(i).isShaped(), width,
                                width, gridLocked);
                        if (hasBorder)
                            pieceViews[cell].setFrame(frameDrawable);
                    }

                }
                if (hasBorder) {
                    // keep the old cells' bounds, shifted past the removed one
                    for (int k = 0; k < oldPieces.length; k++) {
                        if (k < index) {
                            // Removing index 1 of three pieces: old 0 keeps slot 0, and old 2
                            // moves into slot 1.
                            pieceViews[k].bounds.set(oldPieces[k].bounds);
                        }
                        if (k > index) {
                            pieceViews[k - 1].bounds.set(oldPieces[k].bounds);
                        }
                    }
                }
                PieceRow pieceRow = new PieceRow(pieceViews);
                pieceRow.spec = layoutBuilder.layouts.get(i).spec;
                pieceRow.setFloatingIndex(layoutBuilder.layouts.get(i).getFloatingIndex());
                groupList.add(pieceRow);
                layerScales.add(computeRatio(pieceViews));
            }
            // The first layout becomes active, and the thumbnails switch to the set for count
            // photos.
            activeGroup = 0;
            outerActivity().layoutAdapter.selectedIndex = 0;
            // layoutTable is indexed by count - 1, so at least one picture must remain.
            outerActivity().layoutAdapter.setIcons(CollageLayoutBuilder.layoutTable[count - 1]);
            outerActivity().layoutAdapter.refresh();


            // Grid mode lays the collage out again for the current ratio.
            if (!hasBorder) {
                layoutItems(width, height);
            }

            rebuildGroups();
            invalidate();
            if (count == 1) {
                CollageArtActivity.setupSinglePhotoControls(CollageArtActivity.this);
            }
            // When one photo is left, spacing goes to 0. At full size the default size is then
            // animated in.
            if (count == 1) {
                applyPieceSpacing(0, 0, false);
                if (layerScale == 1) {
                    if (!hasBorder) {
                        applyItemMatrix(0, zoomMatrix,
                                getResources()
                                        .getInteger(blackandcolor.photo.editor.color.plash.effect.R.integer.default_ssize_value),
                                true);
                    }
                }
            }
            if (!hasBorder) {
                updateLayout((int) (frameScaleX * width),
                        (int) (frameScaleY * width));
            }
        }

        /**
         * Crops bitmap to the rectangle from (left, top) to (crzW, crzH), clamped to its size. The
         * result goes to selectedPiece in bitmaps and in every layout as the two flags allow, so
         * selectedPiece must be a valid index.
         */
        public void cropBitmap(int left, int top, int crzW, int crzH, Bitmap bitmap, boolean insertFrame, boolean updatePieces) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (crzW > width) {
                crzW = width;
            }
            if (crzH > height) {
                crzH = height;
            }
            crzW -= left;
            // Sizes become width and height measured from left and top. A bitmap 800 wide with crzW
            // 1000 and left 100 is clamped to 800 and gives a width of 700. A zero or negative size
            // does nothing and leaves bitmap alive.
            if (crzW > 0) {
                crzH -= top;
                if (crzH > 0) {
                    Bitmap cropped = null;
                    // Below API 12 the StickerEditor helper makes the copy.
                    if (Build.VERSION.SDK_INT < 12) {
                        cropped = StickerEditor.createBitmap(bitmap, left, top, crzW, crzH, false);
                    } else {
                        cropped = Bitmap.createBitmap(bitmap, left, top, crzW, crzH);
                    }
                    // Bitmap.createBitmap can return the source itself for a full-size crop, so
                    // the source is recycled only when a new bitmap was made.
                    if (bitmap != cropped)
                        bitmap.recycle();
                    // With insertFrame set, bitmaps is left untouched. Without updatePieces, the pieces
                    // are not updated.
                    if (!insertFrame)
                        bitmaps[selectedPiece] = cropped;
                    if (!updatePieces)
                        return;
                    for (int row = 0; row < this.groupList.size(); row++) {
                        this.groupList.get(row).pieces[selectedPiece]
                                .updateBitmap(cropped, false, gridLocked);
                        if (outerActivity().hasBorder) {
                            this.groupList.get(row).pieces[selectedPiece].refreshFrame();
                        }
                    }
                }
            }
        }


        public float getRotationAngle(Matrix matrix) {
            matrix.getValues(rotationValues);
            // Converts the first two matrix values to degrees (57.29… degrees per radian) and
            // rounds to a whole degree. A 90° rotation gives values 0 and -1, so this returns -90.
            // rotationValues must hold at least nine floats.
            return (float) Math.round(57.29577951308232d * Math.atan2((double) rotationValues[1], (double) rotationValues[0]));
        }

        public PointF getScaleFactor() {
            frameScaleY = 1.0f;
            frameScaleX = 1.0f;
            // frameScaleY starts as the ratio ratioHeight / ratioWidth. Without a border, ratios above
            // 1.25 are capped. A ratio of 2.0 gives frameScaleX 0.625 and frameScaleY 1.25.
            float ratio = ratioHeight / ratioWidth;
            frameScaleY = ratio;
            if (!hasBorder && ratio > 1.25f) {
                frameScaleX = 1.25f / (ratio);
                frameScaleY = 1.25f;
            }
            return new PointF(frameScaleX, frameScaleY);
        }

        // Renders the collage with its background, stickers, texts and drawings to a JPEG file and returns its path.
        public final String saveImage(int width, int height) {

            int realWidth = (int) ((float) width * collageView.frameScaleX);
            // Both sides are derived from width, so the output aspect is frameScaleX:frameScaleY and height
            // plays no part here. With width 1000, frameScaleX 1 and frameScaleY 1.25 this gives 1000x1250.
            int realHeight = (int) ((float) width * collageView.frameScaleY);
            // outputScale scales the longer side to the size ImageUtils.getMaxSize returns. A limit of 1500
            // turns 1000x1250 into 1200x1500.
            float outputScale = ((float) ImageUtils.getMaxSize(appContext, 1500.0f)) / ((float) Math.max(realWidth, realHeight));
            int newWidth = (int) (((float) realWidth) * outputScale);
            int newHeight = (int) (((float) realHeight) * outputScale);
            if (newWidth <= 0) {
                newWidth = realWidth;
            }
            if (newHeight <= 0) {
                newHeight = realHeight;
            }


            Bitmap resultBitmap = Bitmap.createBitmap(newWidth, newHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(resultBitmap);

            // Only the active layout is rendered into the file.
            PieceRow pieceRow = groupList.get(activeGroup);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.preScale(outputScale, outputScale);
            canvas.setMatrix(matrix);
            // backgroundType 0 fills the background with dividerPaint. 1 stretches
            // displayBitmap over the whole output, and 2 also draws nested copies.
            if (this.backgroundType == 0) {
                canvas.drawRect(0.0f, 0.0f, (float) realWidth, (float) realHeight, this.dividerPaint);
            }
            if (!(this.displayBitmap == null || this.displayBitmap.isRecycled())) {

                if (this.backgroundType == 1 || this.backgroundType == 2) {
                    if (this.backgroundType == 2) {
                        // nested frames, each inset by one more step
                        float stepX = ((float) realWidth) / 4.0f / ((float) (cascadeCount + 1));
                        float stepY = ((float) realHeight) / 4.0f / ((float) (cascadeCount + 1));
                        for (int i = 0; i < cascadeCount; i++) {
                            RectF rect = cascadeRects[i];
                            float marginLeft = (i + 1) * stepX;
                            float marginTop = (i + 1) * stepY;
                            rect.set(marginLeft, marginTop, realWidth - marginLeft, realHeight - marginTop);
                        }
                    }
                    RectF rect = new RectF(0.0f, 0.0f, (float) realWidth, (float) realHeight);
                    if (!(this.displayBitmap == null || this.displayBitmap.isRecycled())) {
                        canvas.drawBitmap(this.displayBitmap, this.displaySrcRect, rect, this.selectionPaint);
                    }
                    if (this.backgroundType == 2) {

                        for (int i = 0; i < cascadeCount; i++) {

                            if (!(this.displayBitmap == null || this.displayBitmap.isRecycled())) {
                                canvas.drawBitmap(this.displayBitmap, this.displaySrcRect, this.cascadeRects[i], this.selectionPaint);
                            }
                        }
                    }
                }
            }

            // The zoom by layerScale is applied about the output centre after the outputScale scale.
            // preTranslate then runs first on each point, moving piece coordinates by the view
            // offset so that they start at the origin.
            matrix.postScale(layerScale, layerScale, (float) newWidth / 2f, ((float) newHeight) / 2f);

            matrix.preTranslate(-offsetX, -offsetY);

            canvas.setMatrix(matrix);
            // The layer id is handed to each piece's draw, and the layer is composited back
            // at restoreToCount.
            int saveLayerId = canvas.saveLayer(-width / layerScale, -height / layerScale,
                    offsetX + (float) width / layerScale, offsetY + height / layerScale, null, Canvas.ALL_SAVE_FLAG);
            for (int i = 0; i < pieceRow.pieces.length; i++) {
                // Marks the layout's floating cell for draw.
                boolean selected = i == pieceRow.getFloatingIndex();
                if (outerActivity().hasBorder) {
                    pieceRow.pieces[i].drawFrame(canvas, newWidth, newHeight, false, false);
                } else {
                    PieceView[] pieces = pieceRow.pieces;
                    pieces[i].draw(canvas, newWidth, newHeight, saveLayerId, selected, true, pieces.length == 1);
                }
            }

            // Stickers are drawn in child order, so later children cover earlier ones. Each
            // sticker matrix replaces the piece matrix and carries only the offset shift and the
            // outputScale scale.
            if (outerActivity().stickerContainer != null) {
                int i = 0;
                while (true) {
                    int childIndex = i;
                    if (childIndex >= outerActivity().stickerContainer.getChildCount()) {
                        break;
                    }
                    // A fresh identity matrix for each child, so one child's transform does not
                    // carry over to the next.
                    Matrix childMatrix = new Matrix();
                    View view = outerActivity().stickerContainer.getChildAt(childIndex);
                    if (view instanceof FrameOverlayView) {

                        StickerData stickerData = ((FrameOverlayView) view).getStickerData();
                        childMatrix.set(stickerData.getTransform());
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(outputScale, outputScale);
                        canvas.setMatrix(childMatrix);
                        Bitmap bitmap = ((FrameOverlayView) view).getSavedStickerBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Paint paint = ((FrameOverlayView) view).stickerPaint;
                            float left = (float) stickerData.left;
                            float top = (float) stickerData.top;
                            canvas.drawBitmap(bitmap, left, top, paint);
                        }
                    } else if (view instanceof DrawView) {
                        // Pen views found here are drawn from their drawing cache at their xLeft
                        // offset.
                        DrawView drawView = (DrawView) view;
                        drawView.setDrawingCacheEnabled(true);
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(outputScale, outputScale);
                        canvas.setMatrix(childMatrix);
                        Bitmap drawing = drawView.getDrawingCache();
                        canvas.drawBitmap(drawing, (float) drawView.getxLeft(), (float) 0, drawView.bitmapPaint);
                        Log.e("position", "left " + drawView.getxLeft() + " top " + drawView.getLeft());
                    } else if (view instanceof DecorateView) {
                        // Text uses its own matrix unless isUnchanged is true. In that case only
                        // the offset and the output scale apply.
                        TextData textData = ((DecorateView) view).getTextData();

                        if (!textData.isUnchanged()) {
                            childMatrix.set(textData.getMatrix());
                        }
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(outputScale, outputScale);
                        canvas.setMatrix(childMatrix);
                        CollageStateHelper.drawText(canvas, textData, this.viewWidth);

                    }
                    i = childIndex + 1;
                }
            }
            // Pen strokes live in drawingLayer and are drawn after the stickers, so they end up on
            // top of them in the file.
            if (getDrawingLayer(CollageArtActivity.this) != null) {
                for (int i = 0; i < getDrawingLayer(CollageArtActivity.this).getChildCount(); i++) {
                    Matrix childMatrix = new Matrix();
                    View view = getDrawingLayer(CollageArtActivity.this).getChildAt(i);
                    if (view instanceof DrawView) {
                        DrawView drawView = (DrawView) view;
                        drawView.setDrawingCacheEnabled(true);
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(outputScale, outputScale);
                        canvas.setMatrix(childMatrix);
                        Bitmap drawing = drawView.getDrawingCache();
                        canvas.drawBitmap(drawing, (float) drawView.getxLeft(), (float) 0, drawView.bitmapPaint);
                        Log.e("position", "left " + drawView.getxLeft() + " top " + drawView.getLeft());
                    }
                }
            }
            canvas.restoreToCount(saveLayerId);
            // The file is named after the current time in milliseconds, in the directory
            // StorageUtils returns.
            String savedPath = StorageUtils.getSaveDirectory(CollageArtActivity.this)
                    + String.valueOf(System.currentTimeMillis()) + ".jpg";

            FileOutputStream outputStream = null;
            try {
                File imageFile = new File(savedPath);
                // mkdirs creates the save directory if it is missing.
                imageFile.getParentFile().mkdirs();
                outputStream = new FileOutputStream(savedPath);
                // JPEG at quality 90 carries no alpha. A write failure is only printed, and the
                // path returned is null. The stream is closed either way.
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                        outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                savedPath = null;
            } catch (IOException e) {
                e.printStackTrace();
                savedPath = null;
            } finally {
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The full-size render is recycled once it has been written, whether the write
            // succeeded or not.
            resultBitmap.recycle();
            return savedPath;
        }

        /**
         * Border mode picks the topmost piece with its own hit test, while grid mode uses each
         * piece's touch region.
         */
        public final void handleTap(float x, float y, boolean tapAgain) {
            if (hasBorder) {
                selectTouchedCell(x, y, tapAgain);
            } else {
                selectPiece(x, y, tapAgain);
            }
        }

        /**
         * Keeps the last piece whose touchRegion contains the point, and a miss leaves
         * selectedPiece as it was. A pending swap then exchanges the new choice with the previous
         * one. A repeated tap with tapAgain deselects through rebuildGroups. A fresh selection
         * opens the context menu and the default bar.
         */
        public final void selectPiece(float x, float y, boolean tapAgain) {
            int previous = selectedPiece;
            for (int i = 0; i < this.groupList.get(activeGroup).pieces.length; i++) {
                if (this.groupList.get(activeGroup).pieces[i].touchRegion.contains((int) x, (int) y)) {
                    this.selectedPiece = i;
                }
            }
            if (outerActivity().swapWarningShown) {
                if (previous != selectedPiece) {
                    int selected = selectedPiece;
                    if (previous > -1 && selected > -1) {
                        swapItems(selected, previous);
                        outerActivity().swapWarningShown = false;
                    }
                }
            } else if (this.lastSelectedIndex == this.selectedPiece
                    && tapAgain) {
                rebuildGroups();
            } else if (selectedPiece >= 0 && this.groupList.get(0).pieces.length > 0) {
                outerActivity().contextMenu.setVisibility(View.VISIBLE);

                outerActivity().showToolPanel(10, -1);
            }
            if (this.selectedPiece >= 0) {
                PieceView item = this.groupList.get(activeGroup).pieces[this.selectedPiece];
                item.getValues(this.pieceValues);
                this.pinchScale = this.pieceValues[0];
            }
            postInvalidate();
        }

        /**
         * Searches from the last piece back, so the piece drawn on top wins. A miss, or a second
         * tap on the same piece, deselects everything.
         */
        public final void selectTouchedCell(float x, float y, boolean tapAgain) {
            int i, found = 0;
            int cellCount = groupList.get(activeGroup).pieces.length;
            for (i = cellCount - 1; i >= 0; i--) {
                if (groupList.get(activeGroup).pieces[i].contains(x, y)) {
                    selectedPiece = i;
                    found = 1;
                    break;
                }
            }

            if ((lastSelectedIndex == selectedPiece && tapAgain) || found == 0) {
                deselectAll();
            } else if (selectedPiece >= 0 && selectedPiece < cellCount) {
                // Move the touched piece, its bitmap and its item to the end so it is drawn on top
                PieceView touchedCell = groupList.get(activeGroup).pieces[selectedPiece];
                Bitmap touchedBitmap = bitmaps[selectedPiece];
                StickerTextHelper touchedItem = photoItems[selectedPiece];
                // With four pieces and piece 1 touched, pieces 2 and 3 move down to 1 and 2 and
                // the touched piece goes to 3. A lastSelectedIndex of 2 then becomes 1.
                for (i = 0; i < cellCount; i++) {
                    if (i >= selectedPiece) {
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
                if (lastSelectedIndex == selectedPiece) {
                    lastSelectedIndex = cellCount - 1;
                } else if (lastSelectedIndex > selectedPiece) {
                    lastSelectedIndex--;
                }
                selectedPiece = cellCount - 1;
                if (selectedPiece >= 0) {
                    if (groupList.get(0).pieces.length > 0) {
                        contextMenu.setVisibility(View.VISIBLE);
                        CollageArtActivity.this.showToolPanel(10, -1);
                    }
                }
            }
            if (selectedPiece >= 0) {
                // Reads matrix entry 0, the x scale of the selected piece, into pinchScale so later
                // scale gestures start from that value.
                groupList.get(activeGroup).pieces[selectedPiece].getValues(matrixValues);
                pinchScale = matrixValues[0];
            }
            postInvalidate();
        }

        /**
         * Builds the blurred background. With size 0 and a pattern bitmap present, the pattern is
         * used as it is and blurLevel becomes 0. Otherwise the pattern, or the first photo when
         * there is none, is blurred at size and blurLevel takes the loader's level. The source
         * rect is then refitted to the collage ratio.
         */
        public void loadCollageBitmap(int size, boolean isCascade) {

            if (bitmapLoader == null) bitmapLoader = new StickerEditor();


            // The cascade path uses blurType 2 and the plain blur uses 1.
            blurType = isCascade ? 2 : 1;
            backgroundType = blurType;
            if (isCascade) {
                // Entering cascade mode without a border pushes the size bar to its maximum.
                if (!hasBorder) {
                    sizeBar.setProgress(sizeBar.getMax());
                }
            }
            if (textStickerView != null && textStickerView.bitmap != null && !textStickerView.bitmap.isRecycled() && size == 0) {
                displayBitmap = textStickerView.bitmap;
                CollageArtActivity.setBlurLevel(CollageArtActivity.this, 0);
            } else {
                Bitmap resultBitmap;
                if (textStickerView != null && textStickerView.bitmap != null && !textStickerView.bitmap.isRecycled())
                    resultBitmap = bitmapLoader.applyBlur(CollageArtActivity.this, textStickerView.bitmap, size);
                else
                    resultBitmap = bitmapLoader.applyBlur(CollageArtActivity.this, bitmaps[0], size);

                displayBitmap = resultBitmap;

                CollageArtActivity.setBlurLevel(CollageArtActivity.this, bitmapLoader.getBlurLevel());
            }
            if (displayBitmap != null)
                fitBitmapToView(displayBitmap.getWidth(), displayBitmap.getHeight());
            postInvalidate();
        }

        public void fitBitmapToView(float w, float h) {
            float dw, dh;

            // Finds the largest rectangle with width-to-height ratio ratioWidth:ratioHeight that fits
            // in w by h, centred on both axes. For example, with w=1000, h=800 and both values 1,
            // the result is 800x800 at left 100, top 0.
            if (ratioHeight * w / ratioWidth < h) {
                // A 16:9 ratio on a 1000 x 1000 bitmap takes this branch: height 562.5, left 0 and
                // top 218.
                dh = ratioHeight * w / ratioWidth;
                dw = w;
            } else {
                dw = ratioWidth * h / ratioHeight;
                dh = h;
            }
            int left = (int) ((w - dw) / 2.0f);
            int top = (int) ((h - dh) / 2.0f);

            displaySrcRect.set(left, top, (int) (left + dw), (int) (top + dh));
        }

        /**
         * Two-finger rotation of the selected piece, with the same 4-degree right-angle snap as
         * the one-finger handle drag but measured from currentRotation.
         */
        public class RotationListener implements RotateGestureDetector.OnRotateListener {

            @Override
            public void onRotate(RotateGestureDetector rotationDetector) {
                if (selectedPiece >= 0) {
                    float angle = rotationDetector.getAngle();
                    activeItem = groupList.get(activeGroup).pieces[selectedPiece];
                    float rotationAngle = getRotationAngle(activeItem.matrix);
                    // Snap the rotation when the piece is close to a right angle
                    if ((rotationAngle == 0.0f || rotationAngle == 90.0f || rotationAngle == 180.0f || rotationAngle == -180.0f || rotationAngle == -90.0f) && Math.abs(currentRotation - angle) < 4.0f) {
                        isSnapping = true;
                        return;
                    }
                    // Each window below replaces angle so that the applied step lands the piece
                    // exactly on the nearby right angle instead of a few degrees off.
                    if (Math.abs((rotationAngle - currentRotation) + angle) < 4.0f) {
                        angle = currentRotation - rotationAngle;
                        isSnapping = true;
                    }
                    if (Math.abs(90.0f - ((rotationAngle - currentRotation) + angle)) < 4.0f) {
                        angle = (currentRotation + 90.0f) - rotationAngle;
                        isSnapping = true;
                    }
                    if (Math.abs(180.0f - ((rotationAngle - currentRotation) + angle)) < 4.0f) {
                        angle = (currentRotation + 180.0f) - rotationAngle;
                        isSnapping = true;
                    }
                    if (Math.abs(-180.0f - ((rotationAngle - currentRotation) + angle)) < 4.0f) {
                        angle = (currentRotation - 180.0f) - rotationAngle;
                        isSnapping = true;
                    }
                    if (Math.abs(-90.0f - ((rotationAngle - currentRotation) + angle)) < 4.0f) {
                        angle = (currentRotation - 90.0f) - rotationAngle;
                        isSnapping = true;
                    } else {
                        isSnapping = false;
                    }
                    // Turns by the change since the previous gesture step, and currentRotation
                    // then holds the reported angle.
                    activeItem.rotate(currentRotation - angle);
                    currentRotation = angle;
                    invalidate();
                    requestLayout();
                }
            }
        }

        /**
         * Pinch scaling of the selected piece. Each step's factor is clamped to 0.1..5 and applied
         * about the piece centre in grid mode, or through the piece's own scale in border mode.
         */
        public class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleHandler() {
            }


            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                if (selectedPiece >= 0) {
                    pinchScale = scaleGestureDetector.getScaleFactor();
                    if (scaleGestureDetector.isInProgress()) {
                        pinchScale = Math.max(0.1f, Math.min(pinchScale, 5.0f));
                        activeItem = groupList.get(activeGroup).pieces[selectedPiece];
                    } else {
                        pinchScale = Math.max(0.1f, Math.min(pinchScale, 5.0f));
                        activeItem = groupList.get(activeGroup).pieces[selectedPiece];
                    }
                    if (hasBorder) {
                        activeItem.scale(pinchScale, pinchScale);
                    } else {
                        activeItem.scaleAt(pinchScale, pinchScale, activeItem.bounds.centerX(), activeItem.bounds.centerY());
                    }
                    invalidate();
                    requestLayout();
                }
                return true;
            }
        }

        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!downOnDeleteHandle)
                    CollageView.handleTap(CollageArtActivity.this.collageView, e.getX(), e.getY(), false);
                CollageView view = CollageArtActivity.this.collageView;
                if (view.activeGroup < 0) {
                    return false;
                }

                CollageView.adjustLayerTo(view, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!downOnDeleteHandle)
                    CollageView.handleTap(CollageArtActivity.this.collageView, e.getX(), e.getY(), true);
                return true;
            }
        }

        /**
         * One frame of the size animation. It counts the frames elapsed since the last run, sets
         * the size for that frame and posts itself again every animInterval ms until frameTotal is
         * reached. For example, 40 ms at 16 ms per frame counts 2 frames.
         */
        public class RedrawRunnable implements Runnable {

            @Override
            public void run() {
                boolean running;
                long now = System.nanoTime();
                int elapsedFrames =
                        ((int) ((((float) (now - lastFrameTime)) / 1000000.0f)) / frameDuration);
                // The first run counts exactly one frame, since lastFrameTime still holds the time
                // of an earlier run or 0.
                if (elapsedFrames <= 0) elapsedFrames = 1;
                if (frameCounter == 0) {
                    frameCounter += 1;
                } else {
                    frameCounter += elapsedFrames;
                }
                CollageView.applyLayerMatrix(CollageView.this, 0, drawMatrix,
                        getProgressOffset(frameCounter), false);
                if (frameCounter >= frameTotal) {
                    isAnimating = false;
                    running = false;
                } else {
                    running = true;
                }

                if (running) {
                    postDelayed(this, animInterval);
                } else {
                    // When the animation ends, drawMatrix is reset to zoomMatrix so no partial
                    // step remains.
                    drawMatrix.set(zoomMatrix);
                }
                groupList.get(activeGroup).pieces[0].bounds.roundOut(dirtyRect);
                invalidate(dirtyRect);
                lastFrameTime = System.nanoTime();
            }
        }

        public CollageArtActivity outerActivity() { return CollageArtActivity.this; }
        /**
         * Static forwarders used by the activity and its listeners; each calls the matching
         * instance method on view.
         */
        public static void handleTap(CollageView view, float x, float y, boolean tapAgain) { view.handleTap(x, y, tapAgain); }
        public static void deleteImage(CollageView view, int index, int width, int height) { view.removeImage(index, width, height); }
        public static String saveCollage(CollageView view, int width, int height) { return view.saveImage(width, height); }
        public static void applyLayerMatrix(CollageView view, int group, Matrix matrix, int value, boolean animate) { view.setPieceMatrix(group, matrix, value, animate); }
        public static void applyPadding(CollageView view, int group, float value, boolean animate) { view.applyPieceSpacing(group, value, animate); }
        public static void applyCellRatio(CollageView view, int width, int height) { view.layoutItems(width, height); }
        public static int adjustLayerTo(CollageView view, int action) { return view.adjustLayerTo(action); }
        public static void setRoundness(CollageView view, int value) { view.setRoundness(value); }
        public static void refreshGrid(CollageView view) { view.refreshGrid(); }
        public static void swapPieces(CollageView view, int first, int second) { view.swapItems(first, second); }

        /**
         * Fed only in border mode, from onTouchEvent.
         */
        public RotateGestureDetector rotateDetector;
        /** Collage size slider values an animation runs between, and the corner roundness slider value. */
        public int animFrom;
        public int animTo;
        public int roundness;

        /**
         * Builds paints, matrices and the handle arrow, sizes the collage for the current ratio,
         * then builds every layout from the activity's bitmaps and the handles. bitmaps must be
         * loaded and not empty, and in border mode the piece icons and frameDrawable must already
         * be set.
         */
        public CollageView(Context context, int width, int height) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            viewWidth = width;
            viewHeight = height;
            backgroundPaint = new Paint();
            backgroundPaint.setColor(ContextCompat.getColor(context, R.color.white_fa));
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.WHITE);
            bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectionPaint.setStyle(Paint.Style.STROKE);
            selectionPaint.setStrokeWidth(2 * density);
            selectionPaint.setColor(ContextCompat.getColor(context, R.color.collage_double_arrow_selected));
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circleOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circleOutlinePaint.setStyle(Paint.Style.STROKE);
            circleOutlinePaint.setColor(Color.DKGRAY);
            frameRect = new RectF();
            boundsRect = new RectF();
            leftBand = new RectF();
            rightBand = new RectF();
            bottomBand = new RectF();
            dirtyRect = new Rect();
            displaySrcRect = new Rect();
            // The cascade count slider goes up to 10 copies.
            cascadeRects = new RectF[10];
            for (int i = 0; i < cascadeRects.length; i++) {
                cascadeRects[i] = new RectF();
            }
            cascadeCount = 1;
            baseMatrix = new Matrix();
            zoomMatrix = new Matrix();
            drawMatrix = new Matrix();
            arrowMatrix = new Matrix();
            groupList = new ArrayList<>();
            layerScales = new ArrayList<>();
            handleGroups = new ArrayList<>();
            zoomValues = new float[9];
            rotationValues = new float[9];
            pieceValues = new float[9];
            matrixValues = new float[9];
            lastPoint = new PointF();
            gestureDetector = new GestureDetectorCompat(context, new GestureListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
            rotateDetector = new RotateGestureDetector(new RotationListener());
            // The handle arrow: a double arrow across the handle circle, turned along the handle's line when drawn.
            handleRadius = 12 * density;
            // a is the radius in whole pixels. The arrow bitmap is 2a wide and a tall, with a bar
            // across the middle third and a triangle at each end.
            int a = (int) handleRadius;
            arrowBitmap = Bitmap.createBitmap(2 * a, a, Bitmap.Config.ARGB_8888);
            Path arrow = new Path();
            arrow.addRect(a / 2f, a / 3f, 1.5f * a, 2 * a / 3f, Path.Direction.CW);
            arrow.moveTo(0, a / 2f);
            arrow.lineTo(a / 2f, 0);
            arrow.lineTo(a / 2f, a);
            arrow.moveTo(2 * a, a / 2f);
            arrow.lineTo(1.5f * a, 0);
            arrow.lineTo(1.5f * a, a);
            Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            arrowPaint.setColor(Color.DKGRAY);
            new Canvas(arrowBitmap).drawPath(arrow, arrowPaint);
            redrawTask = new RedrawRunnable();
            // With 16 ms frames and 15 frames, a size animation lasts about 240 ms.
            frameDuration = 16;
            animInterval = 16;
            frameTotal = 15;
            selectedPiece = -1;
            lastSelectedIndex = -1;
            layerScale = 1;
            // getScaleFactor must run before setCanvasSize and buildLayout, because both read
            // frameScaleX and frameScaleY.
            getScaleFactor();
            setCanvasSize((int) (frameScaleX * width), (int) (frameScaleY * width));
            buildLayout(bitmaps.length, width, height);
            rebuildGroups();
        }

        /** Deselects the photo and rebuilds the handles of every grid layout, re-applying spacing and roundness. */
        public void rebuildGroups() {
            if (!hasBorder) {
                handleGroups = new ArrayList<>();
                for (int i = 0; i < groupList.size(); i++) {
                    // Spacing is applied to each layout again before its handle group is built
                    // from the pieces.
                    applyPieceSpacing(i, spacingValue, false);
                    handleGroups.add(new CollagePieceGroup(groupList.get(i).pieces));
                }
            }
            selectedPiece = -1;
            // The context menu does not exist yet while the view is being built.
            if (contextMenu != null) {
                contextMenu.setVisibility(View.INVISIBLE);
            }
            invalidate();
        }

        public void deselectAll() {
            rebuildGroups();
        }

        public void clearSelection() {
            rebuildGroups();
        }

        /** A handle was grabbed: the photo selection and its menu go away while the grid is dragged. */
        public void beginGroupDrag() {
            selectedPiece = -1;
            contextMenu.setVisibility(View.INVISIBLE);
            invalidate();
        }

        /** Spacing slider value (0..30) to the gaps of one layout; every slider step is a 300th of the view width. */
        public void applyPieceSpacing(int group, float space, boolean animate) {
            spacingValue = space;
            for (PieceView piece : groupList.get(group).pieces) {
                piece.space = space * viewWidth / 300f;
                // Roundness 100 gives round 0.5, and 40 gives 0.2.
                piece.round = roundness / 200f;
                piece.applyPoints(piece.points, gridLocked);
            }
            invalidate();
        }

        /** Roundness slider value (0..100): corner radius up to half the cell's shorter side. */
        public void setRoundness(int value) {
            roundness = value;
            for (int i = 0; i < groupList.size(); i++) {
                applyPieceSpacing(i, spacingValue, false);
            }
        }

        /**
         * Size slider value (0..50) to the collage's scale, 1 down to 0.5 about the view centre (the maximum leaves
         * room for the cascade's copies), set in matrix and used for drawing (zoomMatrix); animated when asked.
         */
        public void setPieceMatrix(int group, Matrix matrix, int value, boolean animate) {
            if (animate) {
                // The animation starts from the current scale expressed as a slider value, so
                // layerScale 0.8 gives 20.
                animFrom = Math.round((1 - layerScale) * 100);
                animTo = value;
                frameCounter = 0;
                isAnimating = true;
                post(redrawTask);
                return;
            }
            layerScale = 1 - value / 100f;
            // setScale replaces the matrix contents, so earlier zooms are not compounded.
            matrix.setScale(layerScale, layerScale, viewWidth / 2f, viewHeight / 2f);
            zoomMatrix.set(matrix);
            invalidate();
        }

        public void applyItemMatrix(int group, Matrix matrix, int value, boolean animate) {
            setPieceMatrix(group, matrix, value, animate);
        }

        /** The size slider value at an animation frame. */
        public int getProgressOffset(int frame) {
            // Linear from animFrom to animTo with integer division: going from 0 to 45, frame 5 of
            // 15 gives 15. Frames past frameTotal give animTo.
            return animFrom + (animTo - animFrom) * Math.min(frame, frameTotal) / frameTotal;
        }

        public float computeLayerScale(PieceView[] pieces) {
            return layerScale;
        }

        public float computeRatio(PieceView[] pieces) {
            return computeLayerScale(pieces);
        }

        /** Centres a w x h collage in the view and stretches every grid layout's cells onto it. */
        public void setCanvasSize(int w, int h) {
            offsetX = (viewWidth - w) / 2;
            offsetY = (viewHeight - h) / 2;
            if (!hasBorder) {
                for (PieceRow row : groupList) {
                    for (PieceView piece : row.pieces) {
                        for (PointF p : piece.points) {
                            // Points are rescaled from the piece's old frame to the new one, so x
                            // 540 in a 1080-wide frame moves to 405 when the frame becomes 810.
                            p.set(p.x * w / piece.frameW, p.y * h / piece.frameH);
                        }
                        piece.frameW = w;
                        piece.frameH = h;
                        piece.offsetX = offsetX;
                        piece.offsetY = offsetY;
                        piece.applyPoints(piece.points, gridLocked);
                    }
                }
            }
            // Handles are refreshed after the pieces so they match the new points.
            for (CollagePieceGroup group : handleGroups) {
                group.update();
            }
            invalidate();
        }

        public void updateLayout(int w, int h) {
            setCanvasSize(w, h);
        }

        /** Lays the collage out again for the ratio ratioWidth:ratioHeight on a view w wide. */
        public void layoutItems(int w, int h) {
            getScaleFactor();
            // Both sides scale from w, as in the constructor.
            setCanvasSize((int) (frameScaleX * w), (int) (frameScaleY * w));
            if (displayBitmap != null) {
                fitBitmapToView(displayBitmap.getWidth(), displayBitmap.getHeight());
            }
        }

        /** Switches between 1:1 (fitMode 0) and the first photo's own proportions. */
        public void toggleScreenMode() {
            fitMode = 1 - fitMode;
            // The ratio comes from the first photo's pixel size, so a 3000 x 2000 photo gives a
            // 3:2 collage.
            ratioWidth = fitMode == 0 ? 1 : bitmaps[0].getWidth();
            ratioHeight = fitMode == 0 ? 1 : bitmaps[0].getHeight();
            layoutItems(viewWidth, viewHeight);
        }

        /**
         * Switches the active layout and drops the selection through rebuildGroups.
         */
        public void selectLayout(int index) {
            activeGroup = index;
            rebuildGroups();
        }

        /** Exchanges two photos in every layout. */
        public void swapItems(int first, int second) {
            Bitmap bitmap = bitmaps[first];
            bitmaps[first] = bitmaps[second];
            bitmaps[second] = bitmap;
            StickerTextHelper item = photoItems[first];
            photoItems[first] = photoItems[second];
            photoItems[second] = item;
            for (PieceRow row : groupList) {
                // The first bitmap is held before the first update, so the second piece receives
                // the original.
                Bitmap firstBitmap = row.pieces[first].getBitmap();
                row.pieces[first].updateBitmap(row.pieces[second].getBitmap(), false, gridLocked);
                row.pieces[second].updateBitmap(firstBitmap, false, gridLocked);
            }
            swapWarningView.setVisibility(View.INVISIBLE);
            invalidate();
        }

        /**
         * index must be valid in bitmaps and in every layout.
         */
        public void replaceBitmap(int index, Bitmap bitmap) {
            bitmaps[index] = bitmap;
            for (PieceRow row : groupList) {
                row.pieces[index].updateBitmap(bitmap, false, gridLocked);
            }
            invalidate();
        }

        /**
         * Rebuilds with viewWidth for both sides, the same way the delete dialog does.
         */
        public void removeBitmap(int index) {
            removeImage(index, viewWidth, viewWidth);
        }

        /** Crops the selected photo to left, top, right, bottom (its own pixels). */
        public void applyCrop(int left, int top, int right, int bottom) {
            // selectedPiece must be a valid index.
            cropBitmap(left, top, right, bottom, bitmaps[selectedPiece], false, true);
            invalidate();
        }

        public void refreshLayout() {
            invalidate();
        }

        /** The grid lock changed: locked photos are pulled back to cover their cells. */
        public void refreshGrid() {
            for (PieceRow row : groupList) {
                for (PieceView piece : row.pieces) {
                    piece.applyPoints(piece.points, gridLocked);
                }
            }
            invalidate();
        }

        /**
         * Context menu action on the selected photo: 0 fit inside, 1 cover (centred), 2/3 rotate 90 right/left,
         * 4/5 flip horizontally/vertically, 6/7 rotate 5 degrees left/right, 8/9 zoom in/out, 10..13 move left,
         * right, up, down. Returns the showLimitToast code when a limit stops it (1 max zoom, 2 min zoom, 3..6 the
         * photo's centre at the left, right, top, bottom edge of its cell, or of the collage in scrapbook mode), else 0.
         */
        public int adjustLayerTo(int action) {
            if (selectedPiece < 0) {
                return 0;
            }
            PieceView piece = groupList.get(activeGroup).pieces[selectedPiece];
            float[] center = piece.getCenter();
            RectF edge = hasBorder ? boundsRect : piece.bounds;
            // The move step is a 50th of the view width, 21.6 px on a 1080-wide view.
            float step = viewWidth / 50f;
            // Zoom step of 1.1. Zooming in is refused once the next step would pass 4, so a scale
            // of 3.7 is refused because 3.7 * 1.1 = 4.07.
            float zoom = 1.1f;
            if (action == 0 || action == 1) {
                piece.fit(action == 1 && !hasBorder);
            } else if (action == 2 || action == 3) {
                piece.rotate(action == 2 ? 90 : -90);
            } else if (action == 4 || action == 5) {
                // A flip is a scale of -1 on one axis about the piece centre.
                piece.scaleAt(action == 4 ? -1 : 1, action == 4 ? 1 : -1, center[0], center[1]);
            } else if (action == 6 || action == 7) {
                piece.rotate(action == 7 ? 5 : -5);
            } else if (action == 8) {
                if (piece.getScale() * zoom > 4) {
                    return 1;
                }
                piece.scaleAt(zoom, zoom, center[0], center[1]);
            } else if (action == 9) {
                // The floor is 1 when locked and 0.5 otherwise. Scale 1.05 is refused while
                // locked, because 1.05 / 1.1 = 0.95.
                if (piece.getScale() / zoom < (gridLocked ? 1 : 0.5f)) {
                    return 2;
                }
                piece.scaleAt(1 / zoom, 1 / zoom, center[0], center[1]);
            } else if (action >= 10 && action <= 13) {
                float dx = action == 10 ? -step : action == 11 ? step : 0;
                float dy = action == 12 ? -step : action == 13 ? step : 0;
                // The move is refused when the piece centre would leave edge, and action 10 then
                // returns 3.
                if (!edge.contains(center[0] + dx, center[1] + dy)) {
                    return action - 7;
                }
                piece.translate(dx, dy, gridLocked);
            }
            invalidate();
            return 0;
        }
    }

    /**
     * Static accessors that inner classes and listeners use to read or set the activity's fields.
     */
    public static Paint getPenPaint(CollageArtActivity activity) { return activity.penPaint; }
    public static ArrayList<FilterItem> getPenColors(CollageArtActivity activity) { return activity.penColors; }
    public static void setPenColorIndex(CollageArtActivity activity, int index) { activity.penColorIndex = index; }
    public static ImageView getPreviewImage(CollageArtActivity activity) { return activity.previewImage; }
    public static TextView getPercentText(CollageArtActivity activity) { return activity.percentText; }
    public static FrameOverlayView getActiveSticker(CollageArtActivity activity) { return activity.activeSticker; }
    public static Button getDeleteButton(CollageArtActivity activity) { return activity.contextDeleteButton; }
    public static EraserTool getEraserTool(CollageArtActivity activity) { return activity.eraserTool; }
    public static int getEraserMode(CollageArtActivity activity) { return activity.eraserMode; }
    public static int getSizeMode(CollageArtActivity activity) { return activity.sizeMode; }
    public static int getHardnessMode(CollageArtActivity activity) { return activity.hardnessMode; }
    public static SeekBar getFocalZoomVerticalBar(CollageArtActivity activity) { return activity.focalZoomVerticalBar; }
    public static SeekBar getFocalZoomHorizontalBar(CollageArtActivity activity) { return activity.focalZoomHorizontalBar; }
    public static SeekBar getMotionBlurDistanceBar(CollageArtActivity activity) { return activity.motionBlurDistanceBar; }
    public static SeekBar getMotionBlurAngleBar(CollageArtActivity activity) { return activity.motionBlurAngleBar; }
    public static int getBlurLevel(CollageArtActivity activity) { return activity.blurLevel; }
    public static void setBlurLevel(CollageArtActivity activity, int value) { activity.blurLevel = value; }
    public static void showPanel(CollageArtActivity activity, int panel) { activity.showPanel(panel); }
    public static void setupSinglePhotoControls(CollageArtActivity activity) { activity.setupSinglePhotoControls(); }
    public static void hideContextButtons(CollageArtActivity activity) { activity.hideContextButtons(); }
    public static FrameLayout getDrawingLayer(CollageArtActivity activity) { return activity.drawingLayer; }
    public static void setDrawingLayer(CollageArtActivity activity, FrameLayout layer) { activity.drawingLayer = layer; }
    public static void setSlideInFromRight(CollageArtActivity activity, Animation animation) { activity.slideInFromRight = animation; }
    public static void setSlideOutToLeft(CollageArtActivity activity, Animation animation) { activity.slideOutToLeft = animation; }
    public static void setSlideInFromLeft(CollageArtActivity activity, Animation animation) { activity.slideInFromLeft = animation; }
    public static void setSlideOutToRight(CollageArtActivity activity, Animation animation) { activity.slideOutToRight = animation; }
    /**
     * Requires collageView, which is null until LoadPhotosTask.onPostExecute.
     */
    public static RotateGestureDetector getRotateDetector(CollageArtActivity activity) { return activity.collageView.rotateDetector; }
}
