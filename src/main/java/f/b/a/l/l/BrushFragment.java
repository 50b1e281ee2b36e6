package f.b.a.l.l;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.SeekBar;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import blackandcolor.photo.editor.color.plash.effect.R;
import frame.editor.app.tools.fragment.ShapeHolder;

/** The motion (brush) panel: smears the image along an angle by a distance, as the sticker's motion blur does. */
public class BrushFragment extends EditorToolFragment {
    public ShapeHolder.ShapeListener listener;
    // The sticker's units: distance in 2% of the image's size, angle in 36 degrees
    private float distance = 2;
    private float angle;

    public static BrushFragment newInstance() {
        return new BrushFragment();
    }

    public void setListener(ShapeHolder.ShapeListener listener) {
        this.listener = listener;
    }

    public void close() {
        listener.onCancel();
    }

    @Override
    protected boolean hasActions() {
        return true;
    }

    @Override
    protected void addControls() {
        addSlider(R.id.motion_distance, R.string.motion_distance, 50, Math.round(distance * 5));
        addSlider(R.id.motion_angle, R.string.motion_angle, 100, Math.round(angle * 10));
    }

    @Override
    protected void onSliderChanged(SeekBar slider, int progress) {
        if (slider.getId() == R.id.motion_distance) {
            distance = progress / 5f;
        } else {
            angle = progress / 10f;
        }
    }

    /** The image with the sticker's motion blur of it drawn over, so that its faded edges stay filled. */
    @Override
    protected Bitmap render(Bitmap source) {
        FrameOverlayView sticker = new FrameOverlayView(getActivity(), source, null, null, null, 0, null);
        sticker.setMotionBlur(distance, angle);
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(sticker.getSavedStickerBitmap(), sticker.getStickerData().left, sticker.getStickerData().top, null);
        return result;
    }

    @Override
    protected void onApplyPressed(Bitmap result) {
        listener.onApply(result);
    }
}
