package app.photo.kit.collage.filter.adapter;

/** Only declared as a field type by the collage screen; it has no members. */
public class FilterAdapter {
}
