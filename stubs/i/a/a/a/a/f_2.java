// Stand-in for a blend filter of the OpenGL image-filter renderer (two inputs, no shader here).
package i.a.a.a.a;

public class f_2 extends d0 {
}
