/*
 * Two ItemAdapters share this object's state. adapter has an opener entry at position 0 followed
 * by one entry per pattern, and colorAdapter has one entry per ColorPalette colour. A tap in
 * either goes to onItemClick, which marks the tapped entry in one row, clears the other row and
 * has fill draw a new square bitmap; a picked photo reaches setBitmap through handleResult
 * instead. setBitmap hands each new background to onBitmapLoaded and then recycles the previous
 * one, so listeners must not keep using an older bitmap. initialize must run first, since it
 * creates both adapters.
 */
package lib.photo.core.collage.pattern;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

import blackandcolor.photo.editor.color.plash.effect.R;
import frames.core.lib.display.ScreenUtils;
import module.photo.editor.collage.lib.color.ColorPalette;

/**
 * The background panel of the collage (not a view): a row of tiled patterns whose first entry
 * opens the colour row, the colour row, and a photo picked from the gallery. The chosen background
 * is kept in bitmap, a square of screen width, and handed to the listener.
 */
public class TextStickerView {
    public interface BitmapListener {
        void onBitmapCleared();

        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapChanged(int index, Bitmap bitmap);

        void onBitmapRemoved(int index);
    }

    /**
     * Tile drawables in the order the pattern row shows them after its first entry; tiles holds
     * their decoded bitmaps at the same index.
     */
    private static final int[] PATTERNS = {R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3,
            R.drawable.pattern_4, R.drawable.pattern_5, R.drawable.pattern_6};

    /**
     * The pattern row's adapter; this class only sets the colour row's adapter, so this one is
     * left for the caller to attach.
     */
    public ItemAdapter adapter;
    /**
     * The current background, null before the first choice and replaced and recycled by setBitmap.
     */
    public Bitmap bitmap;
    private final Activity activity;
    private final BitmapListener listener;
    private final LinearLayout patternContainer;
    private final LinearLayout colorContainer;
    private final RecyclerView colorRecycler;
    /**
     * Filled by initialize; the pattern at adapter position p uses tiles[p - 1].
     */
    private final Bitmap[] tiles = new Bitmap[PATTERNS.length];
    private ItemAdapter colorAdapter;
    /**
     * Background of unselected items, while selectedColor is used for the marked one; both come
     * from initialize.
     */
    private int color;
    private int selectedColor;

    /** The two colours are given again to initialize, which uses them. */
    public TextStickerView(Activity activity, BitmapListener listener, LinearLayout patternContainer,
                           LinearLayout colorContainer, RecyclerView colorRecycler, int color, int color2) {
        this.activity = activity;
        this.listener = listener;
        this.patternContainer = patternContainer;
        this.colorContainer = colorContainer;
        this.colorRecycler = colorRecycler;
    }

    /** Loads the pattern tiles and builds both rows; items sit on color, the chosen one on selectedColor. */
    public void initialize(Activity activity, int color, int selectedColor, boolean unused) {
        this.color = color;
        this.selectedColor = selectedColor;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false decodes the tiles at their pixel size instead of scaling them to the
        // screen density, so a pattern repeats at the size it was drawn.
        options.inScaled = false;
        for (int i = 0; i < PATTERNS.length; i++) {
            tiles[i] = BitmapFactory.decodeResource(activity.getResources(), PATTERNS[i], options);
        }
        // Both adapters are new on every call, so a second initialize drops the rows' old
        // selection.
        adapter = new ItemAdapter(false);
        colorAdapter = new ItemAdapter(true);
        colorRecycler.setAdapter(colorAdapter);
    }

    /** The user goes for a gallery photo (the activity starts the picker): no pattern or colour stays marked. */
    public void onPickImage() {
        // -1 matches no position, so both rows redraw with nothing highlighted.
        adapter.select(-1);
        colorAdapter.select(-1);
    }

    /** The picked photo (request 244) becomes the background, decoded near screen width. */
    public void handleResult(int resultCode, Intent data) {
        // A cancelled pick leaves the current background; on RESULT_OK, data is expected to be
        // non-null.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size: decodeStream fills outWidth and outHeight and
        // returns no bitmap.
        options.inJustDecodeBounds = true;
        try {
            decode(data.getData(), options);
            // Integer division of the longer side by the screen width: a 2400 x 1800 photo on a
            // 1080-wide screen gives 2 and decodes at 1200 x 900. A photo smaller than the screen
            // gives 0, which is raised to 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size());
            options.inJustDecodeBounds = false;
            // The stream is opened again for this pass, because decode closed the first one.
            Bitmap picked = decode(data.getData(), options);
            // decodeStream returns null for data it cannot decode, and that case leaves the
            // background as it was.
            if (picked != null) {
                setBitmap(picked);
            }
        } catch (IOException e) {
            // The photo could not be read: the background stays as it was.
        }
    }

