// Stand-in for the photo filter library (not served): its pixel work runs in C, in libNativeImageProcessor.so built from stubs/native_image_processor.c.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

// Adds value to red, green and blue.
public class BrightnessSubFilter implements SubFilter {
    private final int value;

    public BrightnessSubFilter(int value) {
        this.value = value;
    }

    @Override
    public void process(int[] pixels) {
        NativeImageProcessor.brightness(pixels, value);
    }
}
