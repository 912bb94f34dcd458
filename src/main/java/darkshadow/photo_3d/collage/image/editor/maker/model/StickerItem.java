/*
 * Holds a sticker's drawable resource name and its marked flag; setSelected changes the flag on
 * the shared object, so every list holding it sees the change.
 */
package darkshadow.photo_3d.collage.image.editor.maker.model;

public class StickerItem {
    String name;
    boolean selected;

    public StickerItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
