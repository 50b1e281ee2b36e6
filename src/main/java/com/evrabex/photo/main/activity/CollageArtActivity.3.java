package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import blackandcolor.photo.editor.color.plash.effect.R;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;
import lib.photo.core.collage.ads.SponsoredAdLoader;
import lib.photo.core.collage.edit.decorate.CollageStateHelper;
import lib.photo.core.collage.edit.decorate.DecorateItem;
import lib.photo.core.collage.edit.fragment.DecorateManager;
import lib.photo.core.collage.edit.helper.HintHelper;
import lib.photo.core.collage.edit.layout.CollageLayoutBuilder;
import lib.photo.core.collage.edit.sticker.FrameEditorListener;
import lib.photo.core.collage.edit.sticker.FrameOverlayView;
import lib.photo.core.collage.edit.sticker.FrameStateStore;
import lib.photo.core.collage.edit.util.ImageUtils;
import lib.photo.core.collage.grid.StickerEditorView;
import lib.photo.core.collage.pattern.TextStickerView;
import lib.photo.core.collage.shop.StickerShopFragment;
import lib.photo.core.ui.font.FontManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Lint's API-level check is suppressed for the whole class, so calls above the minimum API level
 * are not flagged here.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements View.OnClickListener,
        FrameEditorListener {
    /**
     * Request codes must differ from each other so onActivityResult can tell the results apart.
     */
    private static final int REQUEST_PATTERN_DOWNLOAD = 2311;

    private static final int REQUEST_TEXT_STICKER = 244;

    public ViewFlipper viewFlipper;

    /**
     * These fields all refer to this same activity, typed for different callers.
     */
    public Context appContext = this;
    public Activity hostActivity = this;

    public FragmentActivity hostFragmentActivity = this;
    public boolean isSaving = false;
    public TextView titleText;

    public FrameOverlayView activeSticker;

    public boolean filterWarningShown = false;

    public ArrayList<DrawView> drawViews = new ArrayList<>();
    public DrawView activeDrawView;
    public StickerShopFragment shopFragment;
    public TextView titleText2;

    public boolean isLocked = false;
    public float dragStartX, dragStartY;
    public FrameStateStore stickerController;

    public FrameLayout canvasFrame;

    public FrameLayout colorFrame;
    public LinearLayout footerLayout;
    public View overlayView;
    public float baseScale2 = 1.0f;
    public CircleSizePaint circlePaint;

    public Bitmap[] bitmaps;
    public TextStickerView textStickerView;
    public CollageStateHelper mirrorHelper;
    public LinearLayout bottomToolLayout;
    public View highlightView;
    public View filterView;

    public Button contextDeleteButton, firstButton, contextCenterButton, contextFitButton, backgroundButton, customButton, ratioButton, blurButton, cascadeButton, borderButton, penButton, addTextButton, eraserButton, undoButton, redoButton;
    public CollageView collageView;
    public boolean isTextMode = false;

    public float baseRatio = 1.0f;
    public int currentIndex = 0, canvasWidth, stickerContainerId = R.id.sticker_grid_fragment_container,
                canvasHeight, selectedIndex, brushSize = 11, selectedIndex2 = -1;

    public ViewGroup collageContainer;
    public RecyclerView recyclerView, colorRecycler, colorListView;

    public DecorateManager collageAdapter;

    public Button[] sideButtons;
    public Paint borderPaint = new Paint();
    public RelativeLayout toolPanelLayout, drawingLayout ,  effectsLayout;
    public LinearLayout panelFooter, normalToolsLayout, eraserToolsLayout, bottomSheet;
    public FrameLayout cropContainer;
    public SeekBar eraserSizeSeekBar, rotationSeek, opacitySeekBar, cornerSeek, spacingSeek, fontSeek, cornerSeekBar2, ratioSeek, blendSeek,  alphaSeekBar;
    public SeekBar alphaSeek, opacitySeek, blurSeekBar, cornerSeekBar, strokeSeekBar;

    public int canvasHeight2, eraserBrushIndex, borderMode = 14;
    public ImageView previewImage;

    public Bitmap previewBitmap = null;
    public StickerEditorView collageAdapter2;

    public DialogInterface.OnClickListener dialogClickListener = new DialogClickListener();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_TEXT_STICKER && resultCode == Activity.RESULT_OK) {
            // Builds the pattern panel on demand if the result arrives before it exists.
            if (textStickerView == null) initPatternPanel();
            if (textStickerView != null) {
                textStickerView.handleResult(resultCode, intent);
                View blurView = findViewById(R.id.button_collage_blur);
                if (blurView != null && blurView.getVisibility() != View.VISIBLE) {
                    // Sets the blur slider only the first time the blur button is revealed. With
                    // the initial borderMode of 14 this is 56.
                    alphaSeek.setProgress(borderMode * 4);
                    blurView.setVisibility(View.VISIBLE);
                }
                updateBackgroundMode(5);
            }
        } else if (requestCode == REQUEST_PATTERN_DOWNLOAD && resultCode == Activity.RESULT_OK && intent != null) {
            String packId = intent.getStringExtra("is_use_sticker");
            if (intent.getBooleanExtra("is_download_completed", false)) {
                if (shopFragment != null) {
                    // The index is read before refresh() and applied to select() after it. packId
                    // may be null here, as only the completion flag is checked.
                    int itemIdx = shopFragment.indexOf(packId);

                    shopFragment.refresh();
                    shopFragment.select(itemIdx);
                }
            } else if (packId != null && !packId.equals("")) {
                if (shopFragment != null) shopFragment.selectPack(packId);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // While the sticker edit frame is shown, back only closes its innermost open panel and
        // always returns, so none of the checks below run until that frame is hidden.
        if (cropContainer.isShown()) {
            if (panelFooter.isShown()) {
                normalToolsLayout.setVisibility(View.VISIBLE);
                panelFooter.setVisibility(View.GONE);
                return;
            }
            if (eraserToolsLayout.isShown()) {
                hideEraserView(false);
                return;
            }
            // With the basic sticker options open, back only deselects the current sticker and
            // leaves the panel as it is.
            if (normalToolsLayout.isShown()) {
                if (activeSticker != null) {
                    activeSticker.setViewSelected(false);
                }
                return;
            }
            if (effectsLayout.isShown()) {
                normalToolsLayout.setVisibility(View.VISIBLE);
                effectsLayout.setVisibility(View.GONE);
                return;
            }
            if (drawingLayout.isShown()) {
                normalToolsLayout.setVisibility(View.VISIBLE);
                drawingLayout.setVisibility(View.GONE);
                return;
            }
            if (footerLayout.isShown()) {
                normalToolsLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
                return;
            }
            return;
        }

        // Both helpers are created on demand so the back checks below never hit a null reference.
        if (stickerController == null) {
            stickerController = new FrameStateStore();
        }
        if (mirrorHelper == null) {
            mirrorHelper = new CollageStateHelper();
        }
        // Each check below closes one open layer and returns, in order from the most nested to the
        // least. The activity is left only when nothing is open.
        if (mirrorHelper.consumeBackPress(hostFragmentActivity)) {
            return;
        }
        if (TextStickerView.consumeBackPress(this)) {
            return;
        }
        if (collageAdapter != null && collageAdapter.isVisible()) {
            collageAdapter.hide();
            return;
        }
        if (mirrorHelper != null && mirrorHelper.closeFragment(hostFragmentActivity)) {
            Log.e("onBackPressed", "onBackPressed");
            return;
        }
        if (stickerController != null && stickerController.closeOpenEditor()) {
            return;
        }
        if (colorFrame != null && CollageStateHelper.closeContainer(colorFrame)) {
            return;
        }
        if (bottomToolLayout.getVisibility() == View.VISIBLE) {
            hideColorPanel();
            return;
        }
        if (isTextMode) {
            highlightView.setVisibility(View.INVISIBLE);
            isTextMode = false;
            return;
        }
        if (collageView != null && collageView.selectedCell >= 0) {
            collageView.clearSelection();
            return;
        }
        if (filterWarningShown) {
            filterView.setVisibility(View.INVISIBLE);
            filterWarningShown = false;
            return;
        }
        // Child 9 is the one shown at start. From any other child, back goes through showMenu
        // instead of leaving.
        if (viewFlipper != null && viewFlipper.getDisplayedChild() != 9) {
            showMenu(10, -1);
            return;
        }

        if (collageContainer != null && collageContainer.getVisibility() == View.VISIBLE) {
            collageContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // When isLocked is set, the activity finishes at once with no discard prompt.
        if (isLocked) {
            hostActivity.finish();
        } else {
            showDiscardDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.FEATURE_NO_TITLE and the FLAG_FULLSCREEN value 1024; requestWindowFeature must
        // run before setContentView, or the platform throws.
        requestWindowFeature(1);
        getWindow().addFlags(1024);

        Display display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels, read before the layout is set. The width is kept in
        // selectedIndex.
        this.selectedIndex = display.getWidth();
        this.canvasHeight = display.getHeight();

        ImageUtils.init(this.appContext);
        float density = getResources().getDisplayMetrics().density;
        // Offsets given in dp and converted to pixels, e.g. at density 2.0 these are 184 and 280
        // px.
        this.dragStartX = 92.0f * density;
        this.dragStartY = 140.0f * density;
        this.baseScale2 = density;
        Bundle intentExtras = getIntent().getExtras();

        setContentView(R.layout.activity_collage_art);

        FrameLayout sponsoredContainer = (FrameLayout) findViewById(R.id.fml_collage_sponsor);
        // Brought to front so the sponsored view draws above its siblings in the layout.
        SponsoredAdLoader.load(this, sponsoredContainer, 1);
        sponsoredContainer.bringToFront();
        this.circlePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        // The brush-size circle stays hidden until a size is being changed.
        this.circlePaint.setShow(false);

        int photoIdCount = getPhotoIdCount(intentExtras);
        this.titleText = (TextView) findViewById(R.id.textView_header);
        this.titleText.setTypeface(FontManager.getInstance().typeface);
        eraserSizeSeekBar = (SeekBar) findViewById(R.id.sbEraser);
        eraserSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, eraserSizeSeekBar);

        this.rotationSeek = (SeekBar) findViewById(R.id.seekbar_round);
        this.rotationSeek.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.rotationSeek);

        this.opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_padding);
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.opacitySeekBar);

        this.cornerSeekBar = (SeekBar) findViewById(R.id.seekbar_size);
        this.cornerSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.cornerSeekBar);

        this.alphaSeek = (SeekBar) findViewById(R.id.seekbar_collage_blur);
        this.alphaSeek.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.alphaSeek);

        this.opacitySeek = (SeekBar) findViewById(R.id.seekbar_collage_border);
        this.opacitySeek.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.opacitySeek);

        this.blurSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_blur_cascade);
        this.blurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.blurSeekBar);

        this.cornerSeek = (SeekBar) findViewById(R.id.seekbar_cascade_number);
        this.cornerSeek.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, this.cornerSeek);

        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView_grid);
        // canvasWidth and canvasHeight2 hold colour values here and are passed to the layout
        // adapter as such.
        this.canvasWidth = getResources().getColor(R.color.collage_color_default);
        this.canvasHeight2 = getResources().getColor(R.color.footer_button_color_pressed);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this.appContext);
        gridLayoutManager.v2(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // The layouts array is indexed by photo count minus one, so the count must be between 1
        // and the array length; a count of 0 gives index -1 and throws.
        this.collageAdapter2 = new StickerEditorView(
                CollageLayoutBuilder.layouts[photoIdCount - 1],
                new StickerEditorView.OnLayoutClickListener() {
                    @Override
                    public void onLayoutClick(int i) {
                        collageView.selectLayout(i);
                    }
                }, canvasWidth, canvasHeight2, false, true);
        this.recyclerView.setAdapter(this.collageAdapter2);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
        // Starts on child 9, the state that onBackPressed treats as the main menu.
        this.viewFlipper.setDisplayedChild(9);

        RecyclerView patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        LinearLayoutManager patternLayoutManager = new LinearLayoutManager(this.appContext);
        patternLayoutManager.v2(LinearLayoutManager.HORIZONTAL);
        this.bottomToolLayout = (LinearLayout) findViewById(R.id.color_container);
        patternRecycler.setLayoutManager(patternLayoutManager);
        // textStickerView is dereferenced two lines down, so it must be non-null once
        // initPatternPanel returns.
        initPatternPanel();
        patternRecycler.setAdapter(textStickerView.adapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());

        this.colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this.appContext);
        colorLayoutManager.v2(LinearLayoutManager.HORIZONTAL);
        this.colorRecycler.setLayoutManager(colorLayoutManager);

        // Scrolls the footer to its end and back to hint that it holds more buttons
        if (HintHelper.shouldShowScrollHint(this)) {
            final HorizontalScrollView bottomBar = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            bottomBar.bringToFront();
            // The first scroll is delayed so the footer has been measured and the child width is
            // non-zero. HorizontalScrollView clamps scrollTo to its range, so this lands at the
            // far end.
            bottomBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBar.scrollTo(bottomBar.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350);
            // Runs after the first scroll, returning the footer to its start.
            bottomBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBar.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                }
            }, 1500);
        }

        // Gets both the launch extras and any saved state, so it can rebuild from either.
        LoadPhotosTask photosTask = new LoadPhotosTask();
        photosTask.withClickListener(this);
        photosTask.execute(new Bundle[]{intentExtras, savedInstanceState});
        this.contextDeleteButton = (Button) findViewById(R.id.button_collage_context_delete);
        this.firstButton = (Button) findViewById(R.id.button_collage_context_swap);
        this.undoButton = (Button) findViewById(R.id.button_collage_cascade);
        this.redoButton = (Button) findViewById(R.id.button_collage_screen_mode);
        this.contextCenterButton = (Button) findViewById(R.id.button_collage_context_center);
        this.contextFitButton = (Button) findViewById(R.id.button_collage_context_fit);
        this.backgroundButton = (Button) findViewById(R.id.button_collage_context_crop);
        this.customButton = (Button) findViewById(R.id.button_collage_context_rotate_left);
        this.ratioButton = (Button) findViewById(R.id.button_collage_context_rotate_right);
        this.blurButton = (Button) findViewById(R.id.button_collage_context_flip_horizontal);
        this.cascadeButton = (Button) findViewById(R.id.button_collage_context_flip_vertical);
        this.borderButton = (Button) findViewById(R.id.button_collage_context_zoom_in);
        this.penButton = (Button) findViewById(R.id.button_collage_context_zoom_out);
        this.addTextButton = (Button) findViewById(R.id.button_collage_move);
        this.eraserButton = (Button) findViewById(R.id.button_collage_grid_lock);
        initColorPanel();

        toolPanelLayout = (RelativeLayout) findViewById(R.id.fl_sticker_edit);
        cropContainer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);

        normalToolsLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        eraserToolsLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_eraser);
        panelFooter = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);

        spacingSeek = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        ImageUtils.styleSeekBar(this, spacingSeek);
        spacingSeek.setOnSeekBarChangeListener(seekBarListener);

        effectsLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        footerLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        drawingLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);

        fontSeek = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        fontSeek.setOnSeekBarChangeListener(seekBarListener);

        cornerSeekBar2 = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        cornerSeekBar2.setOnSeekBarChangeListener(seekBarListener);

        ratioSeek = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        ratioSeek.setOnSeekBarChangeListener(seekBarListener);

        blendSeek = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        blendSeek.setOnSeekBarChangeListener(seekBarListener);

        alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycled bitmaps can no longer be drawn, so this cleanup belongs only in onDestroy.
        if (this.bitmaps != null) {
            for (int i = 0; i < this.bitmaps.length; i++) {
                if (this.bitmaps[i] != null) this.bitmaps[i].recycle();
            }
        }

        if (this.collageView != null) {
            if (this.collageView.groupList != null) {
                for (int i = 0; i < this.collageView.groupList.size(); i++) {
                    for (int j = 0; j < this.collageView.groupList.get(i).cells.length; j++)
                        if (this.collageView.groupList.get(i).cells[j] != null)
                            this.collageView.groupList.get(i).cells[j].recycle();
                }
            }

            if (this.collageView.photoBitmaps != null) {
                for (int i = 0; i < this.collageView.photoBitmaps.length; i++) {
                    if (this.collageView.photoBitmaps[i] != null) {
                        // Entries are nulled after recycling, and the isRecycled check skips
                        // bitmaps already freed elsewhere.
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
        // The loader is released last, after every bitmap it may have supplied has been recycled.
        if (this.collageView != null && this.collageView.bitmapLoader != null) {
            this.collageView.bitmapLoader.release();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void onClickPent(View v) {
        int id = v.getId();
        if (id == R.id.btn_transparent_pen) {
            // The transparency panel and the colour list toggle, and showing one hides the other
            // so they never overlap.
            if (this.overlayView.getVisibility() != View.VISIBLE) {
                this.overlayView.setVisibility(View.VISIBLE);
                this.colorListView.setVisibility(View.GONE);
            } else {
                this.overlayView.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_color) {
            if (findViewById(R.id.list_color).getVisibility() != View.VISIBLE) {
                findViewById(R.id.list_color).setVisibility(View.VISIBLE);
                this.overlayView.setVisibility(View.GONE);
            } else {
                findViewById(R.id.list_color).setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_left) {
            // Left and right pen buttons step the drawing history back and forward.
            removeLastView();
        } else if (id == R.id.btn_pen_right) {
            addPendingViews();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            showMenu(10, R.id.button_mirror_pen);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        /**
         * Does nothing, so the dialog only closes.
         */
        @Override
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    /**
     * Attaches a touch-up handler to each child as it is added to the decorate container.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem collageDecorate) {
                    // On touch-up the item gets the current cell matrix. If none is available, the
                    // item keeps its previous matrix.
                    Matrix matrix = CollageArtActivity.this.computeCellMatrix();
                    if (matrix != null) {
                        collageDecorate.setCellMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Connects on construction, scans once the connection is up, and disconnects after the scan
     * completes. One instance handles a single file.
     */
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection scannerConnection;
        public String mimeType;

        /**
         * The str argument is not used. mimeType is not set in this constructor.
         */
        public MediaScannerClient(Context context, File file, String str) {
            this.filePath = file.getAbsolutePath();
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }
}
