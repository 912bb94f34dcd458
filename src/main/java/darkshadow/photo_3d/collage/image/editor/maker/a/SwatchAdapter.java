/*
 * Shows each colour value from colors as the background of an inflated swatch, with a border view
 * visible only at selectedPosition. Entries are colour ints rather than resource ids, such as the
 * lists EditorData.getFontColors and getColorShades return. setSelectedPosition rebinds every
 * swatch so the old border goes away.
 */
package darkshadow.photo_3d.collage.image.editor.maker.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import darkshadow.photo_3d.collage.image.editor.maker.R;

import java.util.ArrayList;

/**
 * Colour swatches; the selected one has a border. Taps are handled by the list's
 * ItemClickListener.
 */
public class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.SwatchViewHolder> {

    Context context;
    ArrayList<Integer> colors;
    /**
     * -1 means no swatch shows a border.
     */
    int selectedPosition = -1;

    public SwatchAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds everything because the previously bordered swatch must also be redrawn.
        notifyDataSetChanged();
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_color, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchViewHolder holder, int position) {
        // The list holds colour values, so they go straight to setBackgroundColor with no resource
        // lookup.
        holder.swatch.setBackgroundColor(colors.get(position));
        // Set both ways because recycled holders keep the last swatch's border state.
        holder.border.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class SwatchViewHolder extends RecyclerView.ViewHolder {
        View border, swatch;

        SwatchViewHolder(View view) {
            super(view);
            border = view.findViewById(R.id.border);
            swatch = view.findViewById(R.id.colorLayout);
        }
    }
}
