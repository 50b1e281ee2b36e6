// Stand-in for the base filter class of the OpenGL image-filter renderer (no shader here).
package i.a.a.a.a;

public class k_2 {
}
