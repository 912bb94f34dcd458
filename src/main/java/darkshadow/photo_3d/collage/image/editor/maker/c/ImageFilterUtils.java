package darkshadow.photo_3d.collage.image.editor.maker.c;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour adjustments drawn by the view. Each call sets one colour-matrix filter that replaces the
 * view's last one, and each bar's start value gives the identity: brightness 0, contrast 100,
 * hue 0, saturation 100.
 */
public class ImageFilterUtils {

    // Adds value to red, green and blue; a negative value darkens.
    public static void setBrightness(ImageView view, int value) {
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    // value / 100 stretches the colours around mid grey.
    public static void setContrast(ImageView view, int value) {
        float scale = value / 100f;
        float offset = 128 * (1 - scale);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    // Turns the hues by value degrees about the grey axis, keeping the luminance.
    public static void setHue(ImageView view, float value) {
        double angle = Math.toRadians(value);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB + cos * (-lumB) + sin * (-0.283f), 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    // value / 100 is the saturation: 0 grey, 1 unchanged.
    public static void setSaturation(ImageView view, int value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value / 100f);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
