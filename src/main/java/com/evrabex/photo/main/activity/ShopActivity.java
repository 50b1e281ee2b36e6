/*
 * Lists the pack ids from ShopCache.shopConfig, which is filled when the app starts. A tap
 * downloads that pack and returns its id in the result intent.
 */
package com.evrabex.photo.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

import frames.core.lib.ui.collage.util.ShopCache;
import sticker.shop.server.ShopServer;

/**
 * The sticker shop: lists the packs the shop offers; choosing one fetches its files into
 * files/stickers/&lt;id&gt;, where the sticker panel reads packs, and hands its id back as ready to use.
 */
public class ShopActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ShopCache.shopConfig.getData()));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String packId = ShopCache.shopConfig.getData().get(position);
            // The folder files/stickers/<id> is exactly where ShopFragment looks for packs, so the
            // id also serves as the tab name and the key for indexOf.
            ShopServer.download(packId, new File(getFilesDir(), "stickers/" + packId));
            Intent result = new Intent();
            result.putExtra("is_use_sticker", packId);
            // Both extras are set only after download returns, on the click itself.
            result.putExtra("is_download_completed", true);
            setResult(RESULT_OK, result);
            finish();
        });
        setContentView(list);
    }
}
