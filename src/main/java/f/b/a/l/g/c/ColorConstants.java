package f.b.a.l.g.c;

/** Colours of the sticker colour (hair colour) panel; list position i uses blendColors[i - 1]. */
public class ColorConstants {
    public static int[] blendColors = {
            0xFF2B1B17, 0xFF5A3825, 0xFF8B5A2B, 0xFFB87333, 0xFFD2B48C, 0xFFF0D58C,
            0xFFB22222, 0xFFE25822, 0xFFFF69B4, 0xFF8A2BE2, 0xFF1E90FF, 0xFF2E8B57, 0xFFC0C0C0
    };
}
