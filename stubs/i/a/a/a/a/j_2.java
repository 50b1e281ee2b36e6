// Stand-in for a filter of the OpenGL image-filter renderer: keeps the value its caller sets (no shader here).
package i.a.a.a.a;

public class j_2 extends k_2 {
    public float value;

    public void x(float value) {
        this.value = value;
    }
}
