// Stand-in for the brightness sub-filter of a photo-filter library with a native part: adds its
// value to the red, green and blue of every pixel.
package f.g.a.e.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class a {
    private final int brightness;

    public a(int brightness) {
        this.brightness = brightness;
    }

    public Bitmap process(Bitmap bitmap) {
        float v = brightness;
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, v,
                0, 1, 0, 0, v,
                0, 0, 1, 0, v,
                0, 0, 0, 1, 0}));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
