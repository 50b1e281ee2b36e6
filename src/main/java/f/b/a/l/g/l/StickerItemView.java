package f.b.a.l.g.l;

import android.content.Context;
import android.view.View;

/** A text sticker in the sticker container. */
public class StickerItemView extends View {

    public StickerItemView(Context context) {
        super(context);
    }
}
