package lib.photo.editor.main.ui.dialog;

/** Only declared as a field type by the collage screen; it has no members. */
public class LoadingDialog {
}
