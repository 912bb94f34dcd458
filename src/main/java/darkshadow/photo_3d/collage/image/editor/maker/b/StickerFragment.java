/*
 * Builds one pager tab as a five-column grid over a slice of the shared MainActivity.stickerItems
 * list, with the tab index taken from the FragmentPagerItem arguments. Each cell loads the
 * drawable whose resource name is the sticker's name and shows a background when the sticker is
 * marked. A tap flips the item's flag, changes MainActivity.stickerCount by one, sends the new
 * count to the hosting ImageEditingActivity and rebinds that cell. The marks live on the shared
 * StickerItem objects, so they outlast the grid itself.
 */
package darkshadow.photo_3d.collage.image.editor.maker.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import darkshadow.photo_3d.collage.image.editor.maker.R;
import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;
import darkshadow.photo_3d.collage.image.editor.maker.model.StickerItem;
import darkshadow.photo_3d.collage.image.editor.maker.ui.MainActivity;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

/**
 * One tab of the sticker browser: stickers PER_TAB * page onward, the last tab the rest. A tap
 * marks or unmarks a sticker and shows the count of marked stickers in the editor.
 */
public class StickerFragment extends Fragment {

    /**
     * Also the number of cells per tab; tab n starts at n * PER_TAB.
     */
    static final int PER_TAB = 40;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: tab 2 starts at index 80.
        final int first = FragmentPagerItem.getPosition(getArguments()) * PER_TAB;
        // Example: with 392 items, tab 9 starts at 360 and gets min(40, 32) = 32 cells; a tab that
        // starts past the end gets max(0, negative) = 0.
        final int count = Math.max(0, Math.min(PER_TAB, MainActivity.stickerItems.size() - first));
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_frame, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                // first + position stays inside the list because count was clipped to the items
                // left when the view was created.
                final StickerItem item = MainActivity.stickerItems.get(first + position);
                ImageView image = holder.itemView.findViewById(R.id.imageView);
                // Resolved by name on every bind, so each item's name must match a drawable
                // resource name in the app's package.
                image.setImageResource(getResources().getIdentifier(item.getName(), "drawable", getActivity().getPackageName()));
                // The active colour resource is used as a background drawable; 0 clears it, which
                // a recycled cell needs after showing a marked sticker.
                holder.itemView.setBackgroundResource(item.isSelected() ? EditorConstants.pcolor_active : 0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host activity must be an ImageEditingActivity, as the cast below
                        // requires.
                        item.setSelected(!item.isSelected());
                        // Counted from the new state: marking adds 1 and unmarking subtracts 1.
                        MainActivity.stickerCount += item.isSelected() ? 1 : -1;
                        ((ImageEditingActivity) getActivity()).setStickerCount(String.valueOf(MainActivity.stickerCount));
                        // Rebinds only this cell so its background follows the new flag.
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        return grid;
    }
}
