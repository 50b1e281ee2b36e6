// Stand-in for the OpenGL image-filter renderer (GPU image processor). There is no GL here, so the
// filter is not run: the result is a copy of the image that was set.
package i.a.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

public class a {
    private Bitmap image;

    public a(Context context) {
    }

    /** Sets the image to filter. */
    public void o(Bitmap bitmap) {
        image = bitmap;
    }

    /** Sets the filter (not run here). */
    public void m(k_2 filter) {
    }

    /** The filtered image: here a copy of the image. */
    public Bitmap h() {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap render() {
        return h();
    }
}
