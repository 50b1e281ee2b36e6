package collage.base.app.lib.editor.decorate;

/** Only declared as a field type by the collage screen; it has no members. */
public class DecorateState {
}
