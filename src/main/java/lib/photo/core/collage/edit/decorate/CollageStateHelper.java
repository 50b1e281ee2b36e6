/*
 * Connects the text editor fragment and the sticker container. show adds a TextFragment under a
 * fixed tag, the fragment calls back into the helper it was given, and Done builds a TextData that
 * addText wraps in a view. The activity and container fields, set by init, are what addText and
 * the fragment use, so init (directly or through show or restore) must run before any text is
 * added. saveState flattens the texts into three parallel bundle entries, and restoreState
 * rebuilds them in the same order.
 */
package lib.photo.core.collage.edit.decorate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import java.util.ArrayList;
import java.util.Arrays;

import app.photo.kit.collage.canvas.text.TextData;
import blackandcolor.photo.editor.color.plash.effect.R;
import lib.photo.core.collage.edit.sticker.FrameStateStore;

/**
 * The texts on the picture: opens the text editor, adds the typed text to the sticker container
 * as a {@link DecorateView}, keeps the texts across a recreation of the screen, and draws a text.
 * A text is drawn centred at (w / 2, w / 2), one eighth of w high, for a container w wide; a new
 * text's matrix moves it to the middle of its container.
 */
public class CollageStateHelper {
    /**
     * One tag finds the editor, so show adds at most one and closeFragment removes that one.
     */
    private static final String TAG = "text_fragment";
    private static final String KEY_TEXTS = "decorate_texts";
    private static final String KEY_COLORS = "decorate_text_colors";
    private static final String KEY_MATRICES = "decorate_text_matrices";
    /**
     * Set by init and read by addText and the editor's Done, so after a recreation they point at
     * the latest screen.
     */
    private FragmentActivity activity;
    private FrameLayout container;

