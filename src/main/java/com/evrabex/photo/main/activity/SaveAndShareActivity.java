/*
 * Builds a simple vertical layout in code: the picture, decoded at full size, above a share
 * button. The button sends a file Uri to any app that accepts JPEG images.
 */
package com.evrabex.photo.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

import blackandcolor.photo.editor.color.plash.effect.R;

/**
 * Shows the saved picture (its path comes in "KEY_CHOOSE") with a button that shares it.
 */
public class SaveAndShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("KEY_CHOOSE");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        // A height of 0 with weight 1 lets the image take all the height the button leaves.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button share = new Button(this);
        share.setText(R.string.share_shop);
        share.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The type is always image/jpeg, whatever the saved file's format.
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG).show();
            }
        });
        root.addView(share);
        setContentView(root);
    }
}
