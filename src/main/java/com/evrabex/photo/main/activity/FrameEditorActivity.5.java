package com.evrabex.photo.main.activity;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import blackandcolor.photo.editor.color.plash.effect.R;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.main.cut.CutActivity;
import com.evrabex.photo.widgets.CircleSizePaint;

import editor.base.app.dialogs.PipSaveHelper;
import editor.base.app.modules.common.decorate.DecorateManager;
import editor.base.app.modules.common.dispersion.DispersionEditor;
import editor.base.app.modules.common.gallery.GalleryHelper;
import editor.base.app.modules.common.gallery.picker.StickerFilterListener;
import editor.base.app.modules.common.sticker.EraserTool;
import editor.base.app.modules.common.sticker.FrameEditorListener;
import editor.base.app.modules.common.sticker.FrameItem;
import editor.base.app.modules.common.sticker.FrameOverlayView;
import editor.base.app.modules.common.sticker.FrameStateStore;
import editor.base.app.modules.common.sticker.StickerEditor;
import editor.base.app.modules.common.text.CollageStateHelper;
import editor.base.app.modules.common.text.DecorateItem;
import editor.base.app.modules.common.utils.EditorUtils;
import editor.base.app.modules.common.utils.EventLogger;
import editor.base.app.modules.common.utils.ShopCache;
import editor.base.app.modules.fragments.AdjustFragment;
import editor.base.app.modules.fragments.BlurFragment;
import editor.base.app.modules.fragments.BrushFragment;
import editor.base.app.modules.fragments.BrushesFragment;
import editor.base.app.modules.fragments.EffectLoader;
import editor.base.app.modules.fragments.FrameDrawerTool;
import editor.base.app.modules.fragments.PreviewFragment;
import editor.base.app.modules.frame.FrameSaveHelper;
import editor.base.app.modules.navigation.NavigationHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements FrameEditorListener {

    public FrameLayout effectContainer;
    public FrameLayout editorContainer;
    public RelativeLayout decorationLayout;
    public LinearLayout blurPanel;
    public LinearLayout filterPanel;
    public RelativeLayout blurOptionsLayout;
    public SeekBar blurSeekBar3;
    public SeekBar blurSeekBar2;
    public SeekBar sizeSeekBar2;
    public SeekBar hardnessCutSeekBar;
    public SeekBar blurSeekBar;
    public TextView valueLabel;
    public TextView hardnessCountText;
    public SeekBar opacitySeekBar;
    public EraserTool eraserView;
    public String[] menuTitles;
    public int maxImageSize = 600;
    public int gridColumns = 4;
    public ViewFlipper toolFlipper;
    public LinearLayout bottomPanel;
    public FrameOverlayView currentSticker;
    public LinearLayout alphaPanel;
    public LinearLayout adjustLayout;
    public StickerFilterListener colorListener;
    public int actionOpenFrame = 3;
    public CircleSizePaint circlePaint;
    public LinearLayout bottomContainer2;
    public ImageButton undoButton;
    public LinearLayout colorPanel;
    public LinearLayout effectPanel;
    public ImageButton applyButton;
    public ImageButton eraseButton;
    public ImageButton cancelButton;
    public int lastOpacity;
    public ImageEditorView editorView;
    public BrushFragment brushFragment;
    public FrameSaveHelper blendFragment;
    public DispersionEditor dispersionEditor;
    public BlurFragment blurFragment;
    public BrushesFragment brushesFragment;
    public FrameOverlayView stickerView;
    public int currentLayerIndex;
    public FrameStateStore stickerManager;
    public DecorateManager blendEngine;
    public FrameDrawerTool frameDrawerTool;
    public AdjustFragment adjustFragment;
    public PreviewFragment previewFragment;
    public StickerEditor stickerEditor;
    public EffectLoader effectLoader;
    public FrameLayout stickerContainer;
    public CollageStateHelper blurHelper;
    public Bitmap backupBitmap;
    public Bitmap editedBitmap;
    public GalleryHelper galleryHelper;
    public Bitmap frameBitmap;
    public PipSaveHelper dialogHelper;
    public LinearLayout optionsPanel;
    public RelativeLayout optionsLayout;
    public int canvasWidth = 0;
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;
    public int blendMode = 2;
    public boolean hasPendingEdit = false;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;

    public FragmentActivity activityRef = this;
    public Matrix transformMatrix;
    public boolean isAdjustingSize = false;
    public boolean isBackgroundChanged = false;
    public boolean isBlurMode = false;
    public boolean alphaEditing = false;
    public boolean hasSaved = false;
    public boolean editorMode = true;
    public Matrix baseMatrix = new Matrix();
    public Matrix cropMatrix = new Matrix();
    public boolean isFrameLoaded;
    public int previousFragmentId = -1;
    public boolean animateList = true;
    public ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Scans one file into the media store. The constructor connects at once, and the scan waits
     * for the connection callback.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection connection;

        public String filePath;

        public String mimeType;

        /**
         * Connecting in the constructor means creating an instance starts the scan; nothing else
         * needs to be called.
         */
        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // scanFile is only valid once the service is bound, so the scan is started here and
            // not right after connect().
            connection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects after the single scan finishes, so each instance handles exactly one
            // file.
            connection.disconnect();
        }

    }

    /**
     * Every view added to the watched container is cast to DecorateView. Adding any other view
     * type throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem decorateItem) {
                    // On each touch-up, the item takes whatever computeMatrix returns at that
                    // moment, so it follows later changes to the editor transform.
                    Matrix mat = computeMatrix();
                    decorateItem.applyMatrix(mat);
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    /**
     * Shared click handler for the editor buttons. lastOpacity holds the id of the button whose
     * tool panel is open, or -1 when that panel is closed.
     */
    public void myClickHandler(View view) {
        // Any running eraser session and sticker selection are ended before switching tools, so
        // they never stay active under a new panel.
        finishEraser(false);
        if (stickerView != null) {
            stickerView.setViewSelected(false);
        }
        int viewId = view.getId();
        // Tapping the button of the panel that is already open toggles it shut: panel 8 is shown
        // and the remembered id is cleared.
        if (lastOpacity == viewId) {
            showToolPanel(8);
            lastOpacity = -1;
        } else {
            if (viewId == R.id.button_frame_overlay) {
                showToolPanel(0);
                lastOpacity = view.getId();
                EventLogger.log(this, "Frame-Overlay");
            } else if (viewId == R.id.button_pip_sticker) {
                setFrameBitmaps(0, null, null);
                showToolPanel(3);
                lastOpacity = view.getId();
                EventLogger.log(this, "Frame-Sticker");
                editorView.saveTransform();
            } else if (viewId == R.id.button_pip_text) {
                showToolPanel(8);
                if (blurHelper != null) {
                    blurHelper.attach(activityRef, stickerContainer, fragmentContainerId);
                }
                // Buttons that open a fragment instead of a panel reset lastOpacity to -1, so the
                // next tap on them opens again rather than toggling.
                lastOpacity = -1;
                EventLogger.log(this, "Frame-Text");
            } else if(viewId == R.id.button_pip_adj){
                showToolPanel(8);
                refreshResult();
                lastOpacity = -1;
                EventLogger.log(this, "Frame-Adjustment");
            }
            else if (viewId == R.id.button_pip) {
                showToolPanel(1);
                lastOpacity = view.getId();
                EventLogger.log(this, "Frame-FrameBtn");
            } else {
                if (viewId == R.id.button_save_pip_image) {
                    // Outside editor mode a pending edit is never kept, so Save always goes
                    // straight to the save screen.
                    if (!editorMode) {
                        hasPendingEdit = false;
                    }
                    // With a pending edit, Save first commits it by resetting the matrix, removing
                    // the adjust views and reloading the image. A second Save is needed to open
                    // the save screen.
                    if (hasPendingEdit) {
                        editorView.resetMatrix();
                        hasPendingEdit = false;
                        removeAdjustViews();
                        reloadImage(true);
                    } else {
                        NavigationHelper.openSave(this, actionOpenFrame);
                    }
                } else if (viewId == R.id.button_cancel_pip_image) {
                    if (!editorMode) {
                        hasPendingEdit = false;
                    }
                    // With a pending edit, Cancel drops only that edit. The discard dialog appears
                    // only when there is nothing pending.
                    if (hasPendingEdit) {
                        editorView.resetMatrix();
                        resetEditState();
                    } else {
                        showDiscardDialog();
                    }
                } else if (viewId == R.id.button_pip_layout) {
                    showToolPanel(2);
                    lastOpacity = view.getId();
                    EventLogger.log(this, "Frame-Tool");
                } else if (viewId == R.id.button_straighten_rotate_left) {
                    editorView.setScaleMatrix(3);
                } else if (viewId == R.id.button_straighten_rotate_right) {
                    editorView.setScaleMatrix(2);
                } else if (viewId == R.id.button_straighten_flip_horizontal) {
                    editorView.setScaleMatrix(4);
                } else if (viewId == R.id.button_straighten_flip_vertical) {
                    editorView.setScaleMatrix(5);
                } else if (viewId == R.id.nocrop_center) {
                    editorView.setScaleMatrix(0);
                } else if (viewId == R.id.button_pip_crop) {
                    showToolPanel(8);
                    showCropFragment();
                    lastOpacity = -1;
                    EventLogger.log(this, "Frame-Crop");
                } else if (viewId == R.id.button_pip_blur) {
                    applyBlurEffect();
                } else if (viewId == R.id.button_pip_brushes) {
                    showToolPanel(8);
                    showBrushesFragment();
                    lastOpacity = -1;
                    EventLogger.log(this, "Frame-Brushes");
                } else if (viewId == R.id.button_pip_blender) {
                    showToolPanel(4);
                    lastOpacity = view.getId();
                } else if (viewId == R.id.btn_sticker_shop) {
                    // The shop opens only when online and its data has been loaded
                    if (EditorUtils.isNetworkAvailable(this) && ShopCache.session != null && ShopCache.session.getItems() != null) {
                        Intent intent = new Intent(this, ShopActivity.class);
                        intent.putExtra("is_frame_shop", false);
                        // 2311 is matched in onActivityResult to apply the sticker picked or
                        // downloaded in the shop.
                        startActivityForResult(intent, 2311);
                    } else {
                        Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                    }
                } else if (viewId == R.id.button_pip_cut) {
                    showToolPanel(10);
                    lastOpacity = -1;
                    // Request 9 starts the pick-then-cut chain: the picked image goes to
                    // CutActivity (request 10), and the cut result comes back as a sticker.
                    NavigationHelper.openCut(this, 9);
                } else if (viewId == R.id.button_pip_dispersion) {
                    showToolPanel(11);
                    lastOpacity = -1;
                    showDispersionFragment();
                } else if (viewId == R.id.button_pip_motion) {
                    showMotionPanel();
                } else if (viewId == R.id.button_pip_watermark) {
                    showToolPanel(6);
                    lastOpacity = view.getId();
                } else if (viewId == R.id.button_pip_cartoon) {
                    showToolPanel(7);
                    lastOpacity = view.getId();
                } else if (viewId == R.id.button_pip_pip) {
                    showPipFragment();
                } else if (viewId == R.id.button_pip_glitch) {
                    showGlitchFragment();
                } else if (viewId == R.id.button_pip_color) {
                    applyColorSplash();
                } else if (viewId == R.id.button_pip_effect_blur) {
                    resetToDefaultMode();
                } else {
                    if (previewFragment != null && previewFragment.isVisible()) {
                        previewFragment.myClickHandler(view);
                    }
                }
            }
        }
    }

    public final void initViews() {
        effectContainer = findViewById(R.id.fl_sticker_edit);
        this.editorContainer = findViewById(R.id.fl_eraser_sticker);
        bottomPanel = findViewById(R.id.ll_sticker_edit_option);
        decorationLayout = findViewById(R.id.ll_sticker_edit_eraser);
        alphaPanel = findViewById(R.id.ll_sticker_edit_transparent);
        adjustLayout = findViewById(R.id.ll_sticker_skew);
        blurPanel = findViewById(R.id.ll_sticker_edit_blur);
        filterPanel = findViewById(R.id.ll_sticker_hair_color);
        valueLabel = findViewById(R.id.tvSizeCount);
        hardnessCountText = findViewById(R.id.tvHardnessCount);
        sizeSeekBar2 = findViewById(R.id.seekbar_size_cut);
        hardnessCutSeekBar = findViewById(R.id.seekbar_hardness_cut);
        // Default size 25 and hardness 75 are set before bindSeekBars, so these starting values do
        // not reach the listeners.
        sizeSeekBar2.setProgress(25);
        hardnessCutSeekBar.setProgress(75);
        opacitySeekBar = findViewById(R.id.seekbar_sticker_opacity);
        blurSeekBar3 = findViewById(R.id.seekbar_sticker_blur);
        circlePaint = findViewById(R.id.circleSize);
        circlePaint.setShow(false);
        undoButton = findViewById(R.id.btnBackEraser);
        bottomContainer2 = findViewById(R.id.layout_eraser);
        colorPanel = findViewById(R.id.layout_redraw);
        effectPanel = findViewById(R.id.layout_zoom);
        applyButton = findViewById(R.id.btn_zoom_cut);
        eraseButton = findViewById(R.id.btn_eraser_cut);
        // Eraser is the selected mode when the screen opens.
        eraseButton.setSelected(true);
        cancelButton = findViewById(R.id.btn_redraw_cut);
        bindSeekBars();
        bindClickListeners();
        EditorUtils.bindProgress(this, opacitySeekBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code: 2311 shop, 9 picked image, 10 cut image, 1 color
        // picker. Canceled results are ignored.
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                String index2 = data.getStringExtra("is_use_sticker");
                boolean isDowload = data.getBooleanExtra("is_download_completed", false);
                if (isDowload) {
                    if (effectLoader != null) {
                        // The position is looked up before reload() and selected after it, so the
                        // lookup uses the list as it stood before the reload.
                        int index = effectLoader.findPosition(index2);
                        effectLoader.reload();
                        effectLoader.select(index);
                    }
                } else if (index2 != null && !index2.equals("")) {
                    if (effectLoader != null) {
                        effectLoader.selectByName(index2);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            final Uri selectedImage = data.getData();
            // The rotation is read here and passed to CutActivity, so the cut screen gets the
            // picked image's orientation along with its path.
            final int orientation = getImageRotation(selectedImage);
            StickerFilterListener listener = new StickerFilterListener(this);
            listener.setCallback(new StickerFilterListener.Callback() {
                public void onLaunchCut() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", listener.filePath);
                    intent.putExtra("orientationImage", orientation);
                    // -2 is passed as the "from" extra. The cut result is not sent back by intent
                    // but read from the app file "temp.png" under request 10.
                    intent.putExtra("from", -2);
                    startActivityForResult(intent, 10);
                }

                public void onShowProgress() {
                    getEditorConfig(FrameEditorActivity.this).showProgress();
                }

                public void onHideProgress() {
                    getEditorConfig(FrameEditorActivity.this).hideProgress();
                }

            });
            listener.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            Bitmap tempBitmap = null;
            try {
                // CutActivity leaves its output in the app's private file "temp.png". If the file
                // is missing, the exception is only logged and no sticker is added.
                tempBitmap = BitmapFactory.decodeStream(openFileInput("temp.png"));
                FrameItem item = new FrameItem();
                item.setBitmap(tempBitmap);
                // Cut images are added as type 3 stickers at position 0. currentSticker is then
                // redrawn to show the new item.
                item.setType(3);
                addSticker(item, 0);
                currentSticker.invalidateView();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            colorListener.handleResult(data, 1);
        }
    }

    /**
     * Back closes at most one layer per press, working from the innermost state outward. The
     * discard dialog is the last resort.
     */
    @Override
    public void onBackPressed() {
        // Outside editor mode, the sub-editors are checked in a fixed order: sticker editor,
        // eraser, filter, mask, blur panel. The first active one is closed, and the method
        // returns.
        if (!editorMode) {
            hasPendingEdit = false;
            if (isAdjustingSize) {
                if (stickerEditor != null) {
                    closeStickerEditor(false);
                }
                return;
            } else if (isBackgroundChanged) {
                isBackgroundChanged = false;
                if (eraserView != null) {
                    finishEraser(false);
                }
                return;
            } else if (isBlurMode) {
                isBlurMode = false;
                closeFilterPanel();
                return;
            } else if (alphaEditing) {
                alphaEditing = false;
                closeMaskPanel();
                return;
            } else if (hasSaved) {
                hasSaved = false;
                closeBlurPanel();
                return;
            }
        }

        // In editor mode a pending edit is undone first: the matrix is reset, then the same
        // sub-states are checked, but the eraser comes before the sticker editor here.
        if (hasPendingEdit) {
            editorView.resetMatrix();
            if (isBackgroundChanged) {
                isBackgroundChanged = false;
                finishEraser(false);
            }
            else if (isAdjustingSize) {
                closeStickerEditor(false);
            }
            else if (isBlurMode) {
                isBlurMode = false;
                closeFilterPanel();
            }
            else if (alphaEditing) {
                alphaEditing = false;
                closeMaskPanel();
            }
            else if (hasSaved) {
                hasSaved = false;
                closeBlurPanel();
            }
            else {
                resetEditState();
            }
        }
        else {
            // Both stores are created on demand, so the checks below can use them even when no
            // sticker or text was ever added.
            if (stickerManager == null) {
                stickerManager = new FrameStateStore();
            }
            if (blurHelper == null) {
                blurHelper = new CollageStateHelper();
            }
            // Visible fragments are closed one per press, in this order. Only the first match is
            // closed.
            if (blendEngine != null && blendEngine.isVisible()) {
                blendEngine.close();
            }
            else if (adjustFragment != null && adjustFragment.isVisible()) {
                adjustFragment.close();
            }
            else if (frameDrawerTool != null && frameDrawerTool.isVisible()) {
                frameDrawerTool.close();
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
            else if (blurFragment != null && blurFragment.isVisible()) {
                blurFragment.close();
            }
            else if (brushesFragment != null && brushesFragment.isVisible()) {
                brushesFragment.close();
            }
            else if (blurHelper != null && blurHelper.handleBack(activityRef)) {
                // the text helper has handled the back press
            }
            else if (previewFragment != null && previewFragment.isVisible()) {
                // The preview is hidden only when it has no unsaved changes. Otherwise the press
                // is consumed and nothing happens.
                if (!previewFragment.hasPendingChanges()) {
                    setPipFragmentVisible(false);
                }
            }
            else {
                // Panel 8 is the one shown when a tool panel is closed. If another panel is
                // showing, Back returns to 8 and clears the remembered button.
                if (toolFlipper.getDisplayedChild() != 8) {
                    showToolPanel(8);
                    lastOpacity = -1;
                }
                else if(blurHelper != null && blurHelper.dismissOverlay(activityRef)){
                    // an open text overlay was dismissed
                }
                else if (stickerManager != null && stickerManager.isDirty()) {
                    // the sticker state store has handled the back press
                }
                else if(blurHelper != null && stickerContainer != null && CollageStateHelper.hasOverlay(stickerContainer)){
                    // When text overlays are present, Back only hides the bottom panel and never
                    // leaves the screen.
                    if (bottomPanel.getVisibility() == View.VISIBLE) {
                        bottomPanel.setVisibility(View.GONE);
                    }
                }
                else {
                    // Reached only when no panel, fragment, overlay or store took the back press.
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
            // Rendering runs on a worker thread. editorView is only read here, and views are
            // changed in onPostExecute.
            return editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap masterBitmap) {
            super.onPostExecute(masterBitmap);
            // Sticker views and the frame data are cleared before the pending views are reapplied,
            // so none of them is added twice.
            stickerContainer.removeAllViews();
            setFrameData(FrameEditorActivity.this, null);
            if (!getPendingViews(FrameEditorActivity.this).isEmpty()) {
                applyPendingViews(FrameEditorActivity.this);
            }
            // The blur eraser receives the bitmap rendered before the sticker views were cleared.
            editorView.setBlurEraserBitmap(masterBitmap);
        }
    }
}
