package com.evrabex.photo.main.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import blackandcolor.photo.editor.color.plash.effect.R;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import app.editor.core.features.adapter.SelectableItemAdapter;
import app.editor.core.features.fragments.EffectFragment;
import app.editor.core.features.fragments.FrameDrawerFragment;
import app.editor.core.features.fragments.GlitchFragment;
import app.editor.core.features.fragments.PipFragment;
import app.editor.core.features.picker.color.ColorPicker;
import app.editor.core.features.pip.blur.ImageUtils;
import app.editor.core.features.pip.decoration.DecorationItem;
import app.editor.core.features.pip.effects.filter.StickerFilterListener;
import app.editor.core.features.pip.sticker.CutoutView;
import app.editor.core.features.pip.sticker.EraserTool;
import app.editor.core.features.pip.sticker.FrameEditorListener;
import app.editor.core.features.pip.sticker.FrameOverlayView;
import app.editor.core.utils.PipSaveHelper;
import app.editor.core.utils.PreferenceHelper;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements FrameEditorListener {
    public static final int[] PRESET_SIZES;
    public static final int[] colorIds;
    public Animation backOutAnimation;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public SelectableItemAdapter colorController;
    public RecyclerView toolRecyclerView;
    public ViewFlipper toolFlipper;
    public FrameLayout editorContainer;
    public HorizontalScrollView decorationScrollView;
    public LinearLayout bottomPanel;
    public LinearLayout cutoutPanel;
    public RelativeLayout decorationLayout;
    public FrameDrawerFragment frameDrawerTool;
    public LinearLayout filterPanel;
    public LinearLayout alphaPanel;
    public ColorPicker colorPicker;
    public EraserTool eraserView;
    public boolean isFrameChanged;
    public FrameOverlayView stickerView;
    public RelativeLayout headerLayout;
    public LinearLayout blurPanel;
    public RelativeLayout contentLayout;
    public SeekBar opacitySeekBar;
    public SeekBar intensitySeekBar;
    public SeekBar sizeSeekBar2;
    public SeekBar blurSeekBar3;
    public SeekBar hardnessCutSeekBar;
    public SeekBar featherSeekBar;
    public SeekBar brushSizeSeekBar;
    public StickerFilterListener colorListener;
    public Bitmap overlayBitmap;
    public int fromFrameType;
    public ImageButton eraseButton;
    public ImageButton cancelButton;
    public ImageButton applyButton;
    public CutoutView cutoutView;
    public Bitmap originalBitmap;
    public View overlayView;
    public View maskView;
    public Bitmap editedBitmap;
    public int selectedLayoutIndex;
    public PipSaveHelper saveHelper;
    public Matrix imageMatrix;
    public int selectedEffectIndex;
    public GlitchFragment glitchFragment;
    public EditorView editorView;
    public PipFragment pipFragment;
    public Animation backInAnimation;
    public Animation forwardOutAnimation;
    public Animation forwardInAnimation;
    public int maxImageSize = 600;
    public int columnCount = 4;
    public FragmentActivity activityRef = this;
    public int imageMode = 2;
    public Matrix stickerMatrix = new Matrix();
    public int pipIndex = 0;
    public int lastOpacity = -1;
    public int activeIndex = -1;
    public boolean isCutting = false;
    public boolean isBackgroundChanged = false;
    public boolean alphaEditing = false;
    public boolean isBlurMode = false;
    public boolean hasSaved = false;
    public boolean editorMode = true;
    public Map<FrameOverlayView, Bitmap> stickerBitmaps = new HashMap<>();

    public class LoadBlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // Renders the editor off the main thread.
            return FrameEditorActivity.this.editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread. The sticker container is emptied and the
            // frame data reset before the pending views are reapplied, and those are only
            // reapplied when there are any. The rendered bitmap is set last.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            FrameEditorActivity.setFrameData(FrameEditorActivity.this, null);
            if (!FrameEditorActivity.getPendingViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.applyPendingViews(FrameEditorActivity.this);
            }
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection connection;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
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

    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorationItem item) {
                    item.applyMatrix(FrameEditorActivity.this.getEditorMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public final void showGlitchFragment() {
        EffectFragment.EffectCallback callback = new EffectFragment.EffectCallback() {
            @Override
            public void onCancel() {
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this));
                // The callbacks may fire after the activity state is saved.
                // commitAllowingStateLoss lets the removal go through instead of throwing.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onApply(Bitmap bitmap) {
                // The result is handed to the editor before the fragment is removed and
                // onEffectApplied runs.
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this));
                transaction.commitAllowingStateLoss();
                FrameEditorActivity.onEffectApplied(FrameEditorActivity.this);
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // An existing fragment found by its tag is reused, so repeated calls never stack a second
        // copy. The new callback and the current source bitmap are handed to it anyway, so it acts
        // on this call's state.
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
        return originalBitmap;
    }

    public void onPipBitmapChanged(Bitmap bitmap) {}

    public final void showPipFragment() {
        // The tool flipper is moved to the main menu page and the effect selection is cleared
        // before the fragment appears.
        showToolPage(8);
        selectedEffectIndex = -1;
        EffectFragment.EffectCallback callback = new EffectFragment.EffectCallback() {
            @Override
            public void onCancel() {
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getPipFragment(FrameEditorActivity.this));
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getPipFragment(FrameEditorActivity.this));
                transaction.commitAllowingStateLoss();
                FrameEditorActivity.onEffectApplied(FrameEditorActivity.this);
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // An existing fragment is reused in the same way as in showGlitchFragment.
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

    public final void closeBlurPanel() {
        hasSaved = false;
        bottomPanel.setVisibility(View.VISIBLE);
        blurPanel.setVisibility(View.GONE);
    }

    public final void applyStickerColor() {
        // Does nothing until both the sticker view and the colour picker exist.
        if (stickerView != null && colorPicker != null)
            colorPicker.setColorIndex(stickerView.getColorStickerIndex());
    }

    public final void closeMaskPanel() {
        alphaEditing = false;
        bottomPanel.setVisibility(View.VISIBLE);
        alphaPanel.setVisibility(View.GONE);
    }

    public final void scrollToPendingTool(int toolType) {
        // Resets the colour selection to the first item and scrolls the list to the top, only when
        // fromFrameType is -2.
        if (fromFrameType == -2) {
            colorController.setSelectedIndex(0);
            toolRecyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Does nothing when no eraser is open, so a second call is harmless. applyChanges runs whether
     * the result is kept or not. The sticker alpha is copied back before the eraser view is
     * removed and the field is cleared, so the next startEraser builds a fresh EraserTool.
     */
    public final void finishEraser(boolean keepResult) {
        if (eraserView == null) {
            return;
        }
        if (keepResult) {
            stickerView.setBitmapSticker(eraserView.getSourceBitmap());
            stickerView.setTransform(0f, 0f, 0, 0, 0);
        }
        eraserView.applyChanges();

        this.refreshStickers();
        stickerView.setBitmapAlpha(eraserView.getBitmapAlpha());
        editorContainer.removeView(eraserView);
        eraserView = null;
        decorationLayout.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        // Outside editor mode, playback is paused on close, matching the call in startEraser.
        if (!this.editorMode) {
            pauseMediaPlayer();
        }
    }

    // Pages 0..7 belong to the tool buttons; page 8 is the main menu.
    public void showToolPage(int page) {
        if (toolFlipper == null) {
            return;
        }
        int displayedChild = toolFlipper.getDisplayedChild();
        if (page == 0) {
            selectToolButton(0);
            if (displayedChild == 0) {
                return;
            }
            toolFlipper.setInAnimation(backInAnimation);
            toolFlipper.setOutAnimation(backOutAnimation);
            toolFlipper.setDisplayedChild(0);
        } else if (page == 1) {
            selectToolButton(1);
            if (displayedChild == 1) {
                return;
            }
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
            // Pages 2 to 7 animate backwards when coming from the main menu and forwards
            // otherwise. Page 1 animates forwards only from page 0. Page 0 always animates
            // backwards.
            if (displayedChild == 8) {
                toolFlipper.setInAnimation(backInAnimation);
                toolFlipper.setOutAnimation(backOutAnimation);
            } else {
                toolFlipper.setInAnimation(forwardInAnimation);
                toolFlipper.setOutAnimation(forwardOutAnimation);
            }
            toolFlipper.setDisplayedChild(page);
        } else if (page == 8) {
            // The main menu highlights no tool button and animates forwards.
            selectToolButton(-1);
            if (displayedChild != 8) {
                toolFlipper.setInAnimation(forwardInAnimation);
                toolFlipper.setOutAnimation(forwardOutAnimation);
                toolFlipper.setDisplayedChild(8);
            }
        }
    }

    public final void finishCutout(boolean keepResult) {
        CutoutView cutout = this.cutoutView;
        if (cutout == null) {
            return;
        }
        // Keeping the result replaces the sticker source and resets its transform to zero.
        if (keepResult) {
            stickerView.setStickerSource(cutout.getSourceBitmap());
            stickerView.setTransform(0f, 0f, 0, 0, 0);
        }
        // Opacity is reset to fully opaque even when the cutout is discarded. isCutting is cleared
        // only after the view is gone.
        stickerView.setBitmapAlpha(255);
        editorContainer.removeView(this.cutoutView);
        this.cutoutView = null;
        cutoutPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        isCutting = false;
    }

    public final void selectToolButton(int toolIndex) {
        // The eleven buttons are looked up once, on first use, and cached in this order.
        // selectToolButton and PRESET_SIZES rely on the same indexes.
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
        // toolButtons and PRESET_SIZES, because the previously active button gets its PRESET_SIZES
        // drawable and the dimmed text colour back.
        if (activeIndex >= 0) {
            Button toolButton = toolButtons[activeIndex];
            toolButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, PRESET_SIZES[activeIndex]), null, null);
            toolButton.setTextColor(ContextCompat.getColor(this, R.color.black_30));
        }
        // The new button only gets its colorIds drawable when the index is inside colorIds.
        // Passing -1 clears the highlight, and activeIndex still records the value.
        if (toolIndex >= 0 && toolIndex < colorIds.length) {
            toolButtons[toolIndex].setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, colorIds[toolIndex]), null, null);
        }
        activeIndex = toolIndex;
    }

    public final void closeFilterPanel() {
        // Clears blur mode and swaps the filter panel back for the bottom panel.
        isBlurMode = false;
        bottomPanel.setVisibility(View.VISIBLE);
        filterPanel.setVisibility(View.GONE);
    }

    public void setPipFragmentVisible(boolean visible) {
        // Each transaction runs only when the fragment is in the other state, so no redundant show
        // or hide is committed. The effect container is raised afterwards in either case.
        if (visible && frameDrawerTool.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(frameDrawerTool);
            transaction.commit();
        }
        if (!visible && frameDrawerTool.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(frameDrawerTool);
            transaction.commit();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * hasSaved is set here and cleared in closeBlurPanel. The slider starts from the sticker's
     * current blur.
     */
    public final void openBlurPanel() {
        hasSaved = true;
        bottomPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.VISIBLE);
        blurSeekBar3.setProgress(ImageUtils.getBlurProgress(stickerView.getBlurSticker()));
    }

    public final void refreshStickers() {
        // Only FrameOverlayView children are refreshed. Other children are skipped.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof FrameOverlayView) {
                ((FrameOverlayView) child).refresh();
            }
        }
    }

    public final void openMaskPanel() {
        // alphaEditing stays true until closeMaskPanel hides the panel again.
        alphaEditing = true;
        bottomPanel.setVisibility(View.GONE);
        alphaPanel.setVisibility(View.VISIBLE);
    }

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
        // The dialog cannot be dismissed, so the request is always resolved by proceed or cancel.
        builder.setCancelable(false);
        builder.setMessage(R.string.permission_write_storage_rationale);
        builder.show();
    }

    public final void startEraser() {
        // The eraser starts from the current sticker opacity, matrix and editor view. The bottom
        // panel is made INVISIBLE rather than GONE.
        isBackgroundChanged = true;
        eraserView = null;
        eraserView = new EraserTool(this, stickerView);
        eraserView.setBitmapAlpha(stickerView.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(eraserListener);

        eraserView.setPipMatrix(imageMatrix);

        eraserView.setPipView(editorView);

        // The runnable is posted before eraserView is added below. It loads the saved size and
        // hardness, defaulting to 50 each. The eraser size is scaled against a fifth of the
        // sticker image width, using integer division: a 1000 px wide image gives an upper bound
        // of 200.
        eraserView.postDelayed(() -> {
            eraseButton.setSelected(true);
            applyButton.setSelected(false);
            cancelButton.setSelected(false);
            int eraserSize = PreferenceHelper.getInt(FrameEditorActivity.this, "sizeEraserSticker", 50);
            int eraserHardness = PreferenceHelper.getInt(FrameEditorActivity.this, "hardnessEraser", 50);
            sizeSeekBar2.setProgress(eraserSize);
            hardnessCutSeekBar.setProgress(eraserHardness);
            eraserView.setSizeEraser((int) interpolate(eraserSize, 0.0F,
                    stickerView.pipImage.getWidth() / 5));
            eraserView.setHardnessEraser(eraserHardness);
        }, 50L);
        editorContainer.addView(eraserView);
        clearStickerSelection();
        decorationLayout.setVisibility(View.VISIBLE);
        decorationLayout.bringToFront();
        bottomPanel.setVisibility(View.INVISIBLE);
        if (!this.editorMode) {
            startPlaybackIfIdle();
        }
    }

    public final void showDecorationBar() {
        // Acts only while the bar is moved off its resting place. It is first placed one bar
        // height below with no duration, then slides up to 0 together with the tool flipper over
        // 200 ms.
        if (decorationScrollView.getTranslationY() != 0.0F) {
            // slide the decoration bar in from below
            decorationScrollView.animate().translationY(decorationScrollView.getHeight()).setDuration(0L).start();
            decorationScrollView.animate().translationY(0.0F).setDuration(200L).start();
            toolFlipper.animate().translationY(0.0F).setDuration(200L).start();

            int decoration = R.id.rlt_pip_decoration_line;
            findViewById(decoration).setVisibility(View.VISIBLE);

        }
    }

}
