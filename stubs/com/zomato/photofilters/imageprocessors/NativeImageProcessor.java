// Stand-in for the photo filter library (not served): its pixel work runs in C, in libNativeImageProcessor.so built from stubs/native_image_processor.c.
// The library is loaded by the app (System.loadLibrary("NativeImageProcessor")).
package com.zomato.photofilters.imageprocessors;

public class NativeImageProcessor {

    public static native void brightness(int[] pixels, int value);

    public static native void contrast(int[] pixels, float scale);

    public static native void saturation(int[] pixels, float level);

    public static native void colorOverlay(int[] pixels, int depth, float red, float green, float blue);
}
