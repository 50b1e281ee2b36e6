// Stand-in for the ads library's banner size: no ad is shown here, so it takes no height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize j = new AdSize();

    /** The banner's height in pixels: none, as no ad is shown. */
    public float b(Context context) {
        return 0;
    }
}
