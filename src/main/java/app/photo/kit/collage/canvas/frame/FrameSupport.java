package app.photo.kit.collage.canvas.frame;

/** Only declared as a field type by the collage screen; it has no members. */
public class FrameSupport {
}
