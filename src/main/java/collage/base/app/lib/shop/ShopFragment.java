/*
 * Builds its UI in code: a scrollable row of pack-name tabs above an auto-fitting grid. refresh
 * rescans the packs folder and rebuilds the tabs, and select fills the shared stickers list for
 * one pack and notifies the adapter. The grid's click handler forwards the tapped sticker to the
 * host activity. refresh needs tabs and the adapter to exist already, so it runs only at the end
 * of onCreateView.
 */
package collage.base.app.lib.shop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import blackandcolor.photo.editor.color.plash.effect.R;
import collage.base.app.lib.editor.photo.loader.BitmapLoader;
import collage.base.app.lib.editor.sticker.FrameEditorListener;
import collage.base.app.lib.editor.sticker.StickerItem;
import editor.base.app.modules.fragments.EffectLoader;

/**
 * The sticker list of the editing screens: a row of sticker packs and a grid of the chosen pack's
 * stickers. The first pack is the app's own stickers (drawables); the others are the packs the
 * shop put in the app's files, one folder of images per pack (files/stickers/&lt;pack id&gt;/).
 * Tapping a sticker hands it to the screen, a {@link FrameEditorListener}.
 */
public class ShopFragment extends Fragment implements EffectLoader {
    private static final int[] STICKERS = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4};
    /**
     * Index 0 is always the built-in pack, and the indices from 1 hold the pack folder names in
     * sorted order. A tab's position therefore equals its pack index.
     */
    private final ArrayList<String> packs = new ArrayList<>();
    /**
     * Backs the grid adapter; select replaces its contents in place.
     */
    private final ArrayList<StickerItem> stickers = new ArrayList<>();
    private LinearLayout tabs;
    private BaseAdapter adapter;
    /**
     * Kept across refresh calls so the same tab stays chosen when packs are added.
     */
    private int selected;
    private int cellSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 56dp in pixels, for example 168 at density 3. It also serves as the column width, the
        // bitmap size limit and the base for the tab padding.
        cellSize = (int) (56 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        scroll.addView(tabs);
        root.addView(scroll);
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(cellSize);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.size();
            }

            @Override
            public Object getItem(int position) {
                return stickers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Builds a new ImageView on every call, and file stickers are decoded again each
                // time with their longer side at most cellSize.
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                StickerItem item = stickers.get(position);
                if (item.getType() == 0) {
                    image.setImageResource(item.drawableId);
                } else {
                    image.setImageBitmap(BitmapLoader.loadFromFile(item.path, cellSize));
                }
                return image;
            }
        };
        grid.setAdapter(adapter);
        // The host activity must implement FrameEditorListener for this cast to work; position is
        // the index within the selected pack.
        grid.setOnItemClickListener((list, view, position, id) ->
                ((FrameEditorListener) getActivity()).addSticker(stickers.get(position), position));
        root.addView(grid);
        refresh();
        return root;
    }

    private File packFolder() {
        return new File(requireContext().getFilesDir(), "stickers");
    }

    /** The position of the pack in the row, -1 when it is not there. */
    public int indexOf(String packId) {
        return packs.indexOf(packId);
    }

    /** Reads the packs again, keeping the chosen position. */
    public void refresh() {
        packs.clear();
        // A folder named default would sit at index 1 or later, but indexOf returns the first
        // match, which is the built-in pack.
        packs.add("default");
        // listFiles gives null when the folder does not exist yet, which leaves only the built-in
        // pack.
        File[] folders = packFolder().listFiles(File::isDirectory);
        if (folders != null) {
            // File ordering compares path names lexicographically, so the packs appear in order of
            // folder name.
            Arrays.sort(folders);
            for (File folder : folders) {
                packs.add(folder.getName());
            }
        }
        tabs.removeAllViews();
        for (int i = 0; i < packs.size(); i++) {
            TextView tab = new TextView(tabs.getContext());
            tab.setText(packs.get(i));
            tab.setPadding(cellSize / 4, cellSize / 4, cellSize / 4, cellSize / 4);
            int index = i;
            tab.setOnClickListener(v -> select(index));
            tabs.addView(tab);
        }
        // Clamps the index when the packs shrank: selected 3 with only two packs now selects 1.
        // The list always has at least one entry.
        select(Math.min(selected, packs.size() - 1));
    }

    /** Shows the stickers of the pack at the given position; other positions are ignored. */
    public void select(int index) {
        // Covers the -1 that indexOf returns, so an unknown pack id changes nothing.
        if (index < 0 || index >= packs.size()) {
            return;
        }
        selected = index;
        stickers.clear();
        if (index == 0) {
            for (int id : STICKERS) {
                stickers.add(new StickerItem(id));
            }
        } else {
            File[] files = new File(packFolder(), packs.get(index)).listFiles();
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                // stickerId is the file's position in the sorted listing.
                stickers.add(new StickerItem(i, files[i].getPath()));
            }
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Highlights only the chosen tab.
            tabs.getChildAt(i).setBackgroundColor(i == index ? 0xFFDDDDDD : Color.TRANSPARENT);
        }
        adapter.notifyDataSetChanged();
    }

    public void selectPack(String packId) {
        select(indexOf(packId));
    }
}
