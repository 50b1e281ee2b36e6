/*
 * Stores the intensity given to setIntensity in a public field; nothing in this class reads it.
 */
package f.b.a.o.d;

/** The app's own filter on the GL renderer; keeps the intensity its caller sets. */
public class ExposureFilter extends i.a.a.a.a.k_2 {
    public float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
