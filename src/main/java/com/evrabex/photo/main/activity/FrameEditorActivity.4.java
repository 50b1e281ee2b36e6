package com.evrabex.photo.main.activity;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import blackandcolor.photo.editor.color.plash.effect.R;

import photo.editor.core.lib.fragment.AdjustFragment;
import photo.editor.core.lib.graphics.common.ImageUtils;
import photo.editor.core.lib.graphics.loader.bitmap.BitmapLoader;
import photo.editor.core.lib.graphics.loader.bitmap.StickerFilterListener;
import photo.editor.core.lib.graphics.sticker.FrameEditorListener;
import photo.editor.core.lib.graphics.sticker.FrameImageView;
import photo.editor.core.lib.graphics.sticker.FrameItem;
import photo.editor.core.lib.graphics.sticker.FrameOverlayView;
import photo.editor.core.lib.graphics.sticker.FrameStateStore;
import photo.editor.core.lib.palette.color.ColorPickerAdapter;
import photo.editor.core.media.player.TextWatermarkController;
import photo.editor.core.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor screen that places FrameOverlayView stickers into dragArea and switches between the menu,
 * color and alpha panels.
 */
@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements FrameEditorListener {

    public FrameStateStore stickerManager;
    public FrameLayout dragArea;
    public ViewFlipper viewFlipper;
    public FrameLayout colorEditContainer;
    public HorizontalScrollView bottomPanel;
    public LinearLayout layoutMenu;
    public LinearLayout layoutColor;
    public RelativeLayout layoutPreview;
    public LinearLayout layoutAlpha;
    public ColorPickerAdapter stickerColorDrawable;
    public SeekBar layerSeekbar;
    public TextWatermarkController mediaController;
    public boolean alphaEnabled;
    public FrameOverlayView stickerView;
    public StickerFilterListener photoTool;
    public Bitmap filteredBitmap;
    public i.a.a.a.a.a tabAdapter;
    public int previousFilterIndex;
    public String[] menuTitles;
    public int currentLayerIndex;
    public ImageView imageView;
    public Bitmap maskBitmap;
    public FrameOverlayView currentSticker;
    public Bitmap overlayBitmap;
    public FrameImageView frameAdapter;
    public Bitmap frameBitmap;
    public View layerSelectBtn;
    public View actionView;
    public Bitmap editedBitmap;
    public int rotationAngle;
    public Matrix imageMatrix;
    public i.a.a.a.a.a backgroundTool;
    public FrameCanvasView editorView;
    public AdjustFragment adjustFragment;
    public Animation slideInAnim;
    public Bitmap deleteIconBitmap;
    public Animation slideOutAnim;
    public Bitmap scaleIconBitmap;

    // 이미지 크기 관련
    public int maxImageSize = 600;
    public int option = 4;
    public d.m.a.c_2 activityRef = this;
    public Context appContext = this;
    public int loadMode = 2;
    public Matrix baseMatrix = new Matrix();
    public Matrix cropMatrix = new Matrix();
    /**
     * -1 means no frame is selected; applySelectedFrameState resets it to -1 when it is given no
     * bitmaps.
     */
    public int selectedIndex = -1;
    public boolean isEnabled = true;
    public boolean hasPendingEdit = false;
    public boolean adjustEnabled = false;
    public boolean animationedit = false;
    public boolean editorMode = true;
    public boolean toolbarVisible = true;
    public Map<FrameOverlayView, Bitmap> stickerBitmaps = new HashMap<>();
    public ArrayList<View> stickerViews = new ArrayList<>();

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * Connects at construction; the scan starts only after the connection callback.
         */
        public MediaScanClient(Context c, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            MediaScannerConnection msc = new MediaScannerConnection(c, this);
            this.connection = msc;
            msc.connect();
        }

        public String mimeType;
        public String filePath;
        public MediaScannerConnection connection;

        @Override
        public void onMediaScannerConnected() {
            this.connection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects after the single scan completes.
            this.connection.disconnect();
        }
    }

    public final void showStickerEditor() {
        adjustEnabled = true;
        // The editing view is built from the sticker's saved bitmap while the sticker's own bitmap
        // alpha is set to 0.
        frameAdapter = new FrameImageView(this, stickerView, stickerView.getSavedStickerBitmap());
        stickerView.setBitmapAlpha(0);
        colorEditContainer.addView(frameAdapter);
        layoutColor.setVisibility(View.VISIBLE);
        layoutMenu.setVisibility(View.INVISIBLE);
    }

    public final void pauseMediaPlayer() {
        // Pauses only when alphaEnabled is set, which startPlaybackIfIdle does only when it
        // started the controller itself, so a controller that was already running is left alone.
        if (alphaEnabled) {
            TextWatermarkController mp = mediaController;
            if (mp != null) {
                mp.setRunning(false);
            }
        }
    }

    @Override
    public void addSticker(FrameItem item, int frameIndex) {

        // The delete and zoom icons are decoded once and shared by every sticker added afterwards.
        if (deleteIconBitmap == null) {
            deleteIconBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_delete);
        }

        if (scaleIconBitmap == null) {
            scaleIconBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_zoom);
        }

        // Type 0 loads from a drawable resource, type 2 loads from a file path, and any other type
        // uses the item's own bitmap. A failed load shows a toast instead of adding a view.
        if (item.getType() == 0) {

            Bitmap bitmap = BitmapLoader.decodeResource(this, item.drawableId, -1);

            if (bitmap == null) {
                Toast.makeText(this,
                        getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            } else {

                // add a new sticker to the view
                currentSticker = new FrameOverlayView(this, bitmap, null,
                        deleteIconBitmap, scaleIconBitmap, item.itemId, null);

                currentSticker.setTextAndStickerSelectedListner(
                        FrameStateStore.from(dragArea)
                );

                currentSticker.setStickerViewEditModeListener(stickerViewEditModeListener);

                selectStickerView(currentSticker);
                dragArea.addView(currentSticker);
            }

        } else if (item.getType() == 2) {

            Bitmap bitmap = BitmapLoader.decodeFile(item.assetPath, -1);
            if (bitmap != null) {

                currentSticker = new FrameOverlayView(this, bitmap, null,
                        deleteIconBitmap, scaleIconBitmap,
                        item.itemId, item.assetPath);


                currentSticker.setTextAndStickerSelectedListner(
                        FrameStateStore.from(dragArea)
                );

                currentSticker.setStickerViewEditModeListener(stickerViewEditModeListener);

                // A file sticker is added without being selected while currentLayerIndex is -1 or
                // -2.
                if (currentLayerIndex != -1 && currentLayerIndex != -2) {
                    selectStickerView(currentSticker);
                }

                dragArea.addView(currentSticker);

            } else {
                Toast.makeText(this,
                        getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }

        } else {

            Bitmap bitmap = item.getBitmap();
            if (bitmap == null) {
                Toast.makeText(this,
                        getString(R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            } else {

                // add a new sticker to the view
                currentSticker = new FrameOverlayView(this, bitmap, null,
                        deleteIconBitmap, scaleIconBitmap, item.itemId, null);

                currentSticker.setTextAndStickerSelectedListner(
                        FrameStateStore.from(dragArea)
                );

                currentSticker.setStickerViewEditModeListener(stickerViewEditModeListener);

                selectStickerView(currentSticker);
                dragArea.addView(currentSticker);
            }
        }

        this.hasPendingEdit = true;
        // The map is keyed by the sticker view, so adding the same view again replaces its saved
        // bitmap.
        stickerBitmaps.put(currentSticker, currentSticker.getSavedStickerBitmap());
        switchToStickerMode();
    }

    public final void showAlphaPanel() {
        animationedit = true;
        layoutMenu.setVisibility(View.GONE);
        layoutAlpha.setVisibility(View.VISIBLE);
        // The seek bar starts at the sticker's current bitmap alpha.
        layerSeekbar.setProgress(stickerView.getBitmapAlpha());
    }

    public final void setPreviewBitmaps(Bitmap bitmap) {
        frameBitmap = Bitmap.createBitmap(bitmap);
        editedBitmap = Bitmap.createBitmap(bitmap);
    }

    public final String getFirstCutPath() {
        // The preview image is hidden while folders are listed and shown again by listCutFrames.
        imageView.setVisibility(View.GONE);
        try {
            // Returns the path of the first entry in the first readable folder under "cut". A
            // folder that fails to list is skipped, and null is returned when nothing is found.
            menuTitles = getAssets().list("cut");
            if (menuTitles != null && menuTitles.length > 0) {
                for (int i = 0; i < menuTitles.length; i++) {
                    try {
                        // An empty subfolder makes iconTitles[0] throw. The outer catch then ends
                        // the whole search with null.
                        String[] iconTitles = getAssets().list("cut/" + menuTitles[i]);
                        FrameItem fi = new FrameItem(-1, "cut/" + menuTitles[i] + "/" + iconTitles[0]);
                        return fi.getPath();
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

    public final void applySelectedFrameState(int index, Bitmap newOverlay, Bitmap newMask) {
        // Negative indices are clamped to 0, for example -3 selects index 0.
        if (index < 0) {
            index = 0;
        }
        // If either bitmap is missing, the selection is cleared to -1 but the current overlay and
        // mask are kept and still redrawn.
        if (newOverlay == null || newMask == null) {
            selectedIndex = -1;
            if (editorView != null) {
                editorView.refresh();
                editorView.invalidate();
            }
            return;
        }
        selectedIndex = index;
        // Old bitmaps are recycled before the new ones are stored. Passing the bitmap already held
        // here would recycle it, so callers must pass fresh bitmaps.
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
     * Returns null when the asset is missing or cannot be decoded. The stream is closed in every
     * case.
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

    public Matrix computeMatrix() {
        baseMatrix.reset();
        // cropMatrix is reset just before the concat, so the result always equals imageMatrix. The
        // same baseMatrix instance is returned every time and is overwritten by the next call.
        this.cropMatrix.reset();
        baseMatrix.set(this.imageMatrix);
        baseMatrix.postConcat(this.cropMatrix);
        return baseMatrix;
    }

    public final List<FrameItem> listCutFrames(String folderName) {
        imageView.setVisibility(View.VISIBLE);
        List<FrameItem> frames = new ArrayList<>();
        try {
            // An IOException leaves the list empty. Every item is marked as type 3.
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
     * Returns 0 when the URI is null or the rotation cannot be read.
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

    public final List<FrameItem> listCutFrameItems() {
        imageView.setVisibility(View.GONE);
        ArrayList<FrameItem> frames = new ArrayList<>();
        try {
            menuTitles = getAssets().list("cut");
            if (menuTitles != null && menuTitles.length > 0) {
                for (int i = 0; i < menuTitles.length; i++) {
                    try {
                        // An empty subfolder throws here, and the outer catch stops the loop.
                        // Items gathered before that point are still returned.
                        String[] iconTitles = getAssets().list("cut/" + menuTitles[i]);
                        FrameItem fi = new FrameItem(-1, "cut/" + menuTitles[i] + "/" + iconTitles[0]);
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
        // Only direct children of dragArea are checked.
        for (int i = 0; i < dragArea.getChildCount(); i++) {
            View view = dragArea.getChildAt(i);
            if (view instanceof FrameOverlayView) {
                return true;
            }
        }
        return false;
    }

    public final void clearStickerSelection() {
        for (int i = 0; i < dragArea.getChildCount(); i++) {
            View v = dragArea.getChildAt(i);
            if (v instanceof FrameOverlayView) {
                ((FrameOverlayView) v).deselect();
            }
        }
    }

    public final void startPlaybackIfIdle() {
        if (mediaController != null) {
            // Records whether this call is the one starting the controller, so pauseMediaPlayer
            // undoes only that start.
            this.alphaEnabled = !mediaController.isRunning();
            if (this.alphaEnabled) {
                mediaController.start();
            }
        }
    }

    public final void hideToolbars() {
        // Each panel slides down by bottomPanel's height over 200 ms. Before layout that height is
        // 0 and nothing moves.
        bottomPanel.animate()
                .translationY(bottomPanel.getHeight())
                .setDuration(200L)
                .start();

        viewFlipper.animate()
                .translationY(bottomPanel.getHeight())
                .setDuration(200L)
                .start();

        // The menu and the decoration line are hidden only in editor mode.
        if (editorMode) {
            layoutMenu.animate()
                    .translationY(bottomPanel.getHeight())
                    .setDuration(200L)
                    .start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.GONE);
        }
    }

    public final void setupViews() {
        backgroundTool = new i.a.a.a.a.a(this);
        tabAdapter = new i.a.a.a.a.a(this);

        if (isEnabled) {
            // frameBitmap is handed to the background tool once on a worker thread. isEnabled is
            // cleared only when frameBitmap was present, so a later setupViews call tries again if
            // it was still null.
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.frameBitmap != null) {
                        getBackgroundTool(activity).o(FrameEditorActivity.this.frameBitmap);
                        FrameEditorActivity.this.isEnabled = false;
                    }
                }
            }.start();
        }

        RecyclerView recyclerView_filter = findViewById(R.id.rcv_frame_hair_color);
        stickerColorDrawable = new ColorPickerAdapter(this);
        stickerColorDrawable.setHighlightSelection(true);

        stickerColorDrawable.setOnColorClickListener(new ColorPickerAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int index) {
                // The index is stored before the colored bitmap is built from the sticker's
                // sourceBitmap.
                getStickerView(FrameEditorActivity.this).setColorStickerIndex(index);
                getStickerView(FrameEditorActivity.this).setColorBitmap(
                        applyColorFilter(getStickerView(FrameEditorActivity.this).sourceBitmap,
                                index)
                );
            }
        });

        recyclerView_filter.setAdapter(stickerColorDrawable);
        recyclerView_filter.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        );
        recyclerView_filter.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView_filter.setVerticalFadingEdgeEnabled(true);

    }
}
