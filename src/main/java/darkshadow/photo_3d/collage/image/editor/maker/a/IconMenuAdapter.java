/*
 * Shows one icon per drawable id in icons, inside the inflated adapter_frame layout. Taps go to an
 * IconMenuListener, which the constructor gets by casting the context. The click listener is
 * attached again on each bind and reads the holder's adapter position at tap time instead of
 * keeping the position it was bound with.
 */
package darkshadow.photo_3d.collage.image.editor.maker.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import darkshadow.photo_3d.collage.image.editor.maker.R;

import java.util.ArrayList;

/**
 * A row of icons; a tap tells the context, which must be an IconMenuListener, the position.
 */
public class IconMenuAdapter extends RecyclerView.Adapter<IconMenuAdapter.IconViewHolder> {

    public interface IconMenuListener {
        void onMenuItemSelected(int position);
    }

    Context context;
    ArrayList<Integer> icons;
    IconMenuListener listener;

    public IconMenuAdapter(Context context, ArrayList<Integer> icons) {
        this.context = context;
        this.icons = icons;
        // The cast throws ClassCastException at construction when the context does not implement
        // IconMenuListener, so the host must implement it before the adapter is built.
        this.listener = (IconMenuListener) context;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain an R.id.imageView view, which the holder looks up.
        return new IconViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(final IconViewHolder holder, int position) {
        holder.icon.setImageResource(icons.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it stays right after rows move
                // without a rebind.
                listener.onMenuItemSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        IconViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imageView);
        }
    }
}
