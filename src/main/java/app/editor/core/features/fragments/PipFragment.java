package app.editor.core.features.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import f.b.a.l.l.EffectFragment;

/** The picture-in-picture effect panel; its view shows the image it works on. */
public class PipFragment extends Fragment {
    public Bitmap sourceBitmap;
    public EffectFragment.EffectCallback callback;

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setCallback(EffectFragment.EffectCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setImageBitmap(sourceBitmap);
        return view;
    }
}
