/*
 * Called on clicks, the static method has an empty body and returns at once.
 */
package frames.core.lib.ui.collage.tracking;

/** Told of every click on the collage screen; nothing in the app reads it back, so it keeps nothing. */
public class ActionTracker {
    public static void onAction() {
    }
}
