package editorkit.base.app.feature.collage.control;

/** Only declared as a field type by the collage screen; it has no members. */
public class CollageController {
}
