package app.photo.kit.collage.tools;

/** Only declared as a field type by the collage screen; it has no members. */
public class ToolHelper {
}
