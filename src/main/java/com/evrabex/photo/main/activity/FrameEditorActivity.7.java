package com.evrabex.photo.main.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.evrabex.photo.widgets.CircleSizePaint;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import blackandcolor.photo.editor.color.plash.effect.R;

import photoeditor.base.app.lib.adapter.SelectableItemAdapter;
import photoeditor.base.app.lib.feature.collage.CollageStateHelper;
import photoeditor.base.app.lib.feature.decorate.DecorateManager;
import photoeditor.base.app.lib.feature.dispersion.DispersionEditor;
import photoeditor.base.app.lib.feature.frame.EraserTool;
import photoeditor.base.app.lib.feature.frame.FrameAdapter;
import photoeditor.base.app.lib.feature.frame.FrameEditorListener;
import photoeditor.base.app.lib.feature.frame.FrameItem;
import photoeditor.base.app.lib.feature.frame.FrameOverlayView;
import photoeditor.base.app.lib.feature.frame.FrameStateStore;
import photoeditor.base.app.lib.feature.sticker.StickerTextHelper;
import photoeditor.base.app.lib.feature.sticker.filter.StickerFilterListener;
import photoeditor.base.app.lib.feature.util.ImageUtils;
import photoeditor.base.app.lib.fragment.AdjustFragment;
import photoeditor.base.app.lib.fragment.BlurFragment;
import photoeditor.base.app.lib.fragment.BrushFragment;
import photoeditor.base.app.lib.fragment.FrameDrawer;
import photoeditor.base.app.lib.permission.PermissionHelper;
import photoeditor.base.app.lib.task.ImageFilter;
import photoeditor.base.app.ui.text.TextWatermarkController;
import photoeditor.base.app.util.DebugLog;
import photoeditor.base.app.util.PipSaveHelper;
import photoeditor.base.app.util.PrefsStore;

