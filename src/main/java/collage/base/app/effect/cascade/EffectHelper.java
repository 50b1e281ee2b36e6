package collage.base.app.effect.cascade;

/** Only declared as a field type by the collage screen; it has no members. */
public class EffectHelper {
}
