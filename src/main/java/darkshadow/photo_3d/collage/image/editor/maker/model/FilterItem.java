/*
 * Pairs a filter's display name and thumbnail drawable id with the photofilters Filter that
 * applies it. The constructor sets all three, and the class has getters but no setters.
 */
package darkshadow.photo_3d.collage.image.editor.maker.model;

import com.zomato.photofilters.imageprocessors.Filter;

public class FilterItem {
    String name;
    int thumbnail;
    Filter filter;

    public FilterItem(String name, int thumbnail, Filter filter) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public Filter getFilter() {
        return filter;
    }
}
