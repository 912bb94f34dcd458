// Stand-in for the photo filter library (not served): its pixel work runs in C, in libNativeImageProcessor.so built from stubs/native_image_processor.c.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

// Blends each pixel toward the colour (red, green, blue as 0 to 1) by depth out of 255.
public class ColorOverlaySubFilter implements SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void process(int[] pixels) {
        NativeImageProcessor.colorOverlay(pixels, depth, red, green, blue);
    }
}
