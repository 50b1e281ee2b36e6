package com.evrabex.photo.main.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;

import blackandcolor.photo.editor.color.plash.effect.R;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;

import d.m.a.n;

import f.b.a.l.c.SelectableItemAdapter;
import f.b.a.l.d.AdDismissListener;
import f.b.a.l.d.SponsoredAdLoader;
import f.b.a.l.f.OverlayBlendFilter;
import f.b.a.l.g.c.ColorConstants;
import f.b.a.l.g.c.DialogUtils;
import f.b.a.l.g.c.EventLogger;
import f.b.a.l.g.g.StickerTextHelper;
import f.b.a.l.g.j.EraserTool;
import f.b.a.l.g.j.FrameAdapter;
import f.b.a.l.g.j.FrameEditorListener;
import f.b.a.l.g.j.FrameItem;
import f.b.a.l.g.j.FrameOverlayView;
import f.b.a.l.g.l.CollageStateHelper;
import f.b.a.l.g.l.DecorateItem;
import f.b.a.l.g.l.StickerItemView;
import f.b.a.l.g.l.StickerMatrix;
import f.b.a.l.l.BrushFragment;
import f.b.a.l.l.EditorToolFragment;
import f.b.a.l.l.EffectFragment;
import f.b.a.l.l.FullFragment;
import f.b.a.l.l.ShopFragment;
import f.b.a.l.p.b.ColorPickerView;
import f.b.a.n.PipSaveHelper;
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

