// Stand-in for a filter of the OpenGL image-filter renderer: keeps the value its caller sets (no shader here).
package i.a.a.a.a;

public class x extends k_2 {
    public float value;

    public void z(float value) {
        this.value = value;
    }
}
