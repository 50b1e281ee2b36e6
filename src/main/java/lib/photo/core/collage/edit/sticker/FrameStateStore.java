package lib.photo.core.collage.edit.sticker;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evrabex.photo.main.activity.CollageArtActivity;
import com.evrabex.photo.main.activity.FrameEditorActivity;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import java.util.ArrayList;

import app.photo.main.lib.collage.sticker.FrameOverlayView;
import collage.base.app.lib.editor.crop.DecorateManager;
import f.b.a.l.l.EditorToolFragment;

/**
 * Keeps the stickers of a container: a retained fragment, added when the first sticker gets its
 * listener, holds the sticker views when the screen is recreated, and {@link #attach} puts them
 * into the new screen's container.
 */
public class FrameStateStore {
    private static final String TAG = "sticker_state_store";
    private FrameLayout container;

    /** A listener that deselects the container's other texts and stickers when one is selected. */
    public static DecorateView.OnSelectListener getListener(FrameLayout container) {
        holder((FragmentActivity) container.getContext(), container);
        return selected -> {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child != selected && child instanceof DecorateView) {
                    ((DecorateView) child).setViewSelected(false);
                }
            }
        };
    }

    public static DecorateView.OnSelectListener listenerFor(FrameLayout container) {
        return getListener(container);
    }

    public static DecorateView.OnSelectListener from(FrameLayout container) {
        return getListener(container);
    }

    public boolean isDirty() {
        return closeOpenEditor();
    }

    public void restore(FragmentActivity activity, FrameLayout container) {
        attach(activity, container);
    }

    /** Deselects the selected sticker, if there is one. */
    public boolean closeOpenEditor() {
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof FrameOverlayView && child.isSelected()) {
                ((FrameOverlayView) child).setViewSelected(false);
                return true;
            }
        }
        return false;
    }

    /** Puts the stickers kept from before a recreation into the container, listening to the new screen. */
    public void attach(FragmentActivity activity, FrameLayout container) {
        this.container = container;
        Holder holder = holder(activity, container);
        for (FrameOverlayView sticker : holder.stickers) {
            ((ViewGroup) sticker.getParent()).removeView(sticker);
            sticker.setSelected(false);
            sticker.setTextAndStickerSelectedListner(getListener(container));
            sticker.setStickerViewEditModeListener(editListener(activity));
            container.addView(sticker);
        }
        holder.stickers.clear();
    }

    /** The screen's own sticker edit listener, the one that opens its sticker edit bar. */
    private static FrameOverlayView.EditModeListener editListener(FragmentActivity activity) {
        if (activity instanceof FrameEditorActivity) {
            return FrameEditorActivity.getStickerListener((FrameEditorActivity) activity);
        }
        return activity instanceof CollageArtActivity ? ((CollageArtActivity) activity).stickerEditListener : null;
    }

    /**
     * Closes the tool panels (crop and the editor tools) that the FragmentManager brought back with
     * a recreated screen: they come without their image and listener. Called right after
     * super.onCreate, before the screen adds fragments of its own.
     */
    public static void closeRestoredTools(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof EditorToolFragment || fragment instanceof DecorateManager) {
                manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }
    }

    /** The activity's holder, watching the given container. */
    private static Holder holder(FragmentActivity activity, FrameLayout container) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Holder holder = (Holder) manager.findFragmentByTag(TAG);
        if (holder == null) {
            holder = new Holder();
            manager.beginTransaction().add(holder, TAG).commitNowAllowingStateLoss();
        }
        holder.container = container;
        return holder;
    }

    /** Outlives the screen; takes the stickers from the container when the screen saves its state. */
    public static class Holder extends Fragment {
        final ArrayList<FrameOverlayView> stickers = new ArrayList<>();
        FrameLayout container;

        public Holder() {
            setRetainInstance(true);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            stickers.clear();
            for (int i = 0; container != null && i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof FrameOverlayView) {
                    stickers.add((FrameOverlayView) container.getChildAt(i));
                }
            }
        }
    }
}