import imagelayer.core.sticker.view.layer.EditorLayer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame editing screen; holds the bitmaps, panels and tools for frames, stickers, blur and eraser,
 * and receives frame editor callbacks.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements FrameEditorListener {
    public static final int[] PRESET_SIZES;
    public FrameStateStore stickerManager;
    public StickerTextHelper brushEditor;
    public FrameLayout stickerContainer;
    public FrameLayout bottomContainer;
    public SelectableItemAdapter colorController;
    public CollageStateHelper blurHelper;
    public ViewFlipper toolFlipper;
    public LinearLayout bottomPanel;
    public FrameDrawer frameDrawerTool;
    public List<FrameItem> stickerList;
    public SeekBar opacitySeekBar;
    public TextWatermarkController blurPreview;
    public EraserTool eraserView;
    public boolean hasPendingEdit;
    public FrameOverlayView stickerView;
    public ImageFilter bitmapCache;
    public RelativeLayout blurOptionsLayout;
    public LinearLayout blurPanel;
    public RelativeLayout effectHost;
    public SeekBar blurSeekBar;
    public SeekBar blurSeekBar2;
    public SeekBar sizeSeekBar2;
    public SeekBar alphaSeekBar;
    public SeekBar hardnessCutSeekBar;
    public SeekBar dispersionSeekBar;
    public SeekBar blurStrengthSeekBar;
    public TextView hardnessCountText;
    public StickerFilterListener colorListener;
    public CircleSizePaint circlePaint;
    public Bitmap backupBitmap;
    public ImageButton undoButton;
    public LinearLayout bottomContainer2;
    public int activeIndex;
    public LinearLayout colorPanel;
    public String[] menuTitles;
    public int fromFrameType;
    public LinearLayout effectPanel;
    public ImageView previewImage;
    public ImageButton eraseButton;
    public Bitmap originalBitmap;
    public ImageButton cancelButton;
    public Bitmap overlayBitmap;
    public ImageButton applyButton;
    public FrameAdapter frameAdapter;
    public Bitmap frameBitmap;
    public View overlayView2;
    public Bitmap editedBitmap;
    public PipSaveHelper dialogHelper;
    public DecorateManager blendEngine;
    public DispersionEditor dispersionEditor;
    public ImageEditorView editorView;
    public BrushFragment brushFragment;
    public AdjustFragment adjustFragment;
    public Bitmap maskBitmap;
    public Animation slideOutAnimation;
    public Bitmap blurredBitmap;
    public BlurFragment blurFragment;
    public int maxImageSize = 600;
    public int gridColumns = 4;
    public int actionOpenFrame = 3;
    public FragmentActivity activityRef = this;
    public Context appContext = this;
    public int blendMode = 2;
    public Matrix baseMatrix = new Matrix();
    public Matrix cropMatrix = new Matrix();
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;
    public int currentLayerIndex = -1;
    public SelectableItemAdapter currentFilter = null;
    public boolean isBusy = false;
    public boolean hasSaved = false;
    public boolean showPreview = true;
    public boolean animateList = true;
    public ArrayList<View> stickerViews = new ArrayList<>();

    @Override
    public void onDestroy() {
        // editedBitmap can be the same object as frameBitmap, so after this recycle any other
        // reference to it points at a recycled bitmap; showBlurFragment checks isRecycled for that
        // reason.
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


    public void onEditStickerBtnClick(View v) {
        RelativeLayout relativeLayout;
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
                bottomPanel.setVisibility(View.VISIBLE);
                relativeLayout = effectHost;
                break;


            case R.id.btn_frame_hair_color:
                openFilterPanel();
                return;

            case R.id.btn_frame_hair_color_back:
                closeFilterPanel();
                return;

            case R.id.btn_motion_blur_sticker_done:
                bottomPanel.setVisibility(View.VISIBLE);
                relativeLayout = blurOptionsLayout;
                break;

            case R.id.btn_sticker_blur:
                openBlurPanel();
                return;

            case R.id.btn_sticker_eraser:
                startEraser();
                return;

            case R.id.btn_sticker_focal_zoom:
                bottomPanel.setVisibility(View.GONE);
                effectHost.setVisibility(View.VISIBLE);

                // Focal zoom values are used as progress directly, without scaling.
                dispersionSeekBar.setProgress(stickerView.getFocalZoomHorizontal());
                blurStrengthSeekBar.setProgress(stickerView.getFocalZoomVertical());
                return;

            case R.id.btn_sticker_motion_blur:
                bottomPanel.setVisibility(View.GONE);
                blurOptionsLayout.setVisibility(View.VISIBLE);

                int progress = (int) (stickerView.getMotionBlurDistance() * 1f);
                // SeekBar clamps progress to the max in effect when it is set, so a value above
                // the current max is cut down before setMax(100) runs.
                blurSeekBar.setProgress(progress);
                blurSeekBar.setMax(100);

                progress = (int) (stickerView.getMotionBlurAngle() * 1f);
                blurSeekBar2.setProgress(progress);
                blurSeekBar2.setMax(100);

                return;

            case R.id.btn_sticker_skew:
                showStickerEditor();
                return;

            case R.id.btn_sticker_transparent:
                showAlphaPanel();
                return;

            case R.id.btn_transparent_sticker_done:
                closeMaskPanel();
                return;

            case R.id.resetSkew:
                frameAdapter.reset();

                return;
            default:
                return;
        }
        // Reached only by the focal zoom and motion blur done buttons, which break out of the
        // switch to hide their own panel after the bottom panel is shown again; every other case
        // returns.
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets the request code and results after the framework has handled them.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Fields are created here when still null, so restore works even if nothing set them
        // earlier.
        if (this.blurHelper == null) {
            this.blurHelper = new CollageStateHelper();
        }
        if (this.stickerManager == null) {
            this.stickerManager = new FrameStateStore();
        }
        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout)findViewById(R.id.sticker_view_container);
            // Brought to the front so the sticker views draw above the editor content.
            this.stickerContainer.bringToFront();
        }
        if (this.bottomContainer == null) {
            this.bottomContainer = (FrameLayout)findViewById(R.id.watermark_view_container);
            this.bottomContainer.bringToFront();
        }
        if (this.blurHelper != null) {
            this.blurHelper.restore(this.activityRef, savedState, this.stickerContainer, this.fragmentContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Skipped when there is no helper, so nothing is written for it and restore finds no
        // entries.
        if (this.blurHelper != null) {
            this.blurHelper.save(outState, this.stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.bitmapCache != null) {
            // Runs on every stop, not only when finishing, so the work held by bitmapCache is
            // stopped whenever the activity leaves the screen.
            this.bitmapCache.stop(true);
        }
    }

    public final void bindClickListeners() {
        this.undoButton.setOnClickListener(v -> onBackPressed());
        this.bottomContainer2.setOnClickListener(v -> {
            // Each panel sets one eraser mode (2, 3 or 4) and selects exactly one of the three
            // buttons. Only eraserView is null-checked; the buttons must already be bound.
            if (FrameEditorActivity.this.eraserView != null) {
                FrameEditorActivity.this.eraserView.setMode(2);
            }
            FrameEditorActivity.this.eraseButton.setSelected(true);
            FrameEditorActivity.this.cancelButton.setSelected(false);
            FrameEditorActivity.this.applyButton.setSelected(false);
        });
        this.colorPanel.setOnClickListener(v -> {
            if (FrameEditorActivity.this.eraserView != null) {
                FrameEditorActivity.this.eraserView.setMode(3);
            }
            FrameEditorActivity.this.eraseButton.setSelected(false);
            FrameEditorActivity.this.applyButton.setSelected(false);
            FrameEditorActivity.this.cancelButton.setSelected(true);
        });
        this.effectPanel.setOnClickListener(v -> {
            FrameEditorActivity.this.eraseButton.setSelected(false);
            FrameEditorActivity.this.applyButton.setSelected(true);
            FrameEditorActivity.this.cancelButton.setSelected(false);
            if (FrameEditorActivity.this.eraserView != null) {
                FrameEditorActivity.this.eraserView.setMode(4);
            }
        });
    }


    public final void selectFilter(FrameItem item, int selectedFilterIndex) {

        if (animateList) {
            if (selectedFilterIndex == 0) {
                colorListener = new StickerFilterListener(this);
                colorListener.setCallback(new StickerFilterListener.Callback() {

                    @Override
                    public void onLoad() {
                        getPatternAdapter(FrameEditorActivity.this).setSelectedPosition(0);

                        Bitmap bmpTemp = BitmapFactory.decodeFile(getPatternListener(FrameEditorActivity.this).imagePath);
                        // Rotation uses the current blend mode value.
                        bmpTemp = ImageUtils.rotate(bmpTemp, getBlendMode(FrameEditorActivity.this));
                        // Both fields share the decoded and rotated bitmap, as in the asset branch
                        // below.
                        editedBitmap = bmpTemp;
                        frameBitmap = bmpTemp;
                        redrawPatternLayer(FrameEditorActivity.this, -1, null, null);
                        FrameEditorActivity.setPreviewEnabled(FrameEditorActivity.this,true);
                    }

                    @Override
                    public void onStart() {
                        getEditorConfig(FrameEditorActivity.this).show();
                    }

                    @Override
                    public void onFinish() {
                        getEditorConfig(FrameEditorActivity.this).hide();
                    }
                });
                // The gallery result is handled through colorListener's callback, which sets the
                // pattern to position 0 and redraws with index -1.
                pickImageFromGallery(1);
            } else {
                animateList = false;
                // Position 0 is the gallery entry, so titles start at position 1; position 3 lists
                // the frames of menuTitles[2]. Clearing animateList makes the next tap load a
                // frame from that list instead.
                List<FrameItem> frames = listCutFrames(menuTitles[selectedFilterIndex - 1]);
                setPatternList(frames, false);
            }
        } else {
            // Both fields point at the same bitmap until something replaces editedBitmap.
            frameBitmap = loadAssetBitmap(item.getAssetPath());
            editedBitmap = frameBitmap;
            colorController.setSelectedPosition(selectedFilterIndex);
            setFrameBitmaps(selectedFilterIndex, null, null);
            updateTransparentLabel(true);
        }
    }


    public final void addStickerViewsToContainer() {
        for (int i10 = 0; i10 < stickerViews.size(); i10++) {
            // addView appends, so later views in the list are drawn above earlier ones. A view
            // that already has a parent makes addView throw.
            this.stickerContainer.addView(stickerViews.get(i10));
        }
    }

    public final void bindSeekBars() {
        this.sizeSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(getPatternDrawer(FrameEditorActivity.this)!=null) {
                    // The eraser size scales to at most a fifth of the content width, divided as
                    // integers before the cast; a width of 1080 px gives 216. The circle preview
                    // and the saved preference get the raw progress, not the scaled size.
                    getPatternDrawer(FrameEditorActivity.this).setSizeEraser((int) FrameEditorActivity.this.interpolate(progress, 0.0f, (float) (getStickerView(FrameEditorActivity.this).contentView.getWidth() / 5)));
                    getValueLabel(FrameEditorActivity.this).setText("" + progress);
                    getSizePaint(FrameEditorActivity.this).setSize(progress);
                    PrefsStore.saveInt(FrameEditorActivity.this,"sizeEraserSticker",progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(getPatternDrawer(FrameEditorActivity.this)!=null) {
                    getSizePaint(FrameEditorActivity.this).setShow(true);
                    // Seeds the circle preview from the drawer's current values so it is right
                    // before the first progress change.
                    getSizePaint(FrameEditorActivity.this).setHardness(getPatternDrawer(FrameEditorActivity.this).getHardness());
                    getSizePaint(FrameEditorActivity.this).setSize(getPatternDrawer(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the preview without the null check used in the other callbacks.
                getSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        this.hardnessCutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(getPatternDrawer(FrameEditorActivity.this)!=null) {
                    // Hardness is passed through unscaled, unlike the size bar above, and saved on
                    // every change.
                    getPatternDrawer(FrameEditorActivity.this).setHardnessEraser(progress);
                    getSecondaryValueLabel(FrameEditorActivity.this).setText("" + progress);
                    getSizePaint(FrameEditorActivity.this).setHardness(progress);
                    PrefsStore.saveInt(FrameEditorActivity.this,"hardnessEraser",progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(getPatternDrawer(FrameEditorActivity.this)!=null) {
                    getSizePaint(FrameEditorActivity.this).setShow(true);
                    getSizePaint(FrameEditorActivity.this).setHardness(getPatternDrawer(FrameEditorActivity.this).getHardness());
                    getSizePaint(FrameEditorActivity.this).setSize(getPatternDrawer(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        // Opacity and alpha bars share one listener, which must tell them apart by the SeekBar it
        // receives.
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.alphaSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }


    public void showBlurFragment(String type, Bitmap bitmap, Bitmap maskBitmap) {
        FrameLayout fl = (FrameLayout) findViewById(R.id.blur_fragment_container);
        fl.bringToFront();
        // The fragment is looked up by tag and reused; type, mask and the eraser listener are
        // applied only when it is first created, and a reused fragment only gets its listener and
        // source bitmap reset.
        this.blurFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (this.blurFragment == null) {
            this.blurFragment = BlurFragment.newInstance(type);
            this.blurFragment.setListener(this.pipListener);
            if (type.equalsIgnoreCase("eraser_sticker")) {
                this.blurFragment.setStickerView(this.stickerView);
                this.blurFragment.setOffset(this.editorView.getOffsetX(), this.editorView.getOffsetY());
                // Replaces the pipListener set above, so eraser fragments report only to this
                // listener.
                this.blurFragment.setListener(new BlurFragment.Listener() {
                    @Override
                    public void onCancel() {
                        // Both cancel and apply clear the holder's source bitmap before the
                        // transaction; apply first disables the eraser and hands the result to the
                        // frame data.
                        getLayerHolder(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.m(getLayerHolder(FrameEditorActivity.this));
                        transaction.f();
                    }

                    @Override
                    public void onApply(Bitmap bitmap) {
                        setEraserEnabled(FrameEditorActivity.this, false);
                        getFrameData(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        getLayerHolder(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.m(getLayerHolder(FrameEditorActivity.this));
                        transaction.f();
                    }
                });
            }
            if (maskBitmap != null) {
                this.blurFragment.setMaskBitmap(maskBitmap);
            }
            this.blurFragment.setSourceBitmap(bitmap);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.c(R.id.blur_fragment_container, this.blurFragment, "blur_fragment");
            transaction.g();
            return;
        }
        this.blurFragment.setListener(this.pipListener);
        // The edited bitmap is only reused in blend modes 0 and 2; otherwise the frame bitmap is shown
        if (this.editedBitmap == null || this.editedBitmap.isRecycled() || !(this.blendMode == 0 || this.blendMode == 2)) {
            this.blurFragment.setSourceBitmap(this.frameBitmap);
        } else {
            this.blurFragment.setSourceBitmap(this.editedBitmap);
        }
    }

    /**
     * Renders frameBitmap with brushEditor before the fragment is made visible.
     */
    public void refreshResult() {
        this.frameDrawerTool.render(this.frameBitmap, this.brushEditor);
        setPipFragmentVisible(true);
    }

    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // Rendering runs in the background; the views it touches are changed only in
            // onPostExecute.
            return FrameEditorActivity.this.editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The container is emptied and the frame data cleared before any pending views are
            // applied, and the rendered bitmap is handed over last.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            FrameEditorActivity.setFrameData(FrameEditorActivity.this,null);
            if (!getPendingViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.applyPendingViews(FrameEditorActivity.this);
            }
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    public class FilterProcessTask extends ImageFilter<Object, Object, Object> {
        public int processedIndex;
        public final WeakReference<EditorLayer> targetRef;

        public FilterProcessTask(EditorLayer layer) {
            // Held weakly so a queued task does not keep the layer alive; if it has been
            // collected, the work is skipped.
            this.targetRef = new WeakReference<>(layer);
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // A non-null params must hold an Integer at index 0; an empty array throws here.
                // Null params means index 0.
                this.processedIndex = (Integer) params[0];
            } else {
                this.processedIndex = 0;
            }
            // Checked after the index is read, so a cancelled task still records processedIndex
            // but changes nothing.
            if (isCancelled()) {
                DebugLog.log("isCancelled");
                return null;
            }
            EditorLayer layer = this.targetRef.get();
            if (layer != null) {
                FrameEditorActivity.applyStickerChange(FrameEditorActivity.this, layer, this.processedIndex, false);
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
            if (isCancelled()) {
                onCancelled();
            }
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // editedBitmap is replaced here with a fresh render after the change is published, not
            // in doInBackground.
            FrameEditorActivity.this.editedBitmap = getBackgroundTool(FrameEditorActivity.this).render();
        }
    }

}