import i.a.a.a.a.d0;
import i.a.a.a.a.j_2;
import i.a.a.a.a.o;
import i.a.a.a.a.r;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements FrameEditorListener {

    public static final int[] colorIds;
    public EditorToolFragment editorToolFragment;
    public StickerTextHelper stickerTextHelper;
    public FrameLayout stickerContainer;
    public LinearLayout transparentFrameLayout;
    public FrameLayout editorContainer;
    public TextView transparentModeText;
    public SelectableItemAdapter frameItemAdapter;
    public CollageStateHelper collageStateHelper;
    public RecyclerView frameRecyclerView;
    public FrameLayout toolContainer;
    public ViewFlipper toolFlipper;
    public FrameLayout optionContainer;
    public LinearLayout textEditPanel;
    public LinearLayout colorPanel;
    public ShopFragment shopFragment;
    public RelativeLayout headerLayout;
    public FullFragment fullFragment;
    public LinearLayout borderPanel;
    public EffectFragment effectFragment;
    public LinearLayout backgroundPanel;
    public ColorPickerView colorPicker;
    public SeekBar opacitySeekBar;
    public TextWatermarkController watermarkView;
    public EraserTool eraserTool;
    public boolean frameVisible;
    public FrameOverlayView selectedOverlay;
    public SeekBar sizeSeekBar;
    public CircleSizePaint circleSizePaint;
    public Bitmap blendBitmap;
    public i.a.a.a.a.a filterProcessor;
    public LinearLayout sizeLayout;
    public FrameAdapter frameAdapter;
    public Bitmap sourceBitmap;
    public View overlayView;
    public View watermarkPanel;
    public Bitmap editedBitmap;
    public int selectedFramePosition;
    public PipSaveHelper dialogHelper;
    public i.a.a.a.a.a blendProcessor;
    public Matrix transformMatrix;
    public int selectedButtonId;
    public EditorView editorView;
    public BrushFragment brushFragment;
    public Animation slideAnimation;
    public Bitmap overlayBitmap;
    public int maxImageSize = 600;
    public int actionSaveQuit = 4;
    public int actionSaveNormal = 3;
    public d.m.a.c_2 activity = this;
    public Context context = this;
    /**
     * Blend mode 2 is one of the two modes that let the tools work on editedBitmap.
     */
    public int blendMode = 2;
    public Matrix frameImageMatrix = new Matrix();
    public Matrix cropMatrix = new Matrix();
    public int canvasWidth = 0;
    /**
     * -1 means no frame is selected.
     */
    public int selectedIndex = -1;
    public int activeIndex = -1;
    public boolean hasPendingEdit = false;
    public boolean stickerMode = false;
    public boolean canUpdateHeader = true;
    public ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Built only once; later calls keep the same fragment and listener. Both preview and apply
     * replace editedBitmap and redraw, so a preview shows before it is applied.
     */
    public final void initEffectFragment() {
        if (effectFragment == null) {
            effectFragment = new EffectFragment();
            effectFragment.setBitmap(sourceBitmap);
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
     * Collected first and removed afterwards, for the same index-shift reason as
     * removeStickerViews.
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
     * Everything runs only while fullFragment is null, so once set, later calls do nothing.
     */
    public void openFullFragment() {
        if (fullFragment == null) {
            // Reuses a fragment already attached under "FULL_FRAGMENT"; a reused one gets the
            // current bitmap and helper instead of new arguments.
            FullFragment found = (FullFragment) getSupportFragmentManager().d("FULL_FRAGMENT");
            fullFragment = found;
            if (found == null) {
                fullFragment = new FullFragment();
                fullFragment.setArguments(getIntent().getExtras());
                fullFragment.setBitmap(sourceBitmap);
                // Any exception from the transaction is dropped, and the method carries on with
                // the listener setup.
                try {
                    n transaction = getSupportFragmentManager().a();
                    transaction.c(R.id.pip_effect_fragment_container, fullFragment, "FULL_FRAGMENT");
                    transaction.g();
                } catch (Exception ignored) {
                }
            } else {
                found.updateBitmap(sourceBitmap, stickerTextHelper);
            }
            // This second transaction runs for both a new and a reused fragment.
            try {
                n transaction = getSupportFragmentManager().a();
                transaction.l(fullFragment);
                transaction.g();
            } catch (Exception ignored) {
            }
            fullFragment.setListener(new FullFragment.Listener() {
                @Override
                public void onCancel() {
                    FrameEditorActivity.this.showFullEffectPanel(false);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onApply(Bitmap bitmap, StickerTextHelper helper) {
                    FrameEditorActivity.setPreviewBitmap(FrameEditorActivity.this, bitmap);
                    n transaction = FrameEditorActivity.this.getSupportFragmentManager().a();
                    transaction.l(FrameEditorActivity.getLayerTransformer(FrameEditorActivity.this));
                    transaction.g();
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onValueChanged(int value) {
                    FrameEditorActivity.setSelectedIndex(FrameEditorActivity.this, value);
                }
            });
            // Keeps the effect container drawn above its siblings.
            findViewById(R.id.pip_effect_fragment_container).bringToFront();
        }
    }

    /**
     * selectedIndex -1 means no frame and uses the source bitmap. Any other negative index, or no
     * adapter, returns without changing the watermark.
     */
    public final void updateWatermarkForFrame() {
        int index = selectedIndex;
        Bitmap frameBitmap;
        if (index == -1) {
            frameBitmap = sourceBitmap;
        } else {
            SelectableItemAdapter adapter = frameItemAdapter;
            if (adapter == null || index < 0) {
                return;
            }
            FrameItem item = adapter.getItem(index);
            // Decodes the frame drawable again on every call.
            frameBitmap = BitmapFactory.decodeResource(getResources(), item.drawableResId);
        }
        showWatermark(frameBitmap);
    }

    public final void openBrushFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // Looked up by tag so a fragment already attached as "motion_fragment" is reused rather
        // than added a second time.
        BrushFragment found = (BrushFragment) getSupportFragmentManager().d("motion_fragment");
        brushFragment = found;
        if (found == null) {
            brushFragment = BrushFragment.newInstance();
            brushFragment.setListener(shapeListener);
            Bitmap current = editedBitmap;
            Bitmap bitmap;
            // Blend modes 0 and 2 work on the edited bitmap, the others on the source
            if (current != null && !current.isRecycled() && (blendMode == 0 || blendMode == 2)) {
                bitmap = editedBitmap;
            } else {
                bitmap = sourceBitmap;
            }
            brushFragment.setBitmap(bitmap);
            brushFragment.setArguments(getIntent().getExtras());
            n transaction = getSupportFragmentManager().a();
            transaction.c(R.id.motion_fragment_container, brushFragment, "motion_fragment");
            transaction.g();
            return;
        }
        // A reused fragment only gets its listener and bitmap refreshed; arguments are set only
        // when it is created.
        found.setListener(shapeListener);
        Bitmap current = editedBitmap;
        Bitmap bitmap;
        // Same choice of bitmap as for a new fragment.
        if (current != null && !current.isRecycled() && (blendMode == 0 || blendMode == 2)) {
            bitmap = editedBitmap;
        } else {
            bitmap = sourceBitmap;
        }
        brushFragment.setBitmap(bitmap);
    }

    public final void showWatermark(Bitmap bitmap) {
        TextWatermarkController previous = watermarkView;
        // Carries the selection state of the old controller over to the new one.
        boolean selected = previous == null ? false : previous.isWatermarkSelected();
        // The old view is removed before the replacement is added, so only one controller sits in
        // editorContainer.
        editorContainer.removeView(watermarkView);
        watermarkView = null;
        EditorView view = editorView;
        watermarkView = new TextWatermarkController(activity, bitmap, view.imageWidth, view.imageHeight,
                EditorView.getImageScale(view), selected, () -> {
            View overlay = overlayView;
            // While the overlay is visible, taps do not toggle the watermark panel.
            if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                return;
            }
            int buttonId;
            if (watermarkPanel.getVisibility() == View.VISIBLE) {
                watermarkPanel.setVisibility(View.INVISIBLE);
                // Panel 8 goes with selectedButtonId -1 throughout this class.
                showToolPanel(8);
                buttonId = -1;
            } else {
                watermarkPanel.setVisibility(View.VISIBLE);
                showToolPanel(6);
                buttonId = R.id.button_pip_watermark;
            }
            selectedButtonId = buttonId;
        });
        editorContainer.addView(watermarkView);
        watermarkView.invalidate();
    }

    public void initShopFragment() {
        if (shopFragment == null
                && (shopFragment = (ShopFragment) getSupportFragmentManager().d("ShopFragmentTab")) == null) {
            shopFragment = new ShopFragment();
            shopFragment.setArguments(getIntent().getExtras());
            n transaction = getSupportFragmentManager().a();
            transaction.c(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab");
            transaction.f();
        }
    }

    /**
     * The save task starts for any action value; only 3 and 4 are logged, and anything else
     * returns after the task has started.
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
        EventLogger.logEvent(this, event);
    }

    /**
     * Index 0 means no colour and returns the same bitmap object. Other indexes are 1-based into
     * ColorConstants.blendColors, so index 1 uses blendColors[0]; an index above the array length
     * throws.
     */
    public Bitmap applyBlendColor(Bitmap bitmap, int colorIndex) {
        if (colorIndex == 0) {
            return bitmap;
        }
        int color = ColorConstants.blendColors[colorIndex - 1];
        blendProcessor.o(bitmap);
        // A new blendBitmap is created on every call and replaces the one kept in the field.
        blendBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blendBitmap);
        // Blends the photo with a second input filled with the chosen colour
        d0 blendFilter = new i.a.a.a.a.f_2();
        blendFilter.u(blendBitmap);
        blendProcessor.m(blendFilter);
        canvas.drawColor(color);
        Bitmap filtered = blendProcessor.h().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        f.g.a.e.a blur = new f.g.a.e.a();
        blur.a(new f.g.a.e.d.a(50));
        return blur.c(filtered.copy(Bitmap.Config.ARGB_8888, true));
    }

    public void openSaveAndShare(String choose) {
        SponsoredAdLoader.showAd(this, new AdDismissListener() {
            @Override
            public void onDismissed() {
                Intent intent = new Intent(FrameEditorActivity.this.context, SaveAndShareActivity.class);
                // With a null choice the ad is still shown, but no activity opens afterwards.
                if (choose != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_CHOOSE", choose);
                    intent.putExtras(bundle);
                    FrameEditorActivity.this.startActivity(intent);
                }
            }
        });
    }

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
     * Matching children are collected first and removed afterwards, because removing while
     * indexing shifts the remaining children and would skip some. stickerViews keeps the removed
     * views afterwards.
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
                // Removes the view only while it is still a child.
                if (view == stickerContainer.getChildAt(j)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    public final void resetEditingState() {
        removeOverlayViews();
        setStickerEditing(false);
        hasPendingEdit = false;
        // Switches to panel 8 and clears the button only when another panel is showing; otherwise
        // selectedButtonId is left as it is.
        if (toolFlipper.getDisplayedChild() != 8) {
            showToolPanel(8);
            selectedButtonId = -1;
        }
        // Deselects the overlay only while the text edit panel is shown.
        if (textEditPanel.isShown()) {
            FrameOverlayView selected = selectedOverlay;
            if (selected != null) {
                selected.setViewSelected(false);
            }
        }
    }

    public final void openBlurTool() {
        showToolPanel(8);
        Bitmap current = editedBitmap;
        Bitmap bitmap;
        // Same bitmap choice as the brush tool: the edited bitmap only if present, not recycled
        // and blend mode 0 or 2.
        if (current != null && !current.isRecycled() && (blendMode == 0 || blendMode == 2)) {
            bitmap = editedBitmap;
        } else {
            bitmap = sourceBitmap;
        }
        openToolActivity("blur", bitmap, null);
        selectedButtonId = -1;
        EventLogger.logEvent(this, "Frame-Blur");
    }

    /**
     * Clears every overlay's selection first, so only the given one stays selected; overlay must
     * not be null.
     */
    public void selectOverlay(FrameOverlayView overlay) {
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

    public final void openColorSplashTool() {
        showToolPanel(8);
        selectedButtonId = -1;
        Bitmap current = editedBitmap;
        Bitmap bitmap;
        // Same bitmap choice as the blur tool.
        if (current != null && !current.isRecycled() && (blendMode == 0 || blendMode == 2)) {
            bitmap = editedBitmap;
        } else {
            bitmap = sourceBitmap;
        }
        openToolActivity("colorSplash", bitmap, null);
    }

    public final void enterStickerMode() {
        // When canUpdateHeader is false, the header, button and menu stay unchanged and no picker
        // opens.
        if (canUpdateHeader) {
            // The picker opens 50 ms later on the main looper, after the header and menu below are
            // updated.
            new Handler(Looper.getMainLooper()).postDelayed(() -> openStickerPicker(), 50L);
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextView) findViewById(R.id.textView_header)).setText("Sticker");
            showStickerMenu();
        }
    }

    public final void selectDrawTool() {
        showToolPanel(8);
        selectedButtonId = -1;
        openDrawTool();
    }

    /**
     * Maps one seek bar progress value onto each filter's own parameter scale. The checks are
     * separate ifs, so a filter matching several types gets each setting; a filter matching none
     * still goes to filterProcessor with its current values.
     */
    public final void applyFilterIntensity(i.a.a.a.a.k_2 filter, int progress, boolean apply) {
        // Integer division: progress 0 gives 5, 1 also gives 5, 10 gives 10.
        if (filter instanceof o) {
            ((o) filter).u((progress + 10) / 2);
        }
        // progress * 3 stays an int before the float division: progress 5 gives 1.5.
        if (filter instanceof j_2) {
            ((j_2) filter).x(progress * 3 / 10.0F);
        }
        // Equals 10 - progress, so the value falls as progress rises: 0 gives 10, 10 gives 0.
        if (filter instanceof r) {
            ((r) filter).u(13 - (progress + 3));
        }
        // Offset by one so progress 0 still gives 0.1; 9 gives 1.0.
        if (filter instanceof OverlayBlendFilter) {
            ((OverlayBlendFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        if (filter instanceof i.a.a.a.a.w) {
            ((i.a.a.a.a.w) filter).z(progress / 10.0F);
        }
        // Progress 0 gives 0.5, progress 5 gives 3.0.
        if (filter instanceof i.a.a.a.a.x) {
            ((i.a.a.a.a.x) filter).z((progress + 1) / 2.0F);
        }
        // Progress 0 gives 0.3, progress 9 gives 3.0.
        if (filter instanceof i.a.a.a.a.b0) {
            ((i.a.a.a.a.b0) filter).A((progress * 3 + 3) / 10.0F);
        }
        if (filter instanceof ToneCurveFilter) {
            ((ToneCurveFilter) filter).setIntensity(progress / 10.0F);
        }
        // Passed through unscaled.
        if (filter instanceof PosterLevelsFilter) {
            ((PosterLevelsFilter) filter).setLevel(progress);
        }
        // Inverted: progress 0 gives 0.9, 9 gives 0.0, and anything above 9 goes negative.
        if (filter instanceof ThresholdFilter) {
            ((ThresholdFilter) filter).setIntensity(0.9F - progress / 10.0F);
        }
        if (filter instanceof SketchFilter) {
            ((SketchFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        // Starts at 0.6 rather than 0: progress 4 gives 1.0.
        if (filter instanceof SaturationFilter) {
            ((SaturationFilter) filter).setIntensity((progress + 6) / 10.0F);
        }
        if (filter instanceof CartoonFilter) {
            ((CartoonFilter) filter).setIntensity((progress + 1) / 10.0F);
        }
        // Same +6 offset as saturation: progress 0 gives 0.6.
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
        filterProcessor.m(filter);
    }

    public final void selectPipTool() {
        selectedButtonId = R.id.button_pip;
        showToolPanel(1);
    }

    public final void exitStickerMode() {
        if (canUpdateHeader) {
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextView) findViewById(R.id.textView_header)).setText("Editor");
            showMainMenu();
        }
    }

    public final void selectBrushTool() {
        showToolPanel(8);
        selectedButtonId = -1;
        openBrushFragment();
    }

    /**
     * A transparent photo hides the frame layout; a transparent frame shows it.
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

    public final void selectStickerTool() {
        editorView.clearSelection();
        showToolPanel(3);
        selectedButtonId = R.id.button_pip_sticker;
    }

    /**
     * The argument only needs to be non-null; each sticker is re-based on frameImageMatrix, not on
     * the matrix passed in.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null) {
            FrameLayout layout = stickerContainer;
            if (layout != null && layout.getChildCount() > 0) {
                int childCount = stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Every child of stickerContainer must be a DecorateView here, or the cast
                    // throws.
                    DecorateView child = (DecorateView) stickerContainer.getChildAt(i);
                    DecorateItem data = child.getData();
                    StickerMatrix saved = data.getSavedMatrix();
                    // Stickers without a saved matrix are left untouched.
                    if (saved != null) {
                        child.setMatrix(saved);
                        StickerMatrix combined = new StickerMatrix(data.getOriginalMatrix());
                        // postConcat applies frameImageMatrix after the sticker's original matrix.
                        combined.postConcat(frameImageMatrix);
                        child.setMatrix(combined);
                        child.postInvalidate();
                    }
                }
            }
        }
    }
}
