// Stand-in for the billing library's purchase check: there is no store here, so the ad removal is
// not paid for. Only a test may change that, through setAdsRemovedForTest.
package photo.editor.core.feature.common.util;

import android.content.Context;

public class PurchaseUtils {
    private static boolean adsRemoved;

    public static boolean isAdsRemoved(Context context) {
        return adsRemoved;
    }

    /** For tests only: no app code calls it. */
    public static void setAdsRemovedForTest(boolean removed) {
        adsRemoved = removed;
    }
}