    /** Closes the colour row (back to the patterns) if it is open. */
    public static boolean consumeBackPress(Activity activity) {
        // Works on views found by id, so it needs no instance; the layout must contain both ids.
        View colors = activity.findViewById(R.id.color_container);
        if (colors.getVisibility() != View.VISIBLE) {
            return false;
        }
        // INVISIBLE, like the swap in onItemClick, so both rows keep their space in the layout.
        colors.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.pattern_container).setVisibility(View.VISIBLE);
        return true;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // try-with-resources closes the stream after each pass, even when decoding throws.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private int size() {
        // Screen width in pixels, the side of every filled background and the target size for
        // photo decoding.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** A background square of the colour, or of the tile repeated when tile is not null. */
    private void fill(int fillColor, Bitmap tile) {
        // ARGB_8888 at screen width squared: on a 1080 screen that is 1080 * 1080 * 4 bytes, about
        // 4.7 MB per background.
        Bitmap filled = Bitmap.createBitmap(size(), size(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(fillColor);
        // With a shader the tile decides the pixel colours; BLACK only supplies full alpha, so
        // patterns draw opaque.
        if (tile != null) {
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        // drawPaint covers the whole bitmap, repeating the tile from the top-left corner.
        new Canvas(filled).drawPaint(paint);
        setBitmap(filled);
    }

    private void setBitmap(Bitmap newBitmap) {
        Bitmap old = bitmap;
        bitmap = newBitmap;
        // The listener receives the new bitmap before the old one is recycled, so it can switch
        // its reference first.
        listener.onBitmapLoaded(newBitmap);
        if (old != null) {
            // After recycle the old pixels are gone, and drawing that bitmap again would throw.
            old.recycle();
        }
    }

    /** One row of square items: the colours of ColorPalette, or the colour-row entry followed by the patterns. */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean colors;
        /**
         * -1 means no item is marked.
         */
        private int selected = -1;

        ItemAdapter(boolean colors) {
            this.colors = colors;
        }

        void select(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The pattern row has one more item than there are patterns: 6 patterns give 7
            // positions, with position 0 being the opener.
            return colors ? ColorPalette.colors.length : PATTERNS.length + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = ScreenUtils.getItemSize();
            ImageView view = new ImageView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            // A tenth of the size as padding lets the background colour show around the image as a
            // frame, and that frame is the selection mark.
            view.setPadding(size / 10, size / 10, size / 10, size / 10);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            // Selection changes only the background; the image is the same whether or not the item
            // is marked.
            view.setBackgroundColor(position == selected ? selectedColor : color);
            if (colors) {
                view.setImageDrawable(new ColorDrawable(ColorPalette.colors[position]));
            } else if (position == 0) {
                view.setImageResource(R.drawable.ic_background);
            } else {
                // Position p shows tiles[p - 1], repeated inside the square rather than stretched
                // to fit.
                BitmapDrawable tile = new BitmapDrawable(view.getResources(), tiles[position - 1]);
                tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                view.setImageDrawable(tile);
            }
            // The adapter position is read at tap time, not the position bound here.
            view.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
        }

        private void onItemClick(int position) {
            // The opener switches rows and changes neither the selection nor the background.
            if (!colors && position == 0) {
                patternContainer.setVisibility(View.INVISIBLE);
                colorContainer.setVisibility(View.VISIBLE);
                return;
            }
            // Exactly one row keeps a mark: a colour tap clears the pattern row, and a pattern tap
            // clears the colour row.
            adapter.select(colors ? -1 : position);
            colorAdapter.select(colors ? position : -1);
            // A colour fills plain; the pattern at position p tiles tiles[p - 1], so position 3
            // uses tiles[2], which comes from pattern_3.
            fill(colors ? ColorPalette.colors[position] : Color.BLACK, colors ? null : tiles[position - 1]);
        }
    }
}
