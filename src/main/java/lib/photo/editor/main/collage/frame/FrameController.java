package lib.photo.editor.main.collage.frame;

/** Only declared as a field type by the collage screen; it has no members. */
public class FrameController {
}
