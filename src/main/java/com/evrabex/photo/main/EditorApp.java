/*
 * An Application subclass that fills the static ShopCache.shopConfig with the shop's pack ids in
 * onCreate, before any activity reads it.
 */
package com.evrabex.photo.main;

import android.app.Application;

import frames.core.lib.ui.collage.util.ShopCache;
import frames.core.lib.ui.shop.ShopConfig;
import sticker.shop.server.ShopServer;

/** The app: loads the sticker shop's offer when it starts, so that both screens can open the shop. */
public class EditorApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ShopCache.shopConfig = new ShopConfig(ShopServer.getPackIds());
    }
}
