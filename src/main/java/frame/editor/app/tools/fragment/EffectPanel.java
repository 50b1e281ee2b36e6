package frame.editor.app.tools.fragment;

/** The effect panel (only its type is used). */
public class EffectPanel {
}
