/* Stand-in for the photo-filter library's native part: the library that FrameEditorActivity
 * loads with System.loadLibrary("NativeImageProcessor"). The Java stand-ins in f.g.a.e do their
 * work in Java, so this library exports nothing. */
