package photo.editor.core.feature.tools;

/** The pip tool (only its type is used). */
public class PipTool {
}
