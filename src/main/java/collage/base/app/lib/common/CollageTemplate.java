package collage.base.app.lib.common;

/** Only declared as a field type by the collage screen; it has no members. */
public class CollageTemplate {
}
