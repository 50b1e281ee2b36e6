/*
 * Makes AssetManager list each direct child of an asset folder once. It takes the names the parent
 * shadow returns, keeps only the part before the first slash, and returns them in the order first
 * seen.
 */
package com.evrabex.photo.main.activity;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix (robolectric.properties): Robolectric lists an asset folder of the apk with the files of its sub-folders
 * ("bold/brick.png"), where Android lists the sub-folder once ("bold").
 */
@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing is passed through as null, not turned into an empty array.
        if (names == null) {
            return null;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String name : names) {
            // For example, "bold/brick.png" and "bold/wall.png" both become "bold" and the set
            // keeps one, while a plain "a.png" stays as it is.
            entries.add(name.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}
