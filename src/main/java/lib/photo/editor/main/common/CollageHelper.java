package lib.photo.editor.main.common;

/** Only declared as a field type by the collage screen; it has no members. */
public class CollageHelper {
}
