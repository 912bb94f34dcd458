// Stand-in for the photo filter library (not served): its pixel work runs in C, in libNativeImageProcessor.so built from stubs/native_image_processor.c.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

// Stretches the colours around mid grey by scale; 1 leaves them.
public class ContrastSubFilter implements SubFilter {
    private final float scale;

    public ContrastSubFilter(float scale) {
        this.scale = scale;
    }

    @Override
    public void process(int[] pixels) {
        NativeImageProcessor.contrast(pixels, scale);
    }
}
