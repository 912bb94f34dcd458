/*
 * Pairs a frame's thumbnail drawable id with its mask drawable id; EditorData uses mask 0 for the
 * entry with no frame.
 */
package darkshadow.photo_3d.collage.image.editor.maker.model;

public class FrameItem {
    int thumbnail;
    int mask;

    public FrameItem(int thumbnail, int mask) {
        this.thumbnail = thumbnail;
        this.mask = mask;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public int getMask() {
        return mask;
    }
}
