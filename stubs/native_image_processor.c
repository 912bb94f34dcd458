/* Stand-in for the photo filter library's native part (not served): the pixel loops of the
 * sub-filters, over ARGB ints, alpha kept. Built by Maven into libNativeImageProcessor.so. */
#include <jni.h>
#include "com_zomato_photofilters_imageprocessors_NativeImageProcessor.h"

static int clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
}

/* Runs fn(rgb, args) over every pixel of the Java array. */
typedef void (*pixel_fn)(float *rgb, const float *args);

static void each_pixel(JNIEnv *env, jintArray pixels, pixel_fn fn, const float *args) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < n; i++) {
        unsigned int c = (unsigned int) p[i];
        float rgb[3] = {(float) ((c >> 16) & 0xff), (float) ((c >> 8) & 0xff), (float) (c & 0xff)};
        fn(rgb, args);
        p[i] = (jint) ((c & 0xff000000u) | (unsigned int) clamp(rgb[0]) << 16
                       | (unsigned int) clamp(rgb[1]) << 8 | (unsigned int) clamp(rgb[2]));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}

static void brightness(float *rgb, const float *args) {
    for (int k = 0; k < 3; k++) rgb[k] += args[0];
}

static void contrast(float *rgb, const float *args) {
    for (int k = 0; k < 3; k++) rgb[k] = (rgb[k] - 128) * args[0] + 128;
}

static void saturation(float *rgb, const float *args) {
    float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    for (int k = 0; k < 3; k++) rgb[k] = grey + (rgb[k] - grey) * args[0];
}

static void color_overlay(float *rgb, const float *args) {
    float depth = args[0] / 255;
    for (int k = 0; k < 3; k++) rgb[k] = rgb[k] * (1 - depth) + args[k + 1] * 255 * depth;
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_brightness
        (JNIEnv *env, jclass cls, jintArray pixels, jint value) {
    float args[] = {(float) value};
    each_pixel(env, pixels, brightness, args);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_contrast
        (JNIEnv *env, jclass cls, jintArray pixels, jfloat scale) {
    float args[] = {scale};
    each_pixel(env, pixels, contrast, args);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_saturation
        (JNIEnv *env, jclass cls, jintArray pixels, jfloat level) {
    float args[] = {level};
    each_pixel(env, pixels, saturation, args);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_colorOverlay
        (JNIEnv *env, jclass cls, jintArray pixels, jint depth, jfloat red, jfloat green, jfloat blue) {
    float args[] = {(float) depth, red, green, blue};
    each_pixel(env, pixels, color_overlay, args);
}
