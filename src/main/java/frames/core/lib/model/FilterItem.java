/*
 * The colour string is fixed at construction, while selected is a public field that callers flip
 * to move the choice between items.
 */
package frames.core.lib.model;

/** One pen colour of the colour grid: a colour string Color.parseColor accepts, and whether it is the chosen one. */
public class FilterItem {
    private final String color;
    public boolean selected;

    public FilterItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }
}
