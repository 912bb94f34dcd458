package darkshadow.photo_3d.collage.image.editor.maker.c;

import android.graphics.Bitmap;

public class BitmapBlurUtils {

    /**
     * Returns a new bitmap: the source scaled by scale, then blurred by three box blur passes of
     * the given radius in each direction. Radius 0 gives an unblurred copy; the source is never
     * changed. Plain Java, so it runs on any thread.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);

        if (radius > 0) {
            int[] buffer = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, width, height, radius, 1, width);
                boxBlur(buffer, pixels, height, width, radius, width, 1);
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box blur pass along lines of the given length. Pixel j of line i sits at
     * i * lineStep + j * pixelStep; edge pixels repeat past the ends.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int pixelStep, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[start + Math.min(Math.max(k, 0), length - 1) * pixelStep];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int j = 0; j < length; j++) {
                out[start + j * pixelStep] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int p = in[start + Math.min(j + radius + 1, length - 1) * pixelStep];
                int q = in[start + Math.max(j - radius, 0) * pixelStep];
                a += (p >>> 24) - (q >>> 24);
                r += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
                g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
                b += (p & 0xff) - (q & 0xff);
            }
        }
    }
}
