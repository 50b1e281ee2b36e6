package collage.base.app.lib.background.model;

/** Only declared as a field type by the collage screen; it has no members. */
public class BackgroundModel {
}
