/*
 * One static field shared by every caller; nothing here fills or clears it.
 */
package frames.core.lib.ui.collage.util;

import frames.core.lib.ui.shop.ShopConfig;

/**
 * The sticker shop's offer once it has been loaded; null until then.
 */
public class ShopCache {
    public static ShopConfig shopConfig;
}
