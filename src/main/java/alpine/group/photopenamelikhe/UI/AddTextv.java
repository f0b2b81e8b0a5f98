/*
 * Lets the user type a caption, preview it live in titleText, restyle it with a font from a
 * three-column grid and a color from a picker, then turn it into a TextSticker. The next button
 * copies the preview's text and typeface into fields. TextStickerTask reads those fields plus
 * textColor to build the sticker and publishes it through EditorState. After the task, or on the
 * toolbar home item, EditorState.firstTime decides between opening SavePhotolatest (and clearing
 * the flag) or simply finishing. ButterKnife.bind must run in onCreate before img_next is used,
 * since only that view is bound through AddTextv_ViewBinding.
 */
package alpine.group.photopenamelikhe.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alpine.group.photopenamelikhe.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xiaopo.flying.sticker.TextSticker;

import fonts.FontAdapter;
import editor.EditorState;
import common.FontClickListener;
import yuku.ambilwarna.AmbilWarnaDialog;

public class AddTextv extends AppCompatActivity {


    FontAdapter fontAdapter;
    /**
     * Current caption color: it seeds the picker dialog, is replaced on OK in pickColor, and is
     * copied into the sticker by TextStickerTask.
     */
    int textColor = Color.parseColor("#000000");
    EditText nameEdit;
    private int selectedFont = -1;
    /**
     * Font names handed to FontAdapter in grid order. The name reported on a font click is opened
     * with Typeface.createFromAsset, so an entry has to match an asset file name exactly,
     * including the case of the extension.
     */
    String[] fontFiles = new String[]{"a20.otf", "a19.ttf", "a22.ttf", "a23.ttf", "a24.ttf", "a25.ttf", "a26.ttf", "a27.otf", "a28.ttf", "a29.ttf", "a21.otf"
            , "a1.ttf", "a87.ttf", "a90.TTF", "a92.otf", "a93.otf", "a94.ttf", "a95.OTF", "a96.TTF", "a97.ttf", "a98.TTF", "a100.otf",
            "a101.ttf", "a2.TTF", "a4.ttf", "a5.ttf", "a6.ttf", "a7.otf", "a8.ttf", "a9.ttf", "a10.TTF", "a11.ttf", "a12.ttf", "a13.ttf", "a14.otf",
            "a102.otf", "a103.otf", "a104.ttf", "a105.ttf", "a106.ttf", "a107.ttf", "a108.ttf", "a109.otf", "a15.ttf", "a16.TTF", "a17.ttf", "a18.ttf",
            "a110.ttf", "a111.ttf", "a112.ttf", "a113.ttf", "a114.ttf", "a115.TTF", "a116.ttf", "a30.TTF", "a31.otf", "a32.ttf", "a33.otf", "a34.otf", "a35.otf",
            "a36.ttf", "a37.ttf", "a38.ttf", "a39.TTF", "a40.ttf", "a41.ttf", "a43.ttf", "a44.ttf", "a45.otf", "a46.ttf", "a47.ttf", "a48.ttf",
            "a49.ttf", "a50.ttf", "a51.ttf", "a52.ttf", "a53.ttf", "a54.ttf", "a55.ttf", "a56.ttf", "a57.otf", "a58.ttf", "a59.ttf", "a60.ttf", "a61.otf"
            , "a62.TTF", "a63.ttf", "a64.ttf", "a65.ttf", "a66.ttf", "a67.ttf", "a68.ttf", "a69.ttf", "a70.ttf", "a71.otf", "a72.ttf",
            "a73.ttf", "a74.ttf", "a75.otf", "a76.TTF", "a77.TTF", "a78.otf", "a79.ttf", "a80.ttf", "a81.TTF", "a82.ttf", "a83.ttf", "a84.ttf", "a85.otf", "a86.ttf"};


