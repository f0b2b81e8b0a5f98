/*
 * Binds an array of font asset file names to a RecyclerView of text_raw_item rows. Each bind
 * labels the row's txtFont view with a one-based number, so position 0 shows "Font 1", and draws
 * that label in the typeface loaded from the asset of that name. A tap passes the name to the
 * FontClickListener given to setFontClickListener.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alpine.group.photopenamelikhe.R;
import common.FontClickListener;

/** Grid of font samples, one per asset font; a tap hands that font's asset name to the listener. */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    private final Context context;
    private final String[] fontFiles;
    private FontClickListener listener;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    public void setFontClickListener(FontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.text_raw_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click handler set on this bind passes the font of this position.
        final String fontName = fontFiles[position];
        TextView sample = (TextView) holder.itemView.findViewById(R.id.txtFont);
        sample.setText("Font " + (position + 1));
        // The typeface is created from the assets on each bind, so each name must be the path of a
        // font file under the app's assets.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing.
                if (listener != null) listener.onFontClick(view, fontName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontFiles.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
