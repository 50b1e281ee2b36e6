package com.evrabex.photo.main.activity;

import static com.evrabex.photo.main.activity.FrameEditorScreen.cutSticker;
import static com.evrabex.photo.main.activity.FrameEditorScreen.intent;
import static com.evrabex.photo.main.activity.FrameEditorScreen.open;
import static com.evrabex.photo.main.activity.FrameEditorScreen.photo;
import static com.evrabex.photo.main.activity.FrameEditorScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import blackandcolor.photo.editor.color.plash.effect.R;
import collage.base.app.lib.editor.crop.DecorateManager;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import lib.photo.core.collage.edit.decorate.CollageStateHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorCutTextRestartTest {

    @Test
    public void cutFromAGalleryContentPhotoComesBackAsTheSelectedSticker() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        FrameOverlayView sticker = cutSticker(activity, Color.GREEN);
        assertTrue(sticker.isSelected());
        assertEquals(64, sticker.sourceBitmap.getWidth());
        assertEquals(Color.GREEN, sticker.sourceBitmap.getPixel(32, 24));
    }

    @Test
    public void aNewTextStartsInTheMiddleOfTheCanvas() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        press(activity, R.id.button_pip_layout);
        press(activity, R.id.button_pip_text);
        ViewGroup editor = (ViewGroup) ((ViewGroup) activity.findViewById(activity.fragmentContainerId)).getChildAt(0);
        ((EditText) editor.getChildAt(0)).setText("Hello");
        ((ViewGroup) editor.getChildAt(2)).getChildAt(1).performClick();
        FrameEditorScreen.idle();
        FrameLayout canvas = activity.stickerContainer;
        DecorateView text = (DecorateView) canvas.getChildAt(canvas.getChildCount() - 1);
        RectF box = new RectF();
        CollageStateHelper.measureText(text.getTextData(), text.getWidth(), box);
        text.getData().matrix.mapRect(box);
        assertEquals(canvas.getWidth() / 2f, box.centerX(), 1);
        assertEquals(canvas.getHeight() / 2f, box.centerY(), 1);
    }

    @Test
    public void afterARestartAnOpenCropIsClosedAndAStickerOpensItsEditBarAndErases() throws Exception {
        FrameEditorActivity activity = open(intent(photo(Color.RED, Color.BLUE, 640, 480)));
        press(activity, R.id.button_pip_layout);
        press(activity, R.id.button_pip_crop);
        activity = FrameEditorScreen.recreate();
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(!(fragment instanceof DecorateManager));
        }
        FrameOverlayView sticker = cutSticker(activity, Color.GREEN);
        activity = FrameEditorScreen.recreate();
        FrameLayout canvas = activity.stickerContainer;
        assertEquals(sticker, canvas.getChildAt(0));
        float x = canvas.getWidth() / 2f;
        float y = canvas.getHeight() / 2f;
        CollageStickerTest.swipe(sticker, x, y, x, y);
        assertTrue(activity.findViewById(R.id.ll_sticker_edit_option).isShown());
        press(activity, R.id.btn_sticker_eraser);
        CollageStickerTest.swipe(activity.eraserView, x - 30, y, x + 30, y);
        press(activity, R.id.btn_eraser_sticker_done);
        assertEquals(0, CollageStickerTest.alpha(sticker, x, y));
    }
}
