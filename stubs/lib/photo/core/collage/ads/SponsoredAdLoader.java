// Stand-in for the ads SDK's loader: it shows no ad and calls its callback at once.
package lib.photo.core.collage.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import f.b.a.l.d.AdDismissListener;
import lib.collage.base.module.ads.AdCallback;

public class SponsoredAdLoader {
    /** Would put a banner of the given type into container; the container stays empty. */
    public static void load(Activity activity, FrameLayout container, int type) {
    }

    public static void show(Activity activity, FrameLayout container, int type) {
        load(activity, container, type);
    }

    /** Would show an interstitial first; goes straight on. */
    public static void showInterstitialOnce(Activity activity, AdCallback callback) {
        callback.onComplete();
    }

    /** Would show an interstitial; it is dismissed at once. */
    public static void showAd(Activity activity, AdDismissListener listener) {
        listener.onDismissed();
    }
}
