package frames.core.lib.fonts.store;

/** Only declared as a field type by the collage screen; it has no members. */
public class FontStore {
}