    /** Opens the text editor in the fragment container; its Done adds the text to the container. */
    public void show(FragmentActivity activity, FrameLayout container, int fragmentContainerId) {
        init(activity, container, fragmentContainerId);
        // Skips the add when an editor is already there, so a second show only rebinds it through
        // init.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            TextFragment fragment = new TextFragment();
            fragment.helper = this;
            // commitAllowingStateLoss lets this run after state was saved; the add is then not
            // kept in the saved state.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragmentContainerId, fragment, TAG).commitAllowingStateLoss();
        }
    }

    /** Works on the given container, and takes over a text editor the system restored. */
    public void init(FragmentActivity activity, FrameLayout container, int fragmentContainerId) {
        this.activity = activity;
        this.container = container;
        // A fragment restored by the FragmentManager comes back with its plain helper field null;
        // pointing it here keeps Cancel and Done working.
        TextFragment fragment = (TextFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.helper = this;
        }
    }

    /**
     * The container id is passed on, but init does not use it.
     */
    public void restore(FragmentActivity activity, FrameLayout container, int fragmentContainerId) {
        init(activity, container, fragmentContainerId);
    }

    /**
     * handleBack, dismissOverlay and consumeBackPress all end in closeFragment, so each returns
     * true only when an editor was open.
     */
    public boolean handleBack(FragmentActivity activity) {
        return consumeBackPress(activity);
    }

    public boolean dismissOverlay(FragmentActivity activity) {
        return closeFragment(activity);
    }

    public boolean consumeBackPress(FragmentActivity activity) {
        return closeFragment(activity);
    }

    /** Closes the text editor if it is open. */
    public boolean closeFragment(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            return false;
        }
        // Returns true as soon as the remove is committed.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        return true;
    }

    /** Deselects the container's selected text or sticker, if there is one. */
    public static boolean closeContainer(FrameLayout container) {
        // Stops at the first selected DecorateView, so at most one is deselected per call; true
        // tells the caller something was deselected.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof DecorateView && child.isSelected()) {
                ((DecorateView) child).setViewSelected(false);
                return true;
            }
        }
        return false;
    }

    /** Saves the container's texts (the last argument is not used). */
    public void saveState(Bundle outState, FrameLayout container, Object unused) {
        ArrayList<TextData> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only DecorateViews holding TextData count, so stickers and other children are
            // skipped and the indices below are not child indices.
            if (child instanceof DecorateView && ((DecorateView) child).getData() instanceof TextData) {
                texts.add(((DecorateView) child).getTextData());
            }
        }
        ArrayList<String> strings = new ArrayList<>();
        // Three parallel entries: strings[i], colors[i] and the nine floats from 9 * i describe
        // text i. With two texts, matrices holds 18 values, and text 1's are 9..17.
        int[] colors = new int[texts.size()];
        float[] matrices = new float[9 * texts.size()];
        // One scratch array serves every matrix; it is copied out before the next getValues
        // overwrites it.
        float[] values = new float[9];
        for (int i = 0; i < texts.size(); i++) {
            strings.add(texts.get(i).text);
            colors[i] = texts.get(i).color;
            texts.get(i).matrix.getValues(values);
            System.arraycopy(values, 0, matrices, 9 * i, 9);
        }
        // An empty container still writes all three keys, with an empty list and empty arrays.
        outState.putStringArrayList(KEY_TEXTS, strings);
        outState.putIntArray(KEY_COLORS, colors);
        outState.putFloatArray(KEY_MATRICES, matrices);
    }

    public void save(Bundle outState, FrameLayout container, Object unused) {
        saveState(outState, container, unused);
    }

    public void restore(FragmentActivity activity, Bundle savedState, FrameLayout container, int fragmentContainerId, Object unused) {
        restoreState(activity, savedState, container, fragmentContainerId, unused);
    }

    /** Puts the saved texts back into the container (the last argument is not used). */
    public void restoreState(FragmentActivity activity, Bundle savedState, FrameLayout container, int fragmentContainerId, Object unused) {
        init(activity, container, fragmentContainerId);
        // colors and matrices must match the length of the texts list, which saveState always
        // writes that way.
        ArrayList<String> texts = savedState.getStringArrayList(KEY_TEXTS);
        int[] colors = savedState.getIntArray(KEY_COLORS);
        float[] matrices = savedState.getFloatArray(KEY_MATRICES);
        // A bundle without these keys gives a null list, and the loop then adds nothing.
        for (int i = 0; texts != null && i < texts.size(); i++) {
            TextData data = new TextData(texts.get(i), colors[i]);
            // copyOfRange takes text i's nine values, for example indices 9..17 for i = 1.
            data.matrix.setValues(Arrays.copyOfRange(matrices, 9 * i, 9 * i + 9));
            // Views are added in saved order, so the texts stack as they did among themselves.
            addText(data);
        }
    }

    private void addText(TextData data) {
        Resources res = activity.getResources();
        // The delete and zoom handle bitmaps are decoded afresh for every text.
        DecorateView view = new DecorateView(activity, data, BitmapFactory.decodeResource(res, R.drawable.ic_delete),
                BitmapFactory.decodeResource(res, R.drawable.ic_zoom));
        // FrameStateStore.getListener also makes sure the sticker holder fragment exists and
        // watches this container.
        view.setTextAndStickerSelectedListner(FrameStateStore.getListener(container));
        container.addView(view);
    }

    public static void drawText(Canvas canvas, TextData data, int viewWidth) {
        // Centred at x = w / 2 with its baseline at y = w / 2; for w = 800 the baseline is at 400
        // and the text size is 100.
        canvas.drawText(data.text, viewWidth / 2f, viewWidth / 2f, textPaint(data, viewWidth));
    }

    /** Sets out to the box that {@link #drawText} fills. */
    public static void measureText(TextData data, int viewWidth, RectF out) {
        Paint paint = textPaint(data, viewWidth);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Half the measured advance width. The box spans center ± half across, and from the ascent
        // (negative, above) to the descent below the baseline.
        float half = paint.measureText(data.text) / 2;
        float center = viewWidth / 2f;
        // For w = 800 and a text 200 wide, left is 300 and right is 500; top is 400 + ascent,
        // which lies above the baseline.
        out.set(center - half, center + metrics.ascent, center + half, center + metrics.descent);
    }

    private static Paint textPaint(TextData data, int viewWidth) {
        // A fresh Paint on each call means drawing and measuring use the same colour, size and
        // alignment.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(data.color);
        paint.setTextSize(viewWidth / 8f);
        // CENTER alignment makes the x passed to drawText the middle of the text, which
        // measureText's symmetric box relies on.
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** The text editor: a line to type the text in, a row of colours, Cancel and Done. */
    public static class TextFragment extends Fragment {
        /**
         * Swatch colours in row order; the first matches the starting text colour.
         */
        private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};
        /**
         * Set by show or init and never saved, so it stays null until one of them runs for this
         * instance.
         */
        CollageStateHelper helper;
        /**
         * The colour of the last tapped swatch; a recreated editor starts at white again.
         */
        private int color = Color.WHITE;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            // 40 dp in pixels, the height of the input line and of the colour row.
            int unit = (int) (40 * context.getResources().getDisplayMetrics().density);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER);
            panel.setBackgroundColor(0xCC000000);
            // A clickable panel takes the taps itself, so touches do not reach the views beneath
            // the editor.
            panel.setClickable(true);
            EditText edit = new EditText(context);
            edit.setSingleLine();
            edit.setTextColor(color);
            edit.setBackgroundColor(Color.GRAY);
            panel.addView(edit, LinearLayout.LayoutParams.MATCH_PARENT, unit);
            LinearLayout colors = new LinearLayout(context);
            for (int c : COLORS) {
                View swatch = new View(context);
                swatch.setBackgroundColor(c);
                // Each lambda captures its own c, so a tap sets that swatch's colour for both the
                // preview and the text that will be added.
                swatch.setOnClickListener(v -> {
                    color = c;
                    edit.setTextColor(c);
                });
                // Width 0 with weight 1 shares the row equally, so each of the seven swatches gets
                // a seventh.
                colors.addView(swatch, new LinearLayout.LayoutParams(0, unit, 1));
            }
            panel.addView(colors, LinearLayout.LayoutParams.MATCH_PARENT, unit);
            LinearLayout buttons = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText(android.R.string.cancel);
            // Cancel only removes the editor and adds nothing.
            cancel.setOnClickListener(v -> helper.closeFragment(getActivity()));
            Button done = new Button(context);
            done.setText(android.R.string.ok);
            done.setOnClickListener(v -> {
                // An empty line adds nothing, but the editor still closes.
                if (edit.length() > 0) {
                    TextData data = new TextData(edit.getText().toString(), color);
                    // A new text starts in the middle of its container, which need not be square.
                    RectF box = new RectF();
                    measureText(data, helper.container.getWidth(), box);
                    // For an 800 x 1000 container the box is centred at x 400, so dx is 0 and dy
                    // is 100 - (ascent + descent) / 2, which moves the text from the middle of the
                    // square to the middle of the container.
                    data.matrix.setTranslate(helper.container.getWidth() / 2f - box.centerX(), helper.container.getHeight() / 2f - box.centerY());
                    helper.addText(data);
                }
                // Closing comes after the add, so the new text is already in the container when
                // the editor goes.
                helper.closeFragment(getActivity());
            });
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            panel.addView(buttons, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Focus goes to the input line so the user can type without tapping it first.
            edit.requestFocus();
            return panel;
        }
    }
}
