package common;

import android.view.View;

/** Hears a tap on a font sample; fontName is the font's asset file name. */
public interface FontClickListener {
    void onFontClick(View view, String fontName);
}
