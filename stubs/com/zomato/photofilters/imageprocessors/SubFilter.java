// Stand-in for the photo filter library (not served): its pixel work runs in C, in libNativeImageProcessor.so built from stubs/native_image_processor.c.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {
    // Changes the ARGB pixels in place.
    void process(int[] pixels);
}
