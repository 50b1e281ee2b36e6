/*
 * A single abstract method, so a lambda can implement it.
 */
package frames.core.lib.listener;

/** Told the position of the item the user picked in a list. */
public interface ItemSelectListener {
    void onItemSelected(int position);
}
