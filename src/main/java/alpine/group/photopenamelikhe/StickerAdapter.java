/*
 * Supplies an AdapterView with one row_image view per entry of a drawable id array. getItem
 * returns the id, boxed, and getItemId returns the position.
 */
package alpine.group.photopenamelikhe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The editor's sticker row: one image per drawable id. */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawableIds;

    public StickerAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only its image is replaced, so a new row is
        // inflated only when none is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_image, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.img_show)).setImageResource(drawableIds[position]);
        return convertView;
    }
}
