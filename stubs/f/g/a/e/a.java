// Stand-in for the filter of a photo-filter library with a native part: a chain of sub-filters
// applied in the order they were added.
package f.g.a.e;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final List<f.g.a.e.d.a> subFilters = new ArrayList<>();

    /** Adds a sub-filter to the chain. */
    public void a(f.g.a.e.d.a subFilter) {
        subFilters.add(subFilter);
    }

    /** Runs the chain on the bitmap and returns the result. */
    public Bitmap c(Bitmap bitmap) {
        for (f.g.a.e.d.a subFilter : subFilters) {
            bitmap = subFilter.process(bitmap);
        }
        return bitmap;
    }
}
