package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import frames.core.lib.display.ScreenUtils;
import frames.core.lib.fonts.store.FontStore;
import frames.core.lib.listener.ItemSelectListener;
import frames.core.lib.model.FilterItem;
import frames.core.lib.ui.background.StickerEditorView;
import frames.core.lib.ui.background.pattern.TextStickerView;
import frames.core.lib.ui.collage.decor.DecorateManager;
import frames.core.lib.ui.collage.sticker.EraserTool;
import frames.core.lib.ui.collage.sticker.FrameEditorListener;
import frames.core.lib.ui.collage.sticker.FrameItem;
import frames.core.lib.ui.collage.sticker.FrameOverlayView;
import frames.core.lib.ui.collage.sticker.FrameStateStore;
import frames.core.lib.ui.collage.text.CollageStateHelper;
import frames.core.lib.ui.collage.tracking.ActionTracker;
import frames.core.lib.ui.collage.util.ImageUtils;
import frames.core.lib.ui.collage.util.ShopCache;
import frames.core.lib.ui.pen.color.ColorAdapter;
import frames.core.lib.ui.shop.ShopConfig;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements
		FrameEditorListener
        ,View.OnClickListener {

    /**
     * Static, so every instance of this activity shares it for the life of the process.
     */
    public static boolean gridLocked = false;
	public ViewGroup rootLayout;
	public DecorateManager decorateManager;
	public Button contextDeleteButton;
	public int canvasHeight;
	public Button contextCenterButton;
	public Button optionButton;
	public FontStore fontStore;
	public RelativeLayout headerLayout;
	public Button addTextButton;
	public Button doneButton;
	public TextStickerView textStickerView;
	public RecyclerView colorRecycler;
	public FrameLayout cropContainer;
	public LinearLayout normalToolsLayout;
	public LinearLayout eraserToolsLayout;
	public SeekBar blurSeekBar;
	public SeekBar eraserSizeSeekBar;
	public EraserTool undoRedoManager;
	public SeekBar alphaSeekBar;
	public FrameOverlayView activeSticker;
	public RelativeLayout bottomBar;
	public FrameLayout canvasFrame;
	public SeekBar rotationSeek;
	public LinearLayout footerLayout;
	public View filterView;
	public View overlayView;
	public View dividerView;
	public View highlightView;
	public SeekBar borderSeekBar;
	public SeekBar strokeSeekBar;
	public Animation fadeInAnim;
	public TextView titleText2;
	public Animation fadeOutAnim;
	public ImageView previewImage;
	public Animation fadeInAnimation;
	public DrawItemView currentDrawView;
	public Animation fadeOutAnimation;
	public FrameStateStore stickerController;
	public Button[] sideButtons;
	public FrameLayout colorFrame;
	public Bitmap[] bitmaps;
	public int eraserBrushIndex;
	public CollageStateHelper mirrorHelper;
	public float dragStartX;
	public RecyclerView colorListView;
	public float dragStartY;
	public ColorAdapter colorAdapter;
	public StickerEditorView collageData;
	public ViewFlipper viewFlipper;
	public String[] colorNames;
	public int selectedIndex;
	public ArrayList<FilterItem> colorItems;
	public CollageView collageView;
	public LinearLayout bottomToolLayout;
	public AlertDialog dialog;
	public LinearLayout bottomSheet;
	public int canvasHeight2;
	public int pendingId;
	public ArrayList<DrawItemView> drawViews = new ArrayList<>();
	public boolean isLocked = false;
	public Paint borderPaint = new Paint();
	public int initialMode = 11;
	public Activity hostActivity = this;
	public FragmentActivity hostFragmentActivity = this;
	public int borderMode = 14;
	public Bitmap previewBitmap = null;
	public Context appContext = this;
	public DialogInterface.OnClickListener dialogClickListener = new ConfirmClickListener();
	public boolean editMode = false;
	public Matrix transformMatrix = new Matrix();
	public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBarListener();
	/**
	 * The ratio pair defaults to 1:1, with baseScale as width and baseRatio as height.
	 */
	public float baseScale = 1.0F;
	public float baseRatio = 1.0F;
	public float zoomScale = 1.0F;
	public boolean filterWarningShown = false;
	public int stickerContainerId = blackandcolor.photo.editor.color.plash.effect.R.id.sticker_grid_fragment_container;
	public boolean isTextMode = false;
	public int textContainerId = blackandcolor.photo.editor.color.plash.effect.R.id.collage_text_view_fragment_container;
	public int lastSelectedIndex = -1;
	public int stateIndex = 0;
	public int dragMode = 0;
	public int penColorIndex = 0;

	// Asks the media scanner to index a saved file.
	public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		public String mimeType;
		public String filePath;
		public MediaScannerConnection connection;

		/**
		 * The connection opens at construction, and the scan runs later, once it is connected.
		 */
		public MediaScanClient(Context context, File file, String mime) {
			filePath = file.getAbsolutePath();
			(connection = new MediaScannerConnection(context, this)).connect();
		}

		@Override
		public void onMediaScannerConnected() {
			connection.scanFile(filePath, mimeType);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			// Disconnects after the single scan so the connection is released.
			connection.disconnect();
		}
	}

	/**
	 * Has no action. The dialog still closes on its own when a button is pressed.
	 */
	public class EmptyDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	}

	/**
	 * Does nothing when no eraser is open. With true, the sticker takes the eraser's source bitmap
	 * and its transform is reset to zero.
	 */
	public final void closeEraserView(boolean bool)
	{
		if (undoRedoManager == null)
		{
			return;
		}
		if (bool)
		{
			activeSticker.setStickerSource(undoRedoManager.getSourceBitmap());
			activeSticker.setTransform(0.0F, 0.0F, 0, 0, 0);
			
		}
		 // The alpha is restored whether or not edits are kept, because showEraserView set it to
		 // 0.
		 activeSticker.setBitmapAlpha(undoRedoManager.getBitmapAlpha());
		
		cropContainer.removeView(undoRedoManager);
		// Clearing the field makes a second call return at once, so myClickHandler can call this
		// on every click.
		undoRedoManager = null;
		eraserToolsLayout.setVisibility(View.GONE);
		normalToolsLayout.setVisibility(View.VISIBLE);
	}

    @Override
	public void onUndoRedoStageChanged(FrameItem paramStickerPieces, int paramInt) {
	}

    /**
     * Needs a non-null activeSticker. Each call adds a new overlay, and the old one is removed
     * only through closeEraserView.
     */
    public final void showEraserView()
	{
		undoRedoManager = new EraserTool(this, activeSticker);
		undoRedoManager.setUndoRedoStageChangeListener(eraserStageListener);
		cropContainer.addView(undoRedoManager);
		// The sticker is hidden so only the eraser overlay's drawing shows.
		activeSticker.setBitmapAlpha(0);
		eraserToolsLayout.setVisibility(View.VISIBLE);
		normalToolsLayout.setVisibility(View.GONE);
		// Undo and redo start disabled because no eraser stage exists yet.
		findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_eraser_undo).setEnabled(false);
		findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_eraser_redo).setEnabled(false);
		// The header is raised so it stays above the overlay just added.
		findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.collage_header).bringToFront();
		
		(eraserSizeSeekBar).setProgress(
				(undoRedoManager.getSizeEraser()));
	}

	/**
	 * A missing id list counts as one photo. An empty list counts as zero.
	 */
	public int getPhotoIdCount(Bundle bundle) {
	    long[] photoIds = bundle.getLongArray("photo_id_list");
		return photoIds == null ? 1 : photoIds.length;
	}

	// Matrix of the only piece in the active group; null when there is none or several.
	public Matrix computeCellMatrix()
	{
		// Returns null when there is no view, no group list, no items in the active group, a null
		// first item, or more than one item. Only a single-piece group yields a matrix.
		if ((collageView == null) || collageView.groupList == null || collageView.groupList.get(collageView.activeGroup).items == null || collageView.groupList.get(collageView.activeGroup).items[0] == null || collageView.groupList.get(collageView.activeGroup).items.length > 1)
		{
			return null;
		}
		// The piece's own matrix is applied first and the view's base matrix after it, because
		// postConcat appends. The result is the shared transformMatrix field, so each call
		// overwrites what an earlier caller still holds.
		transformMatrix.set(collageView.groupList.get(collageView.activeGroup).items[0].matrix);
		transformMatrix.postConcat(collageView.baseMatrix2);
		return transformMatrix;
	}

	/**
	 * The mode is set before the flag flips. Stickers are placed after the grid refresh, and get
	 * null unless the active group holds a single piece.
	 */
	public void toggleGridLock() {
		setToolMode(10);
		gridLocked = !gridLocked;

		refreshCollage();
		CollageView.refreshGrid(collageView);
		applyMatrixToStickers(computeCellMatrix());
		collageView.invalidate();
	}

	/**
	 * The container is looked up once and cached. bottomSheet must already be set by
	 * initPatternPanel.
	 */
	public final void hideColorPanel() {
		if (bottomToolLayout == null) {
			bottomToolLayout = (LinearLayout) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.color_container);
		}
		bottomToolLayout.setVisibility(View.INVISIBLE);
		bottomSheet.setVisibility(View.VISIBLE);
	}

	public final void initColorPanel() {
		overlayView = findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.view_transparent);
		dividerView = findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.btn_ok_pent);
		titleText2 = (TextView) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.tv_pecent_transparent_pen);
		previewImage = (ImageView) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.img_point_pent);

        strokeSeekBar = (SeekBar) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.seek_bar);
        strokeSeekBar.setMax(100);
        strokeSeekBar.setProgress(100);
		titleText2.setText(String.valueOf(100));

		colorNames = getResources().getStringArray(blackandcolor.photo.editor.color.plash.effect.R.array.list_colors);
		colorItems = new ArrayList<>();
		for (int i = 0; i < colorNames.length; i++) {
			colorItems.add(i, new FilterItem(colorNames[i], false));
		}
		// penColorIndex must be a valid index into the colour array. Each entry must be a string
		// Color.parseColor accepts, or it throws IllegalArgumentException.
		previewImage.setColorFilter(Color.parseColor(((colorItems.get(penColorIndex)).getColor())));
		// The screen must be at least one item wide. Otherwise the column count is 0 and the
		// modulo below throws.
		int widthRecyclerColorCols = ScreenUtils.screenWidth
				/ ScreenUtils.getItemSize();
		colorListView = (RecyclerView) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.list_color);
        int listColorRows;
        // This is ceiling division. For 23 colours in 5 columns, 23 / 5 + 1 gives 5 rows, and the
        // list height is 5 item sizes.
        if (colorItems.size() % widthRecyclerColorCols > 0) {
            listColorRows = colorItems.size() / widthRecyclerColorCols + 1;
        } else {
            listColorRows = colorItems.size() / widthRecyclerColorCols;
        }
		colorListView.getLayoutParams().height = listColorRows * ScreenUtils.getItemSize();

		colorAdapter = new ColorAdapter(colorItems,
				this, new ItemSelectListener() {
					@Override
					public void onItemSelected(int id) {
						// A negative id is ignored and leaves the pen colour unchanged.
						if (id >= 0) {
							CollageArtActivity.setPenColorIndex(CollageArtActivity.this, id);
							CollageArtActivity.getPenPaint(CollageArtActivity.this).setColor(Color.parseColor(
									((FilterItem) CollageArtActivity.getPenColors(CollageArtActivity.this).get(id)).getColor()));
							CollageArtActivity.getPreviewImage(CollageArtActivity.this).setColorFilter(Color.parseColor(
									((FilterItem) CollageArtActivity.getPenColors(CollageArtActivity.this).get(id)).getColor()));
							CollageArtActivity.this.colorFrame.requestLayout();
						}
					}
				});
		GridLayoutManager layoutManager = new GridLayoutManager(this,
				widthRecyclerColorCols);
		layoutManager.v2(1);
		colorListView.setLayoutManager(layoutManager);
		colorListView.setAdapter(colorAdapter);
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar paramAnonymousSeekBar,
					int paramAnonymousInt, boolean paramAnonymousBoolean) {
				// Progress 0 to 100 maps to alpha 0.0 to 1.0, so 40 gives 0.4.
				CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(paramAnonymousInt / 100.0F);
				CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(paramAnonymousInt));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar paramAnonymousSeekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar paramAnonymousSeekBar) {
				// Repeats the update with the final progress once dragging stops.
				CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(paramAnonymousSeekBar.getProgress() / 100.0F);
				CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(paramAnonymousSeekBar.getProgress()));
			}
		});
	}

	/**
	 * Any open eraser is closed without keeping its edits, and the sticker is deselected, before
	 * the click is dispatched.
	 */
	public void myClickHandler(View paramView)
	{
		closeEraserView(false);
		if (activeSticker != null)
		{
			activeSticker.setViewSelected(false);
		}
		
		int id = paramView.getId();
		// A second click on the button stored in pendingId goes to mode 10 instead of that
		// button's own panel.
		if (pendingId == id) {
			showToolPanel(10, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_layout) {
			showToolPanel(0, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_ratio) {
			showToolPanel(4, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_blur) {
			collageView.loadCollageBitmap(
					borderMode, false);
			showToolPanel(5, id);
			collageView.refreshLayout();
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_cascade) {
			collageView.loadCollageBitmap(
					borderMode, true);
			showToolPanel(6, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_background) {
			showToolPanel(2, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_custom) {
			showToolPanel(3, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_border) {
			showToolPanel(7, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_swap) {
			// With exactly two pieces they are swapped directly. Otherwise the warning is shown
			// and isTextMode stays set until hide_select_image_warning clears both.
			if (collageView.groupList.get(collageView.activeGroup).items.length == 2) {
				CollageView.swapPieces(collageView, 0, 1);
			} else {
                highlightView.setVisibility(View.VISIBLE);
                isTextMode = true;
			}
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_delete) {
			contextDeleteButton.setSelected(true);
			showDeleteDialog();
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_crop) {
			if ((collageView != null)
					&& (collageView.canvasWidth >= 0)) {
				// canvasWidth is used as a piece index into group 0. A negative value means
				// nothing is cropped.
				showCropFragment(collageView.groupList.get(0).items[collageView.canvasWidth]
						.getImage());
			}
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_save_collage_image) {
			// The lock is set before the save starts.
			isLocked = true;
			showToolPanel(10, id);
			new SaveImageTask(null).start(3);

		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_cancel_collage_image) {
			showDiscardDialog();
		// Ratio buttons: width to height of the collage.
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button11) {
			baseScale = 1.0F;
			baseRatio = 1.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			// The index passed to setRatioIndex follows the button order, from 0 for 1:1 up to 10
			// for 9:16.
			setRatioIndex(0);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button21) {
			baseScale = 2.0F;
			baseRatio = 1.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(1);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button12) {
			baseScale = 1.0F;
			baseRatio = 2.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(2);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button32) {
			baseScale = 3.0F;
			baseRatio = 2.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(3);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button23) {
			baseScale = 2.0F;
			baseRatio = 3.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(4);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button43) {
			baseScale = 4.0F;
			baseRatio = 3.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(5);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button34) {
			baseScale = 3.0F;
			baseRatio = 4.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(6);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button45) {
			baseScale = 4.0F;
			baseRatio = 5.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(7);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button57) {
			baseScale = 5.0F;
			baseRatio = 7.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(8);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button169) {
			baseScale = 16.0F;
			baseRatio = 9.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(9);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button916) {
			baseScale = 9.0F;
			baseRatio = 16.0F;
			CollageView.applyCellRatio(collageView, selectedIndex,
					canvasHeight);
			setRatioIndex(10);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.hide_select_image_warning) {
			highlightView.setVisibility(View.INVISIBLE);
			isTextMode = false;
		}else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.hide_select_image_warning_filter) {
			filterView.setVisibility(View.INVISIBLE);
			filterWarningShown = false;
		}else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.hide_color_container) {
			hideColorPanel();
		}else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.btn_sticker_shop) {
        // The shop opens only with a network connection and cached shop data. Both failures show
        // the same toast.
        if(ImageUtils.isNetworkAvailable(this)) {
            ShopConfig banner =
                    ShopCache.shopConfig;
            if(banner!=null && banner.getData() != null){
                Intent intent = new Intent(this, ShopActivity.class);
                intent.putExtra("is_frame_shop", false);
                // Request code 2311 marks this result when it comes back.
                startActivityForResult(intent, 2311);
            }else{
                Toast.makeText(this, getString(blackandcolor.photo.editor.color.plash.effect.R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        } else{
            Toast.makeText(this, getString(blackandcolor.photo.editor.color.plash.effect.R.string.connection_error), Toast.LENGTH_LONG).show();
        }
    } else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_mirror_text) {
			if (mirrorHelper == null) {
				mirrorHelper = new CollageStateHelper();
			}
			
			mirrorHelper.show(hostFragmentActivity, colorFrame,
					textContainerId);
			showSubPage();
			openPanel(9);
	} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_mirror_pen) {
			showToolPanel(8, id);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_mirror_sticker) {
			showToolPanel(1, id);
		}
		// This chain runs separately from the one above, so an id handled there is tested again
		// here.
		if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_fit) {
			CollageView.adjustLayerTo$zoomValue(collageView, 0);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_center) {
			contextCenterButton.setSelected(true);
			CollageView.adjustLayerTo$zoomValue(collageView, 1);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_rotate_left) {
			CollageView.adjustLayerTo$zoomValue(collageView,
					3);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_rotate_right) {
			CollageView.adjustLayerTo$zoomValue(collageView,
					2);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_flip_horizontal) {
			CollageView.adjustLayerTo$zoomValue(collageView,
					4);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_flip_vertical) {
			CollageView.adjustLayerTo$zoomValue(collageView,
					5);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_rotate_negative) {
			CollageView.adjustLayerTo$zoomValue(collageView, 0x6);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_rotate_positive) {
			CollageView.adjustLayerTo$zoomValue(collageView, 0x7);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_zoom_in) {
			showLimitToast(CollageView.adjustLayerTo$zoomValue(collageView, 8));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_zoom_out) {
			showLimitToast(CollageView.adjustLayerTo$zoomValue(collageView, 9));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_move) {
			if ((findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.layout_move)).getVisibility() == View.VISIBLE) {
				(findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.layout_move)).setVisibility(View.GONE);
                addTextButton.setCompoundDrawablesWithIntrinsicBounds(0, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_move_unpress, 0, 0);
			} else {
				(findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.layout_move)).setVisibility(View.VISIBLE);
				addTextButton.setCompoundDrawablesWithIntrinsicBounds(0, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_move, 0, 0);
			}
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_move_left) {
			showLimitToast(CollageView.adjustLayerTo$zoomValue(collageView,
					0xa));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_move_right) {
			showLimitToast(CollageView.adjustLayerTo$zoomValue(collageView,
                    0xb
            ));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_move_up) {
			showLimitToast(CollageView.adjustLayerTo$zoomValue(collageView,
					0xc));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_context_move_down) {
			showLimitToast(CollageView.adjustLayerTo$zoomValue(collageView,
					0xd));
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_grid_lock) {
			// Unlocking needs confirmation through dialogClickListener. Locking happens at once.
			if (gridLocked) {
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.g(blackandcolor.photo.editor.color.plash.effect.R.string.collage_lib_unlock_message);
				builder.l("Ok", dialogClickListener);
				builder.i("cancel", dialogClickListener);
				builder.p();
			} else {
				toggleGridLock();			}
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_pattern_image) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.GET_CONTENT");
            // textStickerView must already be built by initPatternPanel. Request code 244 marks
            // the picked image.
            textStickerView.onPickImage();
            startActivityForResult(
					Intent.createChooser(intent, "Select Picture"), 244);
		} else if (id == blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_screen_mode) {
			collageView.toggleScreenMode();
			if (doneButton == null) {
				doneButton = (Button) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.button_collage_screen_mode);
			}
			String str2;
			// The check runs after the toggle, so fitMode 0 means the new mode. That mode resets
			// the ratio to index 0, and the toast names it with " 1:1".
			if (collageView.fitMode == 0) {
				doneButton.setCompoundDrawablesWithIntrinsicBounds(0, blackandcolor.photo.editor.color.plash.effect.R.drawable.ic_origin_sel, 0, 0);
				str2 = getString(blackandcolor.photo.editor.color.plash.effect.R.string.instagram);
				doneButton.setText(blackandcolor.photo.editor.color.plash.effect.R.string.hdr_fx_original);
				setRatioIndex(0);
				str2 += " 1:1";
			} else {
				doneButton.setCompoundDrawablesWithIntrinsicBounds(0, blackandcolor.photo.editor.color.plash.effect.R.drawable.instagram_sel, 0, 0);
				str2 = getString(blackandcolor.photo.editor.color.plash.effect.R.string.hdr_fx_original);
				doneButton.setText(blackandcolor.photo.editor.color.plash.effect.R.string.instagram);
			}
			final Toast t = Toast.makeText(appContext, str2,
					Toast.LENGTH_LONG);
			// Halves the toast's default offsets, pulling it closer to the exact centre.
			t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
			t.show();
		}

		// These run for every click, including ids that match no branch.
		ActionTracker.onAction();

		ImageUtils.handleAction(appContext);

	}

	/**
	 * The recycler and its layout manager are set up only once, but the pattern view is rebuilt on
	 * every call.
	 */
	public void initPatternPanel() {
		if (colorRecycler ==null) {
			colorRecycler = (RecyclerView) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.recyclerView_color);
			LinearLayoutManager linear = new LinearLayoutManager(this.appContext);
			linear.v2(0);
			colorRecycler.setLayoutManager(linear);
		}
		bottomSheet = (LinearLayout) findViewById(blackandcolor.photo.editor.color.plash.effect.R.id.pattern_container);
		// bottomToolLayout may still be null here if hideColorPanel has not run yet.
		this.textStickerView = new TextStickerView(this,
				new CollageImageCallbacks(), bottomSheet, bottomToolLayout,
				colorRecycler, getResources().getColor(blackandcolor.photo.editor.color.plash.effect.R.color.white_fa), canvasHeight2);
		textStickerView.initialize(this,
				getResources().getColor(blackandcolor.photo.editor.color.plash.effect.R.color.white_fa), canvasHeight2, false);
	}

	/**
	 * Adds at most one queued draw view per call, but lowers dragMode on every call while it is
	 * positive. With dragMode 3 and two views, the first two calls add a view each and the third
	 * only counts down.
	 */
	public final void addPendingViews() {
		if (dragMode <= 0){
            return;
        }
		// A negative index is clamped to 0. Once the index reaches the list size, calls stop
		// adding and only count down.
		if (eraserBrushIndex < 0) {
			eraserBrushIndex = 0;
		}
		if (eraserBrushIndex < drawViews.size()) {
			canvasFrame.addView(drawViews.get(eraserBrushIndex));
			canvasFrame.invalidate();
			eraserBrushIndex++;
		}
		dragMode--;
    }

}
