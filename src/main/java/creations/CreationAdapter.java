package creations;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import alpine.group.photopenamelikhe.R;

/**
 * Grid of the saved images of My creations. A tap on a picture zooms it; the share, delete and
 * wallpaper controls hand the item's position to the listener.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {

    /** What the screen does with an item, given its position in the list. */
    public interface CreationActionListener {
        void showZoomDialog(int position);

        void shareImage(int position);

        void confirmDelete(int position);

        void confirmWallpaper(int position);
    }

    private final Context context;
    private final CreationActionListener listener;
    private final ArrayList<String> paths;

    public CreationAdapter(Context context, CreationActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    /** Shows the list again after it was changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.creation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The bounds are read first so that a thumbnail of about 256 pixels is decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(position), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 256) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_creation);
            image.setOnClickListener(this);
            itemView.findViewById(R.id.tv_share).setOnClickListener(this);
            itemView.findViewById(R.id.tv_delete).setOnClickListener(this);
            itemView.findViewById(R.id.tv_wallpaper).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int id = view.getId();
            if (id == R.id.iv_creation) {
                listener.showZoomDialog(position);
            } else if (id == R.id.tv_share) {
                listener.shareImage(position);
            } else if (id == R.id.tv_delete) {
                listener.confirmDelete(position);
            } else {
                listener.confirmWallpaper(position);
            }
        }
    }
}
