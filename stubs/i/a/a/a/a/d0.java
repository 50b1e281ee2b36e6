// Stand-in for the two-input filter of the OpenGL image-filter renderer: keeps its second image.
package i.a.a.a.a;

import android.graphics.Bitmap;

public class d0 extends k_2 {
    public Bitmap secondImage;

    public void u(Bitmap bitmap) {
        secondImage = bitmap;
    }
}
