// Stand-in for a filter of the OpenGL image-filter renderer: keeps the value its caller sets (no shader here).
package i.a.a.a.a;

public class o extends k_2 {
    public int value;

    public void u(int value) {
        this.value = value;
    }
}
