package frame.editor.app.tools.feature.sticker;

/** The frame settings (only its type is used). */
public class FrameSettings {
}
