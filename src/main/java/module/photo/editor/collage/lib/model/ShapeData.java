package module.photo.editor.collage.lib.model;

/** Only declared as a field type by the collage screen; it has no members. */
public class ShapeData {
}
