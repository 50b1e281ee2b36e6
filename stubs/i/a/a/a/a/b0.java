// Stand-in for a filter of the OpenGL image-filter renderer: keeps the value its caller sets (no shader here).
package i.a.a.a.a;

public class b0 extends k_2 {
    public float value;

    public void A(float value) {
        this.value = value;
    }
}
