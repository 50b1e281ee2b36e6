/*
 * Holds the pack ids, and getData returns the same list it was given, so any change to that list
 * is seen through every reference.
 */
package frames.core.lib.ui.shop;

import java.util.List;

/**
 * What the sticker shop offers: the ids of its sticker packs.
 */
public class ShopConfig {
    private final List<String> packIds;

    public ShopConfig(List<String> packIds) {
        this.packIds = packIds;
    }

    public List<String> getData() {
        return packIds;
    }
}
