/*
 * Lists font names as centred text rows, each drawn in the typeface the FontProvider returns for
 * that name. A row gets the active colour when its position equals selectedPosition and the
 * inactive colour otherwise. setSelectedPosition stores the new position and rebinds every row, so
 * at most one row shows the active colour.
 */
package darkshadow.photo_3d.collage.image.editor.maker.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;

import dwi.app.mylib.stickerview.FontProvider;

import java.util.List;

/**
 * Font names, each written in its own font; the selected one in the active colour. Taps are
 * handled by the list's ItemClickListener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    Context context;
    List<String> fontNames;
    FontProvider fontProvider;
    /**
     * -1 matches no row, so every row starts in the inactive colour until setSelectedPosition is
     * called.
     */
    int selectedPosition = -1;

    public FontAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        this.context = context;
        this.fontNames = fontNames;
        this.fontProvider = fontProvider;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds all rows because both the old and the new selected row must change colour, and
        // the old position is not kept anywhere.
        notifyDataSetChanged();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built in code instead of inflated, so the holder's view is the TextView itself; padding
        // is in raw pixels and the size 16 is in sp.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(24, 24, 24, 24);
        textView.setTextSize(16);
        return new FontViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        String name = fontNames.get(position);
        holder.nameText.setText(name);
        holder.nameText.setTypeface(fontProvider.getTypeface(name));
        // The constants are colour resource ids, so ContextCompat.getColor turns them into colour
        // values before they reach setTextColor.
        holder.nameText.setTextColor(ContextCompat.getColor(context,
                position == selectedPosition ? EditorConstants.pcolor_active : EditorConstants.pcolor_deactive));
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        FontViewHolder(TextView view) {
            super(view);
            nameText = view;
        }
    }
}
