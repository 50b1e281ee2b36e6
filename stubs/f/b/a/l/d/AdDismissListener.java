// Stand-in for the ads library's callback, called once an interstitial ad is gone (here at once,
// as no ad is shown).
package f.b.a.l.d;

public interface AdDismissListener {
    void onDismissed();
}
