// Stand-in for the ads SDK's callback: told when an interstitial ad is over (here: at once, no ad is shown).
package lib.collage.base.module.ads;

public interface AdCallback {
    void onComplete();
}
