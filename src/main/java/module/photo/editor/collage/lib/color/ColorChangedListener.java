/*
 * Callback through which a chosen colour is handed on as an int.
 */
package module.photo.editor.collage.lib.color;

public interface ColorChangedListener {
    void onColorChanged(int color);
}
