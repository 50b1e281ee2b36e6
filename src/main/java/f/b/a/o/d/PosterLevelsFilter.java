/*
 * Stores the level count given to setLevel in a public field; nothing here reads it.
 */
package f.b.a.o.d;

/** The app's own filter on the GL renderer; keeps the number of levels its caller sets. */
public class PosterLevelsFilter extends i.a.a.a.a.k_2 {
    public int level;

    public void setLevel(int level) {
        this.level = level;
    }
}
