package alpine.group.photopenamelikhe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The editor's row of image stickers: the framework's horizontally scrolling Gallery. */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
