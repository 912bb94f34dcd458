/*
 * Lists the font files in the assets fonts folder, sorted, without their extensions, and loads a
 * font by that name as a .ttf file. Each loaded typeface is kept in a map, so a name is read from
 * assets only once.
 */
package dwi.app.mylib.stickerview;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts shipped in assets/fonts, by file name without its extension.
 */
public class FontProvider {

    private static final String FOLDER = "fonts";

    private final Resources resources;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
    }

    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        try {
            String[] files = resources.getAssets().list(FOLDER);
            Arrays.sort(files);
            for (String file : files) {
                names.add(file.substring(0, file.lastIndexOf('.')));
            }
        } catch (IOException e) {
            // If listing fails the error is only printed, and the caller gets an empty list.
            e.printStackTrace();
        }
        return names;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // Always opens the name plus .ttf in the fonts folder.
            typeface = Typeface.createFromAsset(resources.getAssets(), FOLDER + "/" + name + ".ttf");
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
