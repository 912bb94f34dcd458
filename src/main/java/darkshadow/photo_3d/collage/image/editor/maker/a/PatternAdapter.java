/*
 * Shows each drawable id in patterns as the background of an inflated tile, with a border view
 * visible only on the tile at selectedPosition. setSelectedPosition rebinds every tile, so the
 * previous tile's border disappears. Shares the adapter_color layout with SwatchAdapter but fills
 * the tile from a drawable resource rather than a colour value.
 */
package darkshadow.photo_3d.collage.image.editor.maker.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import darkshadow.photo_3d.collage.image.editor.maker.R;

/**
 * Pattern tiles; the selected one has a border. Taps are handled by the list's
 * ItemClickListener.
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

    Context context;
    int[] patterns;
    /**
     * -1 means no tile shows a border.
     */
    int selectedPosition = -1;

    public PatternAdapter(Context context, int[] patterns) {
        this.context = context;
        this.patterns = patterns;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PatternViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_color, parent, false));
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        // Entries are drawable resource ids, so setBackgroundResource resolves them.
        holder.tile.setBackgroundResource(patterns[position]);
        // Set both ways on every bind because a recycled holder keeps the border visibility of the
        // tile it showed last.
        holder.border.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return patterns.length;
    }

    static class PatternViewHolder extends RecyclerView.ViewHolder {
        View border, tile;

        PatternViewHolder(View view) {
            super(view);
            border = view.findViewById(R.id.border);
            tile = view.findViewById(R.id.colorLayout);
        }
    }
}
