package app.photo.kit.collage.control.menu;

/** Only declared as a field type by the collage screen; it has no members. */
public class MenuController {
}
