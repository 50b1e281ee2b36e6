package module.photo.editor.widget.shape.callback;

/** Only declared as a field type by the collage screen; it has no members. */
public class PieceCallback {
}
