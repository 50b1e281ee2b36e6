package editor.base.app.modules.common.gallery;

/** The gallery helper (only its type is used). */
public class GalleryHelper {
}
