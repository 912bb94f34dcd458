/*
 * Builds the editor's fixed option lists: bottom menu entries, photo filters from the photofilters
 * library, frame masks, background patterns, text colours, and ten shades of one text colour.
 * Every getter builds a new list or array on each call, so changing a returned list affects no
 * other caller.
 */
package darkshadow.photo_3d.collage.image.editor.maker.c;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;

import darkshadow.photo_3d.collage.image.editor.maker.R;
import darkshadow.photo_3d.collage.image.editor.maker.model.BottomItem;
import darkshadow.photo_3d.collage.image.editor.maker.model.FilterItem;
import darkshadow.photo_3d.collage.image.editor.maker.model.FrameItem;

import java.util.ArrayList;

public class EditorData {

    /**
     * Text colours. Index 20 (black) is the text's starting colour; white and black have no
     * shades, so neither stands at index 0.
     */
    static final String[] FONT_COLORS = {
            "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4",
            "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722",
            "#795548", "#9E9E9E", "#607D8B", "#FFFFFF", "#000000", "#B71C1C", "#1A237E", "#1B5E20"};

    // Menu order: the editor's bottom menu switch goes by these positions.
    public static ArrayList<BottomItem> getBottomItems() {
        ArrayList<BottomItem> items = new ArrayList<>();
        items.add(new BottomItem("Fit", R.drawable.menu_fit));
        items.add(new BottomItem("Blur", R.drawable.menu_blur));
        items.add(new BottomItem("Filter", R.drawable.menu_filter));
        items.add(new BottomItem("Adjust", R.drawable.menu_adjust));
        items.add(new BottomItem("Crop", R.drawable.menu_crop));
        items.add(new BottomItem("Sticker", R.drawable.menu_sticker));
        items.add(new BottomItem("Text", R.drawable.menu_text));
        items.add(new BottomItem("Frame", R.drawable.menu_frame));
        items.add(new BottomItem("Background", R.drawable.menu_background));
        items.add(new BottomItem("Rotate", R.drawable.menu_rotate));
        return items;
    }

    public static ArrayList<FilterItem> getFilterItems() {
        ArrayList<FilterItem> items = new ArrayList<>();
        // This Filter holds no sub-filters, so applying it runs none.
        items.add(new FilterItem("Normal", R.drawable.filter_normal, new Filter()));

        Filter bright = new Filter();
        bright.addSubFilter(new BrightnessSubFilter(40));
        items.add(new FilterItem("Bright", R.drawable.filter_bright, bright));

        Filter contrast = new Filter();
        contrast.addSubFilter(new ContrastSubFilter(1.5f));
        items.add(new FilterItem("Contrast", R.drawable.filter_contrast, contrast));

        Filter mono = new Filter();
        mono.addSubFilter(new SaturationSubFilter(0f));
        items.add(new FilterItem("Mono", R.drawable.filter_mono, mono));

        Filter warm = new Filter();
        // Same overlay depth as Cool, with the red, green and blue weights tilted toward red
        // instead of blue.
        warm.addSubFilter(new ColorOverlaySubFilter(60, 1f, 0.6f, 0.2f));
        items.add(new FilterItem("Warm", R.drawable.filter_warm, warm));

        Filter cool = new Filter();
        cool.addSubFilter(new ColorOverlaySubFilter(60, 0.2f, 0.5f, 1f));
        items.add(new FilterItem("Cool", R.drawable.filter_cool, cool));

        Filter vivid = new Filter();
        vivid.addSubFilter(new SaturationSubFilter(1.8f));
        vivid.addSubFilter(new ContrastSubFilter(1.2f));
        items.add(new FilterItem("Vivid", R.drawable.filter_vivid, vivid));
        return items;
    }

    // Entry 0 is "no frame"; its mask is never used.
    public static ArrayList<FrameItem> getFrameItems() {
        ArrayList<FrameItem> items = new ArrayList<>();
        // 0 is never a valid resource id, which sets this entry apart from the masks below.
        items.add(new FrameItem(R.drawable.frame_none, 0));
        int[] masks = {R.drawable.mask_circle, R.drawable.mask_heart, R.drawable.mask_star,
                R.drawable.mask_diamond, R.drawable.mask_hexagon, R.drawable.mask_round};
        for (int mask : masks) {
            // Each mask drawable is also its own thumbnail, so position k from 1 up uses masks[k -
            // 1].
            items.add(new FrameItem(mask, mask));
        }
        return items;
    }

    public static int[] getPatterns() {
        // A new array on each call, so callers can change it freely.
        return new int[]{R.drawable.pattern_checks, R.drawable.pattern_stripes, R.drawable.pattern_dots,
                R.drawable.pattern_gradient};
    }

    public static ArrayList<Integer> getFontColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (String color : FONT_COLORS) {
            // parseColor turns each "#RRGGBB" string into an opaque ARGB int; for example
            // "#000000" gives 0xFF000000.
            colors.add(Color.parseColor(color));
        }
        return colors;
    }

    /**
     * Ten shades of font colour i, from dark to light around the colour itself.
     */
    public static ArrayList<Integer> getColorShades(int i) {
        // i indexes FONT_COLORS, so it must be within 0 to 23.
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(FONT_COLORS[i]), hsv);
        ArrayList<Integer> shades = new ArrayList<>();
        // Value is scaled by 1/5 up to 5/5, so entries 0 to 4 run from darkest to the colour
        // itself. Example: a value of 0.95 gives 0.19, 0.38, 0.57, 0.76, 0.95.
        for (int step = 1; step <= 5; step++) {
            shades.add(Color.HSVToColor(new float[]{hsv[0], hsv[1], hsv[2] * step / 5f}));
        }
        // Saturation is scaled by 4/5 down to 0 at full value, so entries 5 to 9 fade toward a
        // grey of the colour's own brightness. For black every shade is black, and for white the
        // last five are all white.
        for (int step = 4; step >= 0; step--) {
            shades.add(Color.HSVToColor(new float[]{hsv[0], hsv[1] * step / 5f, hsv[2]}));
        }
        return shades;
    }
}
