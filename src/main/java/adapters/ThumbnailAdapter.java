/*
 * Feeds a RecyclerView from a list of ThumbnailItem. onCreateViewHolder inflates a row_image row.
 * onBindViewHolder puts the item's drawable into the row's img_show view and sets a click handler
 * that passes the tapped view and the item to the ThumbnailClickListener given to
 * setOnItemClickListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import alpine.group.photopenamelikhe.R;
import editor.ThumbnailClickListener;
import models.ThumbnailItem;

/** The editor's thumbnail bar: one image per item; a tap hands the item to the listener. */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference: getItemCount and binding read the caller's list as it is at that moment.
     */
    private final List<ThumbnailItem> items;
    private ThumbnailClickListener listener;

    public ThumbnailAdapter(Context context, List<ThumbnailItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ThumbnailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Captured as final so the click handler set on this bind passes the item bound here; a
        // later bind replaces the handler.
        final ThumbnailItem item = items.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.img_show)).setImageResource(item.getImageResId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (listener != null) listener.onItemClick(view, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps no view references, so img_show is looked up on each bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
