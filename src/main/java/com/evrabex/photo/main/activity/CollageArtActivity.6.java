package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import blackandcolor.photo.editor.color.plash.effect.R;

import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import module.photo.editor.utils.ScreenUtils;
import module.photo.editor.collage.view.StickerEditorView;
import module.photo.editor.collage.view.text.TextStickerView;
import module.photo.editor.collage.task.BaseAsyncTask;
import module.photo.editor.collage.lib.piece.CollagePieceGroup;
import module.photo.editor.collage.lib.piece.PieceRow;
import module.photo.editor.collage.lib.piece.PieceView;
import module.photo.editor.collage.lib.color.ColorChangedListener;
import module.photo.editor.collage.lib.color.ColorPalette;
import module.photo.editor.collage.lib.image.ImageUtils;
import module.photo.editor.collage.lib.model.ShapeData;
import module.photo.editor.collage.lib.model.StickerTextHelper;
import module.photo.editor.collage.lib.layout.CollageLayoutBuilder;
import module.photo.editor.collage.lib.sticker.FrameEditorListener;
import module.photo.editor.collage.lib.sticker.FrameStateStore;
import module.photo.editor.collage.lib.config.CollageConstants;
import module.photo.editor.collage.lib.decor.CollageStateHelper;
import module.photo.editor.collage.lib.decor.DecorateItem;
import module.photo.editor.widget.shape.callback.PieceCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements FrameEditorListener, View.OnClickListener {
	/**
	 * Static, so the value is shared by every instance of the activity and persists between
	 * launches within the same process.
	 */
	public static boolean gridLocked = false;
	
	public ViewGroup collageContainer;
	public int canvasHeight;
	public Button firstButton;
	public Button contextCenterButton;
	public ColorListPicker colorPicker;
	public RelativeLayout bottomBar;
	public NinePatchDrawable frameDrawable;
	public StickerTextHelper[] photoItems;
	public TextStickerView textStickerView;
	public SeekBar opacitySeek;
	public SeekBar cornerSeekBar;
	public RelativeLayout effectsLayout;
	public FrameLayout canvasFrame;
	public LinearLayout footerLayout;
	public RelativeLayout drawingLayout;
	public View filterView;
	public View overlayView;
	public View highlightView;
	public SeekBar strokeSeekBar;
	public TextView titleText2;
	public ImageView previewImage;
	public Animation slideInAnim;
	public DrawView activeDrawView;
	public FrameStateStore stickerController;
	public FrameLayout colorFrame;
	public Bitmap[] bitmaps;
	public int photoIndex;
	public CollageStateHelper mirrorHelper;
	public StickerEditorView collageData;
	public ViewFlipper viewFlipper;
	public String[] colorNames;
	public int canvasWidth;
	public CollageView collageView;
	public LinearLayout bottomToolLayout;
	public int offsetX;
	public int offsetY;
	public int swapIndex;
	public ArrayList<DrawView> drawViews = new ArrayList<DrawView>();
	public Paint borderPaint = new Paint();
	public int brushSize = 11;

	/**
	 * hostActivity, hostFragmentActivity and appContext all refer to this activity instance, not
	 * the application context.
	 */
	public Activity hostActivity = this;
	public FragmentActivity hostFragmentActivity = this;
	public boolean isSaving = false;
	public Bitmap currentBitmap = null;
	public Bitmap previewBitmap = null;
	public Context appContext = this;
	
	public DialogInterface.OnClickListener dialogClickListener = new ConfirmClickListener();
	public boolean hasBorder = false;
	public boolean isZoomed = false;
	public Matrix transformMatrix = new Matrix();
	public float baseScale = 1.0F;
	public int stickerContainerId = R.id.sticker_grid_fragment_container;
	public boolean isTextMode = false;
	public int textContainerId = R.id.collage_text_view_fragment_container;
	public int selectedIndex2 = -1;
	public int selectedTool = 0;
	public int selectedTab = 0;

	public class DeleteImageClickListener implements DialogInterface.OnClickListener {
		@Override // android.content.DialogInterface.OnClickListener
		public void onClick(DialogInterface dialog, int btnPos) {
			CollageView view = collageView;
			int index = view.currentCell;
			int i = canvasWidth;
			CollageView.updateCell(view, index, i, i);
			// The discard button is deselected only after the current cell has been updated.
			getDiscardButton(CollageArtActivity.this).setSelected(false);
		}
	}

	public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
		@Override
		public void onChildViewAdded(View parent, View child) {
			((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
				@Override
				public void onDecorateTouchUp(DecorateItem item) {
					// When no cell matrix is available, the item keeps its current transform.
					Matrix localMatrix = computeCellMatrix();
					if (localMatrix != null) {
						item.applyMatrix(localMatrix);
					}
				}
			});
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
		}
	}
	
	public class LoadPhotosTask extends BaseAsyncTask<Bundle, Void, Void> {
		public View.OnClickListener clickListener;
		public int photoCount;
		public Bundle args;
		public ProgressDialog progressDialog;
		public Bundle options;

		@Override
		public void onPreExecute() {
			progressDialog = new ProgressDialog(appContext);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.collage_lib_loading_message));
			progressDialog.show();
		}

		@Override
		public Void doInBackground(Bundle... bundles) {
			// Two bundles are required: the first holds the photo arguments and the second holds
			// the options, which may be null. The fields set here are read back in onPostExecute.
			Bundle bundle = this.args = bundles[0];
			options = bundles[1];
			hasBorder = bundle.getBoolean("is_scrap_book", false);
			
			isZoomed = this.args.getBoolean("is_shape", false);
			long[] photoIds = this.args.getLongArray("photo_id_list");
			int[] orientations = this.args.getIntArray("photo_orientation_list");
			photoCount = 0;
			if (photoIds != null) {
				int count = photoIds.length;
				photoCount = count;
				bitmaps = new Bitmap[count];
				
				// Decoding is sized for at least three photos, so one or two photos are sampled
				// the same way as three.
				if (count < 3) {
					count = 3;
				}
				int sampleSize = ImageUtils.computeSampleSize(appContext, count, 1500.0f);
				int failedCount = 0;
				// The orientation list is indexed alongside the id list, so it needs an entry for
				// every id. A failed decode leaves a null slot that is only counted here.
				for (int i = 0; i < photoCount; i++) {
					Bitmap bitmap = ImageUtils.loadPhotoBitmap(appContext, photoIds[i], orientations[i], sampleSize, hasBorder);
					if (bitmap != null) {
						bitmaps[i] = bitmap;
					} else {
						failedCount++;
					}
				}
				
				// Remove null bitmaps (if some photos failed to load)
				if (failedCount > 0) {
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
					// This is always raised to 3, matching the clamp in the multi-photo branch.
					int requiredPhotoCount = 1;
					if (requiredPhotoCount < 3) {
						requiredPhotoCount = 3;
					}
					bitmaps = new Bitmap[1];
					int sampleSize = ImageUtils.computeSampleSize(appContext, requiredPhotoCount, 1500.0f);
					Bitmap bitmap = ImageUtils.decodeFilePath(imagePath, sampleSize, hasBorder);
					bitmaps[0] = bitmap;
					// Only the first orientation entry applies to the single decoded file.
					if (orientations != null) {
						bitmaps[0] = ImageUtils.rotateBitmap(bitmap, orientations[0]);
					}
				}
			}
			
			// Sized after compaction, so there is one helper per photo that actually loaded, in
			// the same order as bitmaps.
			photoItems = new StickerTextHelper[photoCount];
			for (int i = 0; i < photoItems.length; i++) {
				photoItems[i] = new StickerTextHelper();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Any exception from dismissing is swallowed so that result handling still runs.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// This covers three cases: no ids and no path, an empty id list, or every decode
			// failing. Returning here keeps the bitmaps.length - 1 lookup below from indexing -1
			// or a null array.
			if (photoCount <= 0) {
				Toast toast = Toast.makeText(appContext, R.string.collage_loading_error_message, Toast.LENGTH_LONG);
				// 17 is Gravity.CENTER.
				toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
				finish();
				return;
			}
			if (!hasBorder) {
				// The saved preference wins. The current static value is only the fallback when
				// nothing is stored.
				gridLocked = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("is_grid_locked2", gridLocked);
				initGridLayout();
			}
			// The table is indexed by photo count minus one, so 4 photos use entry 3. The entries
			// are compared by reference, and refresh runs only when the entry changes.
			if (CollageLayoutBuilder.layoutTable[bitmaps.length - 1] != collageData.colors) {
				collageData.setColors(CollageLayoutBuilder.layoutTable[bitmaps.length - 1]);
				collageData.refresh();
			}
			if (hasBorder) {
				currentBitmap = BitmapFactory.decodeResource(CollageArtActivity.this.getResources(), R.drawable.ic_delete);
				previewBitmap = BitmapFactory.decodeResource(CollageArtActivity.this.getResources(), R.drawable.ic_zoom);
			}
			if (hasBorder) {
				frameDrawable = (NinePatchDrawable) ContextCompat.getDrawable(appContext, R.drawable.shadow_7);
			}
			collageView = new CollageView(appContext, canvasWidth, canvasHeight);
			bottomBar = (RelativeLayout) findViewById(R.id.collage_main_layout);
			setDrawingLayer(CollageArtActivity.this, new FrameLayout(appContext));
			getDrawingLayer(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(canvasWidth, canvasHeight));
			getDrawingLayer(CollageArtActivity.this).setDrawingCacheEnabled(true);
			getDrawingLayer(CollageArtActivity.this).bringToFront();
			// The drawing layer is added after the collage view so it sits above it in the same
			// parent.
			bottomBar.addView(collageView);
			bottomBar.addView(getDrawingLayer(CollageArtActivity.this));
			setFadeInAnim(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_right_to_left_for_start));
			setFadeOutAnim(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_right_to_left_for_exit));
			setSlideInAnim(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_left_to_right_for_start));
			setSlideOutAnim(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_left_to_right_for_exit));
			collageView.setOnClickListener(clickListener);
			if (photoCount == 1) {
				clearCanvasState(CollageArtActivity.this);
			} else {
				setToolIndex(CollageArtActivity.this, 0);
			}
			if (hasBorder) {
				resetCanvas(CollageArtActivity.this);
			}
			
			FrameLayout shopContainer = (FrameLayout) findViewById(R.id.fml_collage_sticker_shop_container);
			ViewGroup.LayoutParams layoutParams = shopContainer.getLayoutParams();
			layoutParams.height = ScreenUtils.getScreenHeight();
			// -1 is MATCH_PARENT, so the container spans the full width and takes the full screen
			// height.
			layoutParams.width = -1;
			shopContainer.setLayoutParams(layoutParams);
			showShopFragment();
			colorFrame = (FrameLayout) findViewById(R.id.sticker_view_container);
			// Each bringToFront moves a view above its siblings in its own parent. The later calls
			// in this sequence therefore end up on top, so reordering them changes what covers
			// what.
			colorFrame.bringToFront();
			findViewById(R.id.collage_footer_container).bringToFront();
			if (viewFlipper == null) {
				viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
			}
			viewFlipper.bringToFront();
			findViewById(R.id.collage_header).bringToFront();
			collageContainer = (ViewGroup) findViewById(R.id.collage_context_menu);
			collageContainer.bringToFront();
			highlightView = findViewById(R.id.select_image_swap);
			highlightView.bringToFront();
			// These views are raised into the stacking order now but stay hidden until a swap or
			// filter selection shows them.
			highlightView.setVisibility(View.INVISIBLE);
			filterView = findViewById(R.id.select_image_filter);
			filterView.bringToFront();
			filterView.setVisibility(View.INVISIBLE);
			// This must be registered before the helpers below attach to colorFrame. The listener
			// only sees children added after it is set, and those children need the touch-up hook.
			colorFrame.setOnHierarchyChangeListener(new PhotoHierarchyListener());
			colorPicker = (ColorListPicker) findViewById(R.id.line_color_picker);
			colorPicker.setColors(ColorPalette.colors);
			colorPicker.setSelectedColor(-1);
			colorPicker.setOnColorChangedListener(new LineColorListener());
			findViewById(textContainerId).bringToFront();
			mirrorHelper = new CollageStateHelper();
			findViewById(stickerContainerId).bringToFront();
			stickerController = new FrameStateStore();
			// Both helpers are always created, but they are only wired to the activity and
			// colorFrame when an options bundle was passed.
			if (options != null) {
				mirrorHelper.init(hostFragmentActivity, colorFrame, textContainerId);
				stickerController.attach(hostFragmentActivity, colorFrame);
			}
		}

		public LoadPhotosTask withClickListener(View.OnClickListener listener) {
			clickListener = listener;
			return this;
		}

		public class LineColorListener implements ColorChangedListener {
			@Override
			public void onColorChanged(int color) {
				// The color is kept in a static field shared by every collage view. Invalidating
				// only triggers a redraw that picks up the new value.
				CollageConstants.currentColor = color;
				View view = collageView;
				if (view != null) {
					view.invalidate();
				}
			}
		}

		public class PhotoHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
			@Override // android.view.ViewGroup.OnHierarchyChangeListener
			public void onChildViewAdded(View parent, View child) {
				// Children other than DecorateView are ignored here. DecorateChildListener casts
				// unconditionally, so it only suits containers whose children are all
				// DecorateView.
				if (child instanceof DecorateView) {
					((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
						@Override
						public void onDecorateTouchUp(DecorateItem container) {
							Matrix matrix = computeCellMatrix();
							if (matrix != null) {
								container.applyMatrix(matrix);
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

	public class BackgroundListener implements TextStickerView.BitmapListener {
		@Override
		public void onBitmapCleared() {
			collageView.backgroundMode = 0;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap) {
			// A null bitmap is ignored entirely, and isSaving keeps its previous value.
			if (bitmap != null) {
				if (collageView == null) {
					isSaving = true;
				} else {
					isSaving = false;
				}
				if (collageView != null) {
					// The old background is recycled before updateBackground replaces it. After
					// this point it must not be drawn again.
					Bitmap oldBackground = collageView.backgroundBitmap;
					if (oldBackground != null) {
						oldBackground.recycle();
					}
				}
				if (collageView != null) {
					collageView.updateBackground(getToolIndex(CollageArtActivity.this), false);
					// 1 marks a loaded background, and onBitmapCleared resets this to 0.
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
			collageView.removeBitmap(index);
		}
	}

	/**
	 * Each instance handles one file. It connects on construction, scans once connected, and
	 * disconnects when that scan completes.
	 */
	public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
		public String mimeType;
		public String filePath;
		public MediaScannerConnection connection;

		public MediaScannerClient(Context context, File file, String type) {
			filePath = file.getAbsolutePath();
			connection = new MediaScannerConnection(context, this);
			connection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// Passing a null MIME type lets the scanner infer the type from the file extension.
			connection.scanFile(filePath, mimeType);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			connection.disconnect();
		}
	}
	
	public class CollageView extends View {
		public Bitmap bitmapCache;
		public RectF frameRect;
		public int frameTotal;
		public float focusX;
		public float focusY;
		public float pivotX;
		public float pivotY;
		public Bitmap[] photoBitmaps;
		public int offsetX;
		public int columnCount;
		public boolean isSwapping;
		public Bitmap overlayBitmap;
		public Bitmap backgroundBitmap;
		public int lastSelectedIndex;
		public ShapeData shapeData;
		public float[] pointValues;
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
		public int backgroundMode;
		public RectF highlightRect;
		public Rect clipRectCache;
		public Paint bitmapPaint;
		public RectF clipRectF;
		public int activeGroup;
		public float zoomLevel;
		public float lastDistance;
		public RectF[] cellRects;
		public float currentRotation;
		public int fitMode;
		public RectF bottomBounds;
		public float cornerScale;
		public int frameCounter;
		public Matrix layerMatrix;
		public boolean isAdjusting;
		public boolean isAnimating;
		public RectF panBounds;
		public Paint backgroundPaint;
		public ArrayList<PieceView> pieceViews;
		public int frameDuration;
		public float layerScale;
		public Matrix drawMatrix;
		public float[] startValues;
		public int clearSelection;
		public boolean applyLayerAlpha;
		public float rotationAngle;
		public Paint dividerPaint;
		public Paint circlePaint;
		public Paint highlightPaint;
		public Paint outlinePaint;
		public float rotationStep;
		public Rect outlineRect;
		public RectF previewRect;
		public PieceCallback callback;
		public int currentCell;
		public List<PieceRow> groupList;
		public Matrix baseMatrix2;
		public float gestureStartX;
		public ArrayList<Float> layerScales;
		public float gestureStartY;
		public long lastFrameTime;
		public float[] endValues;
		public float[] pointBuffer;
		public int animInterval;
		public float lastTouchX;
		public float lastTouchY;
		public PointF lastPoint;
		public int frameWidth;
		public int frameHeight;
		public Paint strokePaint;
		public RectF bottomLeftRect;
		public RectF bottomRightRect;
		public RectF dragRect;
		public RectF dropRect;
		public d.i.m.c_2 gestureDetector;
		public ScaleGestureDetector scaleDetector;
		public Bitmap sourceBitmap;
	}
}