    /**
     * Opens the color dialog starting at textColor. OK applies the chosen color to both the
     * preview text and its hint and stores it in textColor and defaultColor; cancel leaves
     * everything unchanged.
     */
    protected void pickColor() {
        new AmbilWarnaDialog(this, this.textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int i) {
                AddTextv.this.titleText.setTextColor(i);
                AddTextv.this.titleText.setHintTextColor(i);
                AddTextv.this.textColor = i;
                AddTextv.this.defaultColor = i;
            }
        }).show();
    }

    RecyclerView fontList;
    TextView titleText;
    ImageView colorButton;
    @BindView(R.id.img_next)
    ImageView img_next;
    /**
     * Created in onCreate, shown by TextStickerTask.onPreExecute and dismissed in its
     * onPostExecute.
     */
    ProgressDialog progressDialog;

    private int defaultColor = Color.BLACK;
    /**
     * Copy of the preview text and typeface taken on the next tap, read later by TextStickerTask
     * instead of the views.
     */
    String text = "";
    Typeface typeface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtext);

        // Fills img_next through AddTextv_ViewBinding; it has to come before img_next gets its
        // click listener below, or that field is still null.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(AddTextv.this);


        titleText = (TextView) findViewById(R.id.txt_title);
        nameEdit = (EditText) findViewById(R.id.edt_name);


        fontList = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager eLayoutManager = new GridLayoutManager(this, 3);
        fontList.setLayoutManager(eLayoutManager);
        fontList.setItemAnimator(new DefaultItemAnimator());
        fontAdapter = new FontAdapter(this, fontFiles);
        fontList.setAdapter(fontAdapter);
        fontAdapter.setFontClickListener(new FontClickListener() {
            @Override
            public void onFontClick(View view, String fontName) {

                // A font is only applied once some text exists; with an empty field the tap just
                // shows a toast. The typeface is loaded from assets again on every tap.
                if (nameEdit.getText().toString().equals("")) {
                    Toast.makeText(AddTextv.this, "Add Text", Toast.LENGTH_SHORT).show();
                } else {
                    titleText.setTypeface(Typeface.createFromAsset(AddTextv.this.getAssets(), fontName));
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field into the preview on each change, so the preview is empty
                // exactly when the field is, which the next button relies on.
                titleText.setText(nameEdit.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        colorButton = (ImageView) findViewById(R.id.img_color);

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickColor();
            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleText.getText().toString().equals("")) {
                    Toast.makeText(AddTextv.this, "Add Text", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddTextv.this, "Loading...", Toast.LENGTH_SHORT).show();
                    // Text, typeface and keyboard are handled here on the UI thread before the
                    // task starts; the empty string argument is ignored by doInBackground.
                    text = titleText.getText().toString();
                    typeface = titleText.getTypeface();
                    ((InputMethodManager) AddTextv.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                    new TextStickerTask().execute("");
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added; only the home item
        // is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        EditorState.log("onOptionsItemSelected", "===id" + id + "==homeID==" + android.R.id.home);
        if (id == android.R.id.home) {
            EditorState.log("onOptionsItemSelected", "===Share.first_time==" + EditorState.firstTime);
            // On the first run the editor screen is opened and the flag cleared so later exits
            // just finish; otherwise this screen only closes.
            if (EditorState.firstTime) {

                startActivity(new Intent(getApplicationContext(), SavePhotolatest.class));
                Log.d("mjmj", "goto edit activity");
                finish();
                EditorState.firstTime = false;

            } else {
                finish();
            }

        }
        return true;
    }

    /**
     * Builds the sticker from the fields captured on the next tap. EditorState.textPending is set
     * before EditorState.selectedTextSticker is assigned.
     */
    public class TextStickerTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            EditorState.textPending = true;
            TextSticker sticker = new TextSticker(AddTextv.this);
            sticker.setDrawable(getResources().getDrawable(R.drawable.bg_text));
            sticker.setText(text);
            sticker.setTypeface(typeface);
            sticker.setTextColor(textColor);
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            sticker.setMaxTextSize(20.0f);
            sticker.resizeText();
            // The return value is unused; the sticker reaches other screens only through this
            // static field.
            EditorState.selectedTextSticker = sticker;
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            // Same branch as the home item: the first run opens SavePhotolatest and clears
            // EditorState.firstTime, later runs just finish.
            if (EditorState.firstTime) {

                startActivity(new Intent(getApplicationContext(), SavePhotolatest.class));
                AddTextv.this.finish();
                EditorState.firstTime = false;

            } else {
                AddTextv.this.finish();
            }
            // The dialog shown in onPreExecute is dismissed here, after the finish request above.
            if (AddTextv.this.progressDialog != null) {
                AddTextv.this.progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            AddTextv.this.progressDialog.setMessage("Please Wait");
            AddTextv.this.progressDialog.show();
        }
    }
}
