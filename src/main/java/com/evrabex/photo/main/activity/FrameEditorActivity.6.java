package com.evrabex.photo.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import blackandcolor.photo.editor.color.plash.effect.R;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.google.android.gms.ads.AdSize;

import photo.editor.core.data.FrameRepository;
import photo.editor.core.screen.ScreenUtils;
import photo.editor.core.feature.adapter.SelectableItemAdapter;
import photo.editor.core.feature.ads.SponsoredAdLoader;
import photo.editor.core.feature.filter.ImageFilter;
import photo.editor.core.feature.cartoon.CartoonFilterAdapter;
import photo.editor.core.feature.cartoon.CartoonFilterProvider;
import photo.editor.core.feature.common.util.ImageUtils;
import photo.editor.core.feature.common.util.PurchaseUtils;
import photo.editor.core.feature.common.sticker.FooterHintHelper;
import photo.editor.core.feature.common.sticker.StickerTextHelper;
import photo.editor.core.feature.common.sticker.listener.StickerFilterListener;
import photo.editor.core.feature.common.frame.FrameEditorListener;
import photo.editor.core.feature.common.frame.FrameItem;
import photo.editor.core.feature.common.frame.FrameStateStore;
import photo.editor.core.feature.common.frame.FrameStickerView;
import photo.editor.core.feature.common.decorate.DecorateItem;
import photo.editor.core.feature.common.decorate.CollageStateHelper;
import photo.editor.core.feature.blend.FrameSaveHelper;
import photo.editor.core.feature.watermark.WatermarkProvider;
import photo.editor.core.feature.watermark.WatermarkAdapter;
import photo.editor.core.save.PipSaveHelper;
import photo.editor.core.ui.text.TextWatermarkController;
import photo.editor.core.ui.font.FontManager;
import photo.editor.core.feature.tools.FrameOverlayView;
import photo.editor.core.feature.tools.PipTool;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements FrameEditorListener {
    public int maxImageSize = 600;
    public d.m.a.c_2 activityRef = this;
    public Context appContext = this;
    public RelativeLayout blurOptionsLayout;
    public LinearLayout effectContainer;
    public LinearLayout blurPanel;

    public Matrix baseMatrix = new Matrix();
    public Matrix cropMatrix = new Matrix();

    public String[] menuTitles;
    public ViewFlipper toolFlipper;
    public RelativeLayout effectHost;
    public FrameCanvasView editorView;

    public HorizontalScrollView decorationScrollView;

    public int gridColumns = 4;
    public int stickerColumns = 2;

    public ImageView previewImage;

    public boolean isBackgroundChanged = false;

    public Bitmap originalBitmap;
    public Bitmap editedBitmap;
    public int canvasHeight = 0;
    public int canvasWidth = 0;
    public RelativeLayout canvasContainer;
    public PipSaveHelper dialogHelper;

    public SeekBar blurSeekBar;
    public SeekBar blurSeekBar2;
    public SeekBar dispersionSeekBar;
    public SeekBar blurStrengthSeekBar;
    public SeekBar blurSeekBar3;

    public FrameStickerView currentSticker;
    public float scaleFactor;
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;
    public TextWatermarkController blurPreview;

    public Animation backInAnimation;
    public Animation slideInAnimation2, slideInAnimation;
    public Animation slideOutAnimation;

    public CollageStateHelper blurHelper;

    public List<FrameItem> stickerList;
    public int actionOpenFrame = 3;
    public FrameStateStore stickerManager;
    public StickerTextHelper stickerTextHelper;
    public FrameSaveHelper blendFragment;
    public StickerFilterListener colorListener;

    public int currentTool = -1;
    public boolean editorMode = true;
    public int fromFrameType;
    public float currentScale;
    public int blendMode2;
    public boolean returnToFrameList = true;
    public Matrix transformMatrix;
    public Matrix maskMatrix;
    public LinearLayout frameTransparentPhotoLayout;

    public TextView colorLabel;
    public TextView frameTransparentText;
    public FrameLayout stickerContainer;
    public boolean pendingRefresh = false;
    public boolean hasPendingEdit;
    public FrameStickerView stickerView;
    public FrameLayout bottomContainer;
    public FrameLayout overlayContainer;
    public int frameSource;
    public Bitmap frameBitmap;
    public ImageFilter currentEffect;
    public SeekBar sizeSeekBar;

    public int pPatternOffset;
    public SelectableItemAdapter currentFilter = null;

    public SelectableItemAdapter colorController;
    public FrameOverlayView effectTool;
    public PipTool pipTool;
    public i.a.a.a.a.a filterImage;
    public boolean isEnabled = true;
    /**
     * 255 is fully opaque.
     */
    public int overlayAlpha = 255;
    public View layoutPipWaterMark;
    public View layoutFrame_Overlay;
    public SeekBar opacitySeekBar;

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so these calls stay ahead
        // of setContentView. FEATURE_NO_TITLE (1) and FLAG_FULLSCREEN (1024) remove the title bar
        // and status bar.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame);

        // 140dp converted to pixels; on a density of 3.0 this is 420px.
        currentScale = 140.0f * getResources().getDisplayMetrics().density;
        ((TextView) findViewById(R.id.textEraserSticker)).setTypeface(FontManager.getInstance().typeface);
        this.blurOptionsLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        this.blurPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.effectHost = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.blurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.blurSeekBar2 = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.blurSeekBar2.setOnSeekBarChangeListener(seekBarListener);
        this.dispersionSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.dispersionSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.blurStrengthSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.blurStrengthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.blurSeekBar3 = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.blurSeekBar3.setOnSeekBarChangeListener(seekBarListener);
        this.effectContainer = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        // The pip button starts hidden and is shown only when fromFrame is non-zero.
        findViewById(R.id.button_pip).setVisibility(8);
        this.previewImage = (ImageView) findViewById(R.id.back_frame);
        this.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameEditorActivity activity = FrameEditorActivity.this;
                activity.returnToFrameList = true;
                // The back control returns to the frame list.
                FrameEditorActivity.updatePatternList(activity, FrameEditorActivity.getFrameList(activity), true);
            }
        });
        this.dialogHelper = new PipSaveHelper(this);
        Bundle extras = getIntent().getExtras();
        String terminalText = extras.getString("selectedImagePath");

        this.blendMode2 = extras.getInt("orientationImage");
        // MAX_SIZE replaces the default of 600. If the extra is absent, getInt returns 0.
        this.maxImageSize = extras.getInt("MAX_SIZE");
        // A failed decode is only logged and leaves frameBitmap null. The null check below then
        // shows an error and closes the screen.
        try {
            this.frameBitmap = ImageUtils.rotate(ImageUtils.decodeSampled(terminalText, this.maxImageSize), this.blendMode2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int fromFrameType = extras.getInt("fromFrame", 0);
        this.fromFrameType = fromFrameType;
        // A non-zero fromFrame replaces the image decoded above. -3 loads an asset bitmap. Any
        // other value decodes the "background" file and rotates it by the same orientation extra,
        // defaulting to 0.
        if (fromFrameType != 0) {
            findViewById(R.id.button_pip).setVisibility(0);
            if (this.fromFrameType == -3) {
                this.frameBitmap = loadAssetBitmap(getFirstCutPath());
            } else {
                int i2 = extras.getInt("orientationImage", 0);
                this.frameBitmap = BitmapFactory.decodeFile(extras.getString(
                        "background"));
                Bitmap rotated = ImageUtils.rotate(this.frameBitmap, i2);

                this.frameBitmap = rotated;

            }
        }
        this.editorMode = true;
        findViewById(R.id.divider2).setVisibility(8);

        Bitmap bitmap2 = this.frameBitmap;
        // Without a bitmap, nothing after this point runs. The screen shows a centered (gravity
        // 17) error toast and finishes before any views or listeners are set up.
        if (bitmap2 == null) {
            Toast toast = Toast.makeText(this.appContext, getString(blackandcolor.photo.editor.color.plash
                    .effect.R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }
        onBitmapApplied(bitmap2);
        WindowManager windowManager = getWindowManager();
        // Display.getSize exists from API 13, matching the TargetApi on this class. Older versions
        // read width and height directly.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            this.canvasWidth = size.x;
            this.canvasHeight = size.y;
        } else {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            this.canvasWidth = defaultDisplay.getWidth();
            this.canvasHeight = defaultDisplay.getHeight();
        }

        this.canvasContainer = (RelativeLayout) findViewById(R.id.layout_pip_main);
        this.scaleFactor = AdSize.j.b(this);
        this.editorView = new FrameCanvasView(this);

        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        para.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        this.canvasContainer.addView(this.editorView, para);
        this.toolFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        this.backInAnimation = AnimationUtils.loadAnimation(this, blackandcolor.photo.editor.color.plash
                .effect.R.anim.slide_right_to_left_for_start);
        this.slideInAnimation2 = AnimationUtils.loadAnimation(this, blackandcolor.photo.editor
                .color.plash.effect.R.anim.slide_right_to_left_for_exit);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this, blackandcolor.photo.editor.color.plash
                .effect.R.anim.slide_left_to_right_for_start);
        this.slideInAnimation = AnimationUtils.loadAnimation(this
                , blackandcolor.photo.editor.color.plash.effect.R.anim.slide_left_to_right_for_exit);

        initEffectTool();
        // No sponsored content is shown once ads have been removed.
        if (PurchaseUtils.isAdsRemoved(this.appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(
                    8);
        } else {
            SponsoredAdLoader.show(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
        initViews();
        setPatternList(listCutFrameItems(), true);

        this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        this.stickerContainer.setOnHierarchyChangeListener(new
                               DecorateChildListener());
        this.bottomContainer = (FrameLayout) findViewById(R.id
                .watermark_view_container);
        this.bottomContainer.bringToFront();
        boolean isOverLay = false;
        // The overlay button, adapter and opacity slider are set up only when there is at least
        // one overlay item. Otherwise currentFilter stays null, which the "_default_overlay"
        // branch checks.
        if (FrameRepository.overlayItems != null && FrameRepository.overlayItems.size() > 0) {
            isOverLay = true;
        }
        LinearLayoutManager layoutManager = null;
        if (isOverLay) {
            ((Button) findViewById(R.id.button_frame_overlay)).setVisibility(View.VISIBLE);
            currentFilter = new SelectableItemAdapter(FrameRepository.overlayItems, this,
                    R.layout.item_overlay_pattern);

            currentFilter.setSelectable(false);
            currentFilter.setShowLabel(true);
            currentFilter.setOnItemSelectedListener(new SelectableItemAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(FrameItem item, int i) {
                    // Tapping the already selected overlay does nothing, so the overlay is not
                    // reloaded.
                    if (FrameEditorActivity.getOverlayAdapter(FrameEditorActivity.this).getSelectedPosition() !=
                            i) {
                        FrameEditorActivity.getOverlayHelper(FrameEditorActivity.this).setOverlay(
                                true, item.source);
                        FrameEditorActivity.getOverlayHelper(FrameEditorActivity.this).refresh();
                        FrameEditorActivity.getOverlayAdapter(FrameEditorActivity.this).setSelectedPosition(i);
                    }
                }
            });
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id
                    .rcv_frame_overlay_list);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(currentFilter);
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

                // Overlay opacity is applied only when the finger lifts, not on every step of the
                // drag.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    FrameEditorActivity.getOverlayHelper(FrameEditorActivity.this).setOverlayAlpha(progress);
                }
            });
        }
        this.layoutPipWaterMark = findViewById(R.id.addTextWaterMarkView);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        ImageView imageView2 = (ImageView) findViewById(R.id.imvNone);
        this.layoutFrame_Overlay = findViewById(R.id.watermarkView);
        RecyclerView mAddWaterMarkRecyclerView = (RecyclerView) findViewById(
                R.id.recyclerView_Watermark);
        mAddWaterMarkRecyclerView.setLayoutManager(linearLayoutManager2);
        stickerList = WatermarkProvider.load(activityRef);
        WatermarkAdapter mAddWaterMarkAdapter = new WatermarkAdapter(this.stickerList,
                this, R.layout.item_watermark);
        mAddWaterMarkAdapter.setSelectable(true);
        mAddWaterMarkAdapter.setShowProBadge(false);
        mAddWaterMarkAdapter.setShowDownload(false);
        // The first watermark starts out selected.
        mAddWaterMarkAdapter.setSelectedPosition(0);
        mAddWaterMarkAdapter.setOnItemSelectedListener(new SelectableItemAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(FrameItem item, int i) {
                mAddWaterMarkAdapter.setSelectedPosition(i);
                FrameEditorActivity.getTextEditor(FrameEditorActivity.this).setEditing(false);
            }
        });
        mAddWaterMarkRecyclerView.setAdapter(mAddWaterMarkAdapter);
        mAddWaterMarkRecyclerView.setItemAnimator(new d.s.c.c_2());
        this.applyCurrentBackground();
        // The "none" button clears the watermark selection (-1) and removes the preview text.
        imageView2.setOnClickListener(view -> {
            mAddWaterMarkAdapter.setSelectedPosition(-1);
            blurPreview.clear();
        });
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.cartoon_filter_transparent);
        LinearLayout seekBarLayout = (LinearLayout) findViewById(R.id
                .cartoon_seek_bar_view);


        final RecyclerView mCartoonRecyclerView = (RecyclerView) findViewById(R.id
                .recyclerView_cartoon);
        mCartoonRecyclerView.setLayoutManager(linearLayoutManager3);
        mCartoonRecyclerView.setHasFixedSize(true);
        // The list starts empty and is filled on a separate thread. The adapter shows no items
        // until that thread has added them.
        final List cartoonItem = new ArrayList<>();
        ArrayList cartoonList = CartoonFilterProvider.getFilters();
        final CartoonFilterAdapter mCartoonAdapter = new CartoonFilterAdapter(cartoonItem, this,
                R.layout.item_cartoon);
        new Thread(new Runnable() {
            @Override
            public void run() {
                cartoonItem.addAll(CartoonFilterProvider.getItems(activityRef));
                mCartoonAdapter.setItems(cartoonItem);
                mCartoonAdapter.g();
            }
        }).start();
        mCartoonAdapter.setSelectable(false);
        mCartoonAdapter.setShowProBadge(false);
        mCartoonAdapter.setShowDownload(false);
        // The cartoon list starts with position 0, no filter, selected.
        mCartoonAdapter.setSelectedPosition(0);
        mCartoonAdapter.setOnItemSelectedListener(new SelectableItemAdapter.OnItemSelectedListener() {
            // Seek bar range depends on the selected cartoon filter; other positions keep the current range
            public final void applyMaxProgress(SeekBar seekBar, int position) {
                int seekbarMaxProgress = 100;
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
            public void onItemSelected(FrameItem item, int i) {
                // Position 0 means no cartoon filter. It hides the slider, cancels any running
                // task and shows the unfiltered frame bitmap again. Nothing is cancelled or
                // redrawn when no task exists.
                if (i == 0) {
                    seekBarLayout.setVisibility(View.GONE);
                    mCartoonAdapter.setSelectedPosition(i);
                    if (FrameEditorActivity.getCurrentEffect(FrameEditorActivity.this) != null && FrameEditorActivity
                            .this.frameBitmap != null) {
                        FrameEditorActivity.getCurrentEffect(FrameEditorActivity.this
                        ).cancel(true);
                        FrameEditorActivity.this.editedBitmap = FrameEditorActivity
                                .this.frameBitmap;
                        FrameEditorActivity.this.editorView.invalidate();
                        return;
                    }
                    return;
                }
                applyMaxProgress(FrameEditorActivity.this.sizeSeekBar, i);
                if (FrameEditorActivity.this.frameBitmap != null) {
                    // The slider is faded in only when it is hidden. It becomes VISIBLE only when
                    // the animation ends.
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
                    mCartoonAdapter.setSelectedPosition(i);
                }
                // The slider is reset to a third of its range, for example 100 when the maximum is
                // 300 or 9 when it is 28. SeekBar does not notify its listener when the progress
                // is set to its current value. So if the last stored value already equals that
                // third, it is nudged up by one to force onProgressChanged and rerun the filter
                // for the new selection.
                int progress = FrameEditorActivity.this.sizeSeekBar.getMax() / 3;
                FrameEditorActivity.this.sizeSeekBar.setProgress(progress);
                if (FrameEditorActivity.getSelectedIndex2(FrameEditorActivity.this) == progress) {
                    FrameEditorActivity.this.sizeSeekBar.setProgress(progress + 1);
                }
                FrameEditorActivity.setSelectedIndex2(FrameEditorActivity.this, progress);
            }
        });
        mCartoonRecyclerView.setAdapter(mCartoonAdapter);
        mCartoonRecyclerView.setItemAnimator(new d.s.c.c_2());
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                // Progress is scaled down by ten before it reaches the filter, for example 90
                // becomes 9 and 28 becomes 2.
                int progress2 = seekBar.getProgress() / 10;
                // Only programmatic changes, such as the reset on selection, start a filter run
                // here. Changes from dragging are applied once in onStopTrackingTouch, so a drag
                // does not start one task per step.
                if (!fromTouch) {
                    if (FrameEditorActivity.getCurrentEffect(
                            FrameEditorActivity.this) == null) {
                        ImageFilter task = new ShowcaseProcessTask(
                                (i.a.a.a.a.k_2) cartoonList.get(mCartoonAdapter.getSelectedPosition()), null);
                        task.start(progress2);
                        FrameEditorActivity.setCurrentEffect(FrameEditorActivity.this, task);
                        return;
                    }
                    // The running task is cancelled before a new one starts, so only the latest
                    // value can update the preview. If that fails, the current task is cancelled
                    // and released, and no new one is kept.
                    try {

                        FrameEditorActivity.getCurrentEffect(FrameEditorActivity.this
                        ).cancel(true);
                        ImageFilter task = new ShowcaseProcessTask(
                                (i.a.a.a.a.k_2) cartoonList.get(mCartoonAdapter.getSelectedPosition()), null);
                        task.start(progress2);
                        FrameEditorActivity.setCurrentEffect(FrameEditorActivity.this, task);
                    } catch (Exception e) {
                        FrameEditorActivity.getCurrentEffect(FrameEditorActivity.this
                        ).cancel(true);
                        FrameEditorActivity.getCurrentEffect(FrameEditorActivity.this
                        ).release();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                // The value applied on release follows the same rules: progress divided by ten,
                // and any running task cancelled and replaced.
                int progress = seekBar.getProgress() / 10;
                if (FrameEditorActivity.getCurrentEffect(FrameEditorActivity
                        .this) == null) {
                    ImageFilter task = new ShowcaseProcessTask(
                            (i.a.a.a.a.k_2) cartoonList.get(mCartoonAdapter.getSelectedPosition()), null);
                    task.start(progress);
                    FrameEditorActivity.setCurrentEffect(FrameEditorActivity.this, task);
                    return;
                }
                FrameEditorActivity.getCurrentEffect(FrameEditorActivity.this
                ).cancel(true);
                ImageFilter task = new ShowcaseProcessTask(
                        (i.a.a.a.a.k_2) cartoonList.get(mCartoonAdapter.getSelectedPosition()), null);
                task.start(progress);
                FrameEditorActivity.setCurrentEffect(FrameEditorActivity.this, task);
            }
        });
        FrameLayout fmlStickerShopContainer = (FrameLayout) findViewById(R.id
                .fml_sticker_shop_container);
        ViewGroup.LayoutParams params = fmlStickerShopContainer.getLayoutParams();
        // The shop container takes the shared panel height and the full width (-1 is
        // MATCH_PARENT).
        params.height = ScreenUtils.getPanelHeight();
        params.width = -1;
        fmlStickerShopContainer.setLayoutParams(params);
        // bringToFront puts a view above its siblings, so these calls set the stacking order.
        // Later calls end up on top, with the fragment container last.
        this.toolFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.decorationScrollView = (HorizontalScrollView) findViewById(R.id
                .pip_footer);

        // The listener removes itself on its first call, so the footer height is recorded once,
        // after layout has measured it. API 16 renamed the removal method.
        this.decorationScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            getToolScroll(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getToolScroll(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        setPatternOffset(FrameEditorActivity.this, getToolScroll(FrameEditorActivity.this).getHeight());
                    }
                }
        );

        this.decorationScrollView.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.fragmentContainerId).bringToFront();
        this.blurHelper = new CollageStateHelper();
        this.stickerManager = new FrameStateStore();
        // Stickers and text are restored only when the activity is recreated from saved state.
        // Both helpers are created just above, so the null checks always pass.
        if (bundle != null) {
            if (this.blurHelper != null) {
                this.blurHelper.restore(this.activityRef, this.stickerContainer, this.fragmentContainerId);
            }
            if (this.stickerManager != null) {
                this.stickerManager.restore(this.activityRef, this.stickerContainer);
            }
        }
        this.frameTransparentPhotoLayout = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);

        this.frameTransparentText = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        SeekBar foreground = (SeekBar) findViewById(R.id
                .skb_pip_foreground);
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
        this.colorLabel = (TextView) findViewById(R.id
                .pip_blur_text_view);
        ((TextView) findViewById(R.id.textView_header)).setTypeface(FontManager.getInstance().typeface);
        this.stickerTextHelper = new StickerTextHelper();
        showShopFragment();
        showFullFragment();

        // Routing by extras. A null or empty selectedSticker opens the tool given by OpenTab,
        // falling back to the frame type. "_default_overlay" opens the overlay panel. Any other
        // sticker value opens the sticker panel.
        int openTab = extras.getInt("OpenTab", -1);
        String selectedSticker = extras.getString("selectedSticker",
                null);
        if (selectedSticker == null || selectedSticker.equals("")) {
            if (openTab == 1) {
                findViewById(R.id.button_pip_motion)
                        .setVisibility(View.VISIBLE);
                showMotionPanel();
            } else if (openTab == 2) {
                findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
                showPipFragment();
            } else if (openTab == 3) {
                applyBlurEffect();
            } else if (openTab == 4) {
                findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
                applyColorSplash();
            } else if (openTab == 5) {
                resetToDefaultMode();
            } else {
                // selectedFrameType defaults to -1, so without the extra the non-zero branch runs
                // and the pip tool opens at position 0.
                int selectedFrameType = extras.getInt("selectedFrameType",
                        -1);
                extras.getString("selectedPackFrame",
                        null);
                if (selectedFrameType != 0) {
                    if (selectedFrameType == 2) {
                        selectPipTool();
                    } else if (selectedFrameType == -2) {
                        showToolPanel(8);
                        updateTransparentLabel(true);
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
                    try {
                        // A previously saved temp.png in the app's private files is added as a
                        // type-3 sticker. If the file is missing, the exception is logged and no
                        // sticker is added.
                        Bitmap bitmap = BitmapFactory.decodeStream(openFileInput("temp.png"));
                        FrameItem frameItem = new FrameItem();
                        frameItem.setBitmap(bitmap);
                        frameItem.setType(3);
                        addSticker(frameItem, 0);
                        this.stickerView.update();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (selectedSticker.equals("_default_overlay")) {
            showToolPanel(0);
            if (this.currentFilter != null) {
                int selectedStickerPos = extras.getInt("selectedStickerPos", -1);
                // The requested overlay position is used only if it lies within the overlay list.
                // Otherwise the panel opens with nothing preselected.
                if (selectedStickerPos >= 0 && FrameRepository.overlayItems != null &&
                        FrameRepository.overlayItems.size() > selectedStickerPos) {
                    FrameItem frameItem = FrameRepository.overlayItems.get(selectedStickerPos);
                    effectTool.setOverlay(true, frameItem.source);
                    effectTool.refresh();
                    this.currentFilter.setSelectedPosition(selectedStickerPos);
                    if (layoutManager != null) {
                        layoutManager.u1(selectedStickerPos);
                    }
                }
            }
        } else {
            showStickerPanel();
        }
        if (FrameRepository.selectedFrame == null) {
            updateTransparentLabel(true);
        }
        // Footer hint: after 500ms the footer scrolls right by the width of one child, then after
        // 1500ms it scrolls back to the left edge (FOCUS_LEFT is 17). It uses child 0 when the
        // overlay button is shown and child 1 otherwise. The delays let the footer be measured
        // first.
        if (FooterHintHelper.shouldShowHint(this)) {
            final LinearLayout layout2 = (LinearLayout) findViewById(R.id
                    .square_footer_inner_container);
            final boolean hasOverLayFinal = isOverLay;
            this.decorationScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getToolScroll(FrameEditorActivity.this).scrollTo(layout2
                            .getChildAt(!hasOverLayFinal ? 1 : 0).getMeasuredWidth(), 0);
                }
            }, 500);
            this.decorationScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getToolScroll(FrameEditorActivity.this).fullScroll(17);
                }
            }, 1500);
        }
        setupViews();
    }

    /**
     * Every view added to the sticker container is cast to DecorateView, so adding any other view
     * type throws ClassCastException. Each one gets the current matrix applied when a touch on it
     * ends.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    item.applyMatrix(computeMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

}
