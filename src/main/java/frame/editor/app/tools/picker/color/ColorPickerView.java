package frame.editor.app.tools.picker.color;

/** The colour picker (only its type is used). */
public class ColorPickerView {
}
