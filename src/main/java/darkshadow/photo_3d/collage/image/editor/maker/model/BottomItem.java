/*
 * Holds one bottom-menu entry: its title and the drawable resource id of its icon, both set at
 * construction.
 */
package darkshadow.photo_3d.collage.image.editor.maker.model;

public class BottomItem {
    String title;
    int icon;

    public BottomItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
