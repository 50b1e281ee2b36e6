package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import app.photo.main.lib.collage.decor.CollageStateHelper;
import app.photo.main.lib.collage.decor.DecorateItem;
import app.photo.main.lib.collage.sticker.EraserTool;
import app.photo.main.lib.collage.sticker.FrameEditorListener;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import app.photo.main.lib.collage.sticker.FrameStateStore;
import app.photo.main.lib.collage.util.ImageUtils;
import blackandcolor.photo.editor.color.plash.effect.R;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements FrameEditorListener, View.OnClickListener {

    public static boolean gridLocked = false;

    public CollageStateHelper mirrorHelper;
    public FrameStateStore stickerController;

    public boolean isSaving = false;
    public int stickerContainerId = R.id.sticker_grid_fragment_container;
    public int textContainerId = R.id.collage_text_view_fragment_container;

    public FrameLayout colorFrame;
    public FrameLayout canvasFrame;
    public ViewGroup collageContainer;

    public DrawView activeDrawView;

    public Button eraserButton;

    public int progressState;
    public float ratioX;
    public float ratioY;

    public SeekBar seekBarhis;
    public SeekBar seekBarhis2;

    public SeekBar eraserSizeSeekBar;
    public SeekBar spacingSeek;
    public SeekBar alphaSeekBar;
    public SeekBar ratioSeek;
    public SeekBar blendSeek;
    public SeekBar fontSeek;
    public SeekBar cornerSeekBar2;

    public EraserTool undoRedoManager;
    public FrameOverlayView activeSticker;

    public LinearLayout normalToolsLayout;
    public LinearLayout footerLayout;
    public RelativeLayout effectsLayout;

    public int currentIndex = 0;
    public int eraserMode = 1;
    public int fillMode = 0;

    public ViewFlipper viewFlipper;
    public View highlightView;
    public View filterView;
    public Animation fadeInAnim;
    public Animation fadeOutAnim;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public RelativeLayout drawingLayout;
    public LinearLayout panelFooter;

    public Button[] sideButtons;

    /**
     * Every view added to colorFrame is cast to DecorateView, so any other child type throws
     * ClassCastException here.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView)child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
                @Override
                public void onDecorateTouchUp(DecorateItem decorateItem) {
                    // When a decoration's touch ends, it takes the current cell matrix. A null
                    // matrix leaves the item unchanged.
                    Matrix matrix = computeCellMatrix();
                    if (matrix != null) {
                        decorateItem.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    public void onEditStickerBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_blur_sticker_done: {
                normalToolsLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_sticker_blur: {
                normalToolsLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
                // The blur value goes through ImageUtils.toProgress before display. The
                // transparency bar below takes the bitmap alpha unconverted.
                alphaSeekBar.setProgress(ImageUtils.toProgress(activeSticker.getBlurSticker()));
            }
            break;
            case R.id.btn_sticker_transparent: {
                normalToolsLayout.setVisibility(View.GONE);
                panelFooter.setVisibility(View.VISIBLE);
                spacingSeek.setProgress(activeSticker.getBitmapAlpha());
            }
            break;
            case R.id.btn_transparent_sticker_done: {
                normalToolsLayout.setVisibility(View.VISIBLE);
                panelFooter.setVisibility(View.GONE);
            }
            break;
            // The eraser panel has its own show/hide methods. The other tools here just swap
            // normalToolsLayout with their footer.
            case R.id.btn_eraser_sticker_done: {
                hideEraserView(true);
            }
            break;
            case R.id.btn_sticker_eraser: {
                showEraserView();
            }
            break;
            case R.id.btn_focal_zoom_sticker_done: {
                normalToolsLayout.setVisibility(View.VISIBLE);
                drawingLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_sticker_focal_zoom: {
                normalToolsLayout.setVisibility(View.GONE);
                drawingLayout.setVisibility(View.VISIBLE);
                ratioSeek.setProgress(activeSticker.getFocalZoomHorizontal());
                blendSeek.setProgress(activeSticker.getFocalZoomVertical());
            }
            break;
            case R.id.btn_motion_blur_sticker_done: {
                normalToolsLayout.setVisibility(View.VISIBLE);
                effectsLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_sticker_motion_blur: {
                normalToolsLayout.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.VISIBLE);
                // Distance and angle are scaled by 10 into seek-bar units, e.g. 2.5 becomes 25.
                // Progress is set against the current max. setMax(50) then lowers any larger value
                // to 50, e.g. an angle of 6.0 gives 60, then 50.
                fontSeek.setProgress((int) (activeSticker.getMotionBlurDistance()*10));
                fontSeek.setMax(50);

                cornerSeekBar2.setProgress((int) (activeSticker.getMotionBlurAngle()*10));
                cornerSeekBar2.setMax(50);
            }
            break;
            case R.id.btn_eraser_undo:{
                undoRedoManager.undo();
            }
                break;
            case R.id.btn_eraser_redo:{
                undoRedoManager.redo();
            }
            break;
            case R.id.btn_sticker_eraser_hardness:{
                // One seek bar serves both eraser settings. It animates from its current position
                // to the stored value of the chosen setting. fillMode records which setting it now
                // edits: eraserMode (1) for hardness, currentIndex (0) for size.
                animateProgress(eraserSizeSeekBar.getProgress(), undoRedoManager.getHardness());
                fillMode = eraserMode;
                ((Button)findViewById(R.id.btn_sticker_eraser_hardness)).setTextColor(getResources().getColor(R.color.black));
                ((Button)findViewById(R.id.btn_sticker_eraser_size)).setTextColor(getResources().getColor(R.color.textColorSecondary));
                ((Button)findViewById(R.id.btn_sticker_eraser_hardness)).setTypeface(null, Typeface.BOLD);
                ((Button)findViewById(R.id.btn_sticker_eraser_size)).setTypeface(null, Typeface.NORMAL);
            }
            break;
            case R.id.btn_sticker_eraser_size:{
                animateProgress(eraserSizeSeekBar.getProgress(), undoRedoManager.getSizeEraser());
                fillMode = currentIndex;
                ((Button)findViewById(R.id.btn_sticker_eraser_hardness)).setTextColor(getResources().getColor(R.color.textColorSecondary));
                ((Button)findViewById(R.id.btn_sticker_eraser_size)).setTextColor(getResources().getColor(R.color.black));
                ((Button)findViewById(R.id.btn_sticker_eraser_hardness)).setTypeface(null, Typeface.NORMAL);
                ((Button)findViewById(R.id.btn_sticker_eraser_size)).setTypeface(null, Typeface.BOLD);
            }
            break;
        }
    }

    /**
     * gridLocked is static, so all instances share it. It is written under "is_grid_locked2" on
     * every pause. commit() writes synchronously, and its result is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_grid_locked2", gridLocked);
        editor.commit();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Created only if absent, so an existing helper and its state survive a second restore.
        if(mirrorHelper == null) {
            mirrorHelper = new CollageStateHelper();
        }

        if(stickerController == null) {
            stickerController = new FrameStateStore();
        }

        // The view setup runs only while colorFrame is unset, so repeated restores do not
        // re-attach the listener or redo the ordering.
        if (colorFrame == null) {
            colorFrame = (FrameLayout) findViewById(R.id.sticker_view_container);

            // Each bringToFront puts a view above its siblings, so views raised later in this
            // block end up above earlier ones. Reordering these calls changes which layer covers
            // which.
            colorFrame.bringToFront();
            // The listener is attached before restoreState below, so any decoration added to
            // colorFrame during the restore also gets the touch-up hook.
            colorFrame.setOnHierarchyChangeListener(new CollageArtActivity.DecorateChildListener());

            View view_fl = findViewById(R.id.collage_footer_container);
            view_fl.bringToFront();

            //get the panel container
            if (viewFlipper == null)
                viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);

            if (viewFlipper != null)
                viewFlipper.bringToFront();

            // get header container
            final View myView = findViewById(R.id.collage_header);

            if (myView != null) {
                myView.bringToFront();
            }

            if (collageContainer == null) {
                collageContainer = (ViewGroup) findViewById(R.id.collage_context_menu);
            }

            if (collageContainer != null) {
                collageContainer.bringToFront();
            }

            highlightView = findViewById(R.id.select_image_swap);
            if (highlightView != null) {
                highlightView.bringToFront();
                // INVISIBLE keeps the view's layout space, unlike GONE.
                highlightView.setVisibility(View.INVISIBLE);
            }

            //hide filter image
            filterView =  findViewById(R.id.select_image_filter);
            //hide filters
            if (filterView != null) {
                filterView.bringToFront();
                filterView.setVisibility(View.INVISIBLE);
            }
        }

        if (mirrorHelper != null) {
            mirrorHelper.restoreState(hostFragmentActivity, savedInstanceState, colorFrame, textContainerId, null);
        }

    }

    /**
     * The helper writes into the same bundle that super fills. With no helper, only the framework
     * state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mirrorHelper != null) {
            mirrorHelper.saveState(outState, colorFrame, null);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Locking hides the fit button, since fitting would change the locked grid. This uses the _sel
     * drawables, while updateSideButtons sets the plain ones.
     */
    public void updateLockIcon() {
        if (gridLocked) {
            eraserButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        } else {
            eraserButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.VISIBLE);
        }
    }

    public Button[] toolButtons;
    public int brushSize = 11;

    public Activity hostActivity = this;
    public d.m.a.c_2 hostFragmentActivity = this;

    /**
     * brushSize serves as both array length and loop bound. It must stay 11 to match the 11
     * lookups, and toolIndex must be 0..10. The array is built once, so changing brushSize
     * afterwards breaks the loop.
     */
    public final void selectToolButton(int toolIndex) {
        if (toolButtons == null) {
            toolButtons = new Button[brushSize];
            toolButtons[0] = (Button) findViewById(R.id.button11);
            toolButtons[1] = (Button) findViewById(R.id.button21);
            toolButtons[2] = (Button) findViewById(R.id.button12);
            toolButtons[3] = (Button) findViewById(R.id.button32);
            toolButtons[4] = (Button) findViewById(R.id.button23);
            toolButtons[5] = (Button) findViewById(R.id.button43);
            toolButtons[6] = (Button) findViewById(R.id.button34);
            toolButtons[7] = (Button) findViewById(R.id.button45);
            toolButtons[8] = (Button) findViewById(R.id.button57);
            toolButtons[9] = (Button) findViewById(R.id.button169);
            toolButtons[10] = (Button) findViewById(R.id.button916);
        }
        for (int i = 0; i < brushSize; i++) {
            toolButtons[i].setBackgroundResource(R.drawable.crop_border);
        }
        toolButtons[toolIndex].setBackgroundResource(R.drawable.crop_border_selected);
    }

    public int selectedIndex2 = -1;


    /*
     * Shows the given panel id.
     *
     */
    public void showPanel(int panelId) {
        // Requesting the panel already on screen still refreshes the side-button highlight before
        // returning. hideColorPanel runs on every call unless flipper child 1 is showing, even if
        // no switch follows. The updateSideButtons(0) here is undone by the panel-specific call
        // below. Only panel 0, or an id with no branch, leaves button 0 highlighted.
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
                viewFlipper.setInAnimation(fadeInAnimation);
                viewFlipper.setOutAnimation(fadeOutAnim);
                viewFlipper.setDisplayedChild(0);
            } else if (panelId == 1) {
                updateSideButtons(1);
                if (childIndex == 1) {
                    return;
                }
                if (childIndex == 0) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(1);
            } else if (panelId == 2) {
                updateSideButtons(2);
                if (childIndex == 2) {
                    return;
                }

                if (childIndex == 0 || childIndex == 1) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(2);
            } else if (panelId == 3) {
                updateSideButtons(3);
                if (childIndex == 3) {
                    return;
                }
                if (childIndex == 10) {
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                } else {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(3);
            } else if (panelId == 4) {
                updateSideButtons(4);
                if (childIndex == 4) {
                    return;
                }

                if (childIndex == 0) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(4);
            } else if (panelId == 5) {
                updateSideButtons(5);
                if (childIndex == 5) {
                    return;
                }

                // For panels 5 to 8, coming from a lower child uses the
                // fadeInAnim/fadeOutAnimation pair. Coming from a higher one uses
                // fadeInAnimation/fadeOutAnim.
                if (childIndex < 5) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(5);
            } else if (panelId == 6) {
                updateSideButtons(6);
                if (childIndex == 6) {
                    return;
                }

                if (childIndex < 6) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(6);
            } else if (panelId == 7) {
                updateSideButtons(7);
                if (childIndex == 7) {
                    return;
                }

                if (childIndex < 7) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(7);
            } else if (panelId == 8) {
                updateSideButtons(8);
                if (childIndex == 8) {
                    return;
                }
                if (childIndex < 8) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(8);
            } else if (panelId == 10) {
                updateSideButtons(-1);
                if (childIndex == 10) {
                    return;
                }
                viewFlipper.setInAnimation(fadeInAnim);
                viewFlipper.setOutAnimation(fadeOutAnimation);
                viewFlipper.setDisplayedChild(9);
            }
        }
    }

    public int pendingId;
    /**
     * pendingId is -1 for panel 10 and buttonId for any other panel. It is set before showPanel,
     * which may return early without switching.
     */
    public void setPanel(int panelId, int buttonId) {

        // initialize pending id
        pendingId = (panelId != 10) ? buttonId : -1 ;
        showPanel(panelId);
    }

    /*
    * Highlights the selected side button and sets the canvas touch listener.
    *
    */
    public final void updateSideButtons(int id) {
        // sideButtons has 10 slots, so id must be -1..9, and toolIcons/toolIconsSelected must
        // follow the same index order. -1 clears the highlight.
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
        if (selectedIndex2 >= 0) {
            sideButtons[selectedIndex2].setCompoundDrawablesWithIntrinsicBounds(null, d.i.e.a.d(this, toolIcons[selectedIndex2]), null, null);
        }
        // change current selected to its selected icon
        if (id >= 0) {
            sideButtons[id].setCompoundDrawablesWithIntrinsicBounds(null, d.i.e.a.d(this, toolIconsSelected[id]), null, null);
        }

        // Remembered so the next call can put this button back to its normal icon. It starts at
        // -1, so the first call restores nothing.
        this.selectedIndex2 = id;

        // change icon
        if (gridLocked) {
            eraserButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked, 0, 0);
        } else {
            eraserButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
        }

        // the pen panel listens for touches on the canvas
        if(id == 8) {
            canvasFrame.setOnTouchListener(penTouchListener);
            Log.e("pentouch","pentouch");
        } else {
            canvasFrame.setOnTouchListener(null);
            Log.e("pentouch","null");
        }
    }

    /*
     * Hides the layout, custom and context buttons and the lock button.
     *
     */
    public final void hideContextButtons() {
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_custom).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_center).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        eraserButton.setVisibility(View.GONE);
    }
}
