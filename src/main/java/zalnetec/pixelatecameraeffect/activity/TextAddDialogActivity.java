/*
 * Lets the user type a line of text, style it and hand back a saved image of it. The text field
 * doubles as the live preview. The colour grid, opacity and size seek bars and the font grid each
 * store a value in a field, and applyTextStyle re-applies those fields to the preview. Three tab
 * buttons switch between the keyboard, colour and font panels, with the last tapped one kept in
 * selectedTool. Done renders the preview to a bitmap, saves it and returns its path, while back
 * returns without one.
 */
package zalnetec.pixelatecameraeffect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import zalnetec.pixelatecameraeffect.adapter.ColorAdapter;
import zalnetec.pixelatecameraeffect.util.ActivityHelper;
import zalnetec.pixelatecameraeffect.util.BitmapSaver;
import zalnetec.pixelatecameraeffect.utils.EffectResources;
import zalnetec.pixelatecameraeffect.model.ColorItem;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

import java.util.ArrayList;

public class TextAddDialogActivity extends Activity implements OnClickListener {
    EditText previewText;
    GridView textGrid;
    SeekBar opacitySeekBar;
    /**
     * Opacity of the preview, from 0 to 1. The opacity seek bar sets it to progress / 10, so
     * progress 10 is fully opaque and 5 is half.
     */
    float alpha = 1f;
    /**
     * Kept so applyTextStyle re-applies the last picked swatch colour instead of resetting the
     * preview to black.
     */
    int textColor = Color.BLACK;
    GridView colorGrid;
    ColorAdapter colorAdapter;
    InputMethodManager inputMethodManager;
    /**
     * Index into EffectResources.fonts. The font grid writes it from the tapped cell's tag, and
     * applyTextStyle loads that asset.
     */
    int fontIndex = 0;
    SeekBar sizeSeekBar;
    String text = "";
    /**
     * Passed to setTextSize, so it is in sp. It starts at 15 and becomes sizeOffset plus the size
     * bar's progress once the bar moves.
     */
    int textSize = 15;
    /**
     * The _11sdp dimension converted from pixels back to dp and truncated, giving the text size at
     * progress 0.
     */
    float sizeOffset;

    /**
     * Backs the font grid with one cell per entry in EffectResources.fonts, each showing the word
     * Style in that font.
     */
    public class StyleAdapter extends BaseAdapter {
        Context context;

        public StyleAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return EffectResources.fonts.length;
        }

        public Object getItem(int position) {
            return EffectResources.fonts[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh cell and loads its typeface from assets on every call. The position is
         * stored as the text view's tag so the click listener can read back which font was tapped.
         */
        public View getView(int position, View view, final ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.adapter_text_layout, null);
            TextView gridText = (TextView) itemView.findViewById(R.id.grid_text);
            gridText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), EffectResources.fonts[position]));
            gridText.setText("Style");
            gridText.setTag(position);
            gridText.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    // The tag holds the position set above, so toString and parseInt round-trip
                    // it, e.g. 3 becomes "3" and then 3.
                    TextAddDialogActivity.this.fontIndex = Integer.parseInt(view.getTag().toString());
                    TextAddDialogActivity.this.applyTextStyle();
                }
            });
            return itemView;
        }
    }

    /**
     * Pushes all four stored style values onto the preview together, so a control that changes one
     * field keeps the others as they were.
     */
    private void applyTextStyle() {
        this.previewText.setTextColor(this.textColor);
        this.previewText.setAlpha(this.alpha);
        this.previewText.setTypeface(Typeface.createFromAsset(getAssets(), EffectResources.fonts[this.fontIndex]));
        this.previewText.setTextSize(this.textSize);
    }

    /**
     * Renders the preview EditText into a bitmap exactly as it is currently styled, hands it to
     * ActivityHelper.saveBitmap and returns the path that comes back as ImagePath. This and
     * onBackPressed both reply with result code 2, so only the isSave extra tells the two outcomes
     * apart.
     */
    private void saveResult(String fontPath, String typedText) {
        String imagePath = ActivityHelper.saveBitmap(BitmapSaver.getBitmapFromView(this.previewText), "text", this);
        Intent intent = new Intent();
        intent.putExtra("ImagePath", imagePath);
        intent.putExtra("isSave", true);
        setResult(2, intent);
        finish();
    }


    /**
     * Builds a palette entry whose label is the caller's text, which onCreate sets to the palette
     * index as a string.
     */
    public ColorItem createColorItem(String text, int color, String str2) {
        ColorItem colorItem = new ColorItem();
        colorItem.setText(text);
        colorItem.setColor(color);
        return colorItem;
    }

    /**
     * Replaces the default back behaviour so the caller still gets result code 2, with isSave
     * false and no ImagePath.
     */
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isSave", false);
        setResult(2, intent);
        finish();
    }

    /**
     * The colour, keyboard and style buttons work as a tab group. The previous tab is deselected,
     * the tapped one is selected and only its panel is shown.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_done:
                // The keyboard is hidden before the preview is captured, using whichever view
                // holds focus. With no focused view there is no window token to hide from, so the
                // step is skipped.
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    this.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                // Trimmed only for the empty check. Whitespace-only input counts as empty and
                // keeps the screen open with a toast, while the saved image shows the field as
                // typed.
                String typedText = this.previewText.getText().toString().trim();
                if (!typedText.equals("")) {
                    saveResult(EffectResources.fonts[this.fontIndex], typedText);
                    return;
                }

                Toast.makeText(this, "Please, enter the text", Toast.LENGTH_SHORT).show();
                return;
            case R.id.text_color:
                // selectedTool is null until the first tab tap. At that point the keyboard tab is
                // still the one onCreate selected, so that button is cleared instead.
                if (this.selectedTool != null) {
                    this.selectedTool.setSelected(false);
                } else {
                    findViewById(R.id.text_keyboard).setSelected(false);
                }
                view.setSelected(true);
                View currentFocus2 = getCurrentFocus();
                if (currentFocus2 != null) {
                    this.inputMethodManager.hideSoftInputFromWindow(currentFocus2.getWindowToken(), 0);
                }
                findViewById(R.id.rl_text_color).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_text_style).setVisibility(View.GONE);
                findViewById(R.id.img_keyboard).setVisibility(View.GONE);
                this.selectedTool = view;
                return;
            case R.id.text_keyboard:
                if (this.selectedTool != null) {
                    this.selectedTool.setSelected(false);
                } else {
                    findViewById(R.id.text_keyboard).setSelected(false);
                }
                view.setSelected(true);
                findViewById(R.id.rl_text_color).setVisibility(View.GONE);
                findViewById(R.id.rl_text_style).setVisibility(View.GONE);
                findViewById(R.id.img_keyboard).setVisibility(View.VISIBLE);
                // This toggles, so it flips the keyboard's current state rather than always
                // showing it.
                this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                this.selectedTool = view;
                return;
            case R.id.text_style:
                if (this.selectedTool != null) {
                    this.selectedTool.setSelected(false);
                } else {
                    findViewById(R.id.text_keyboard).setSelected(false);
                }
                view.setSelected(true);
                View currentFocus3 = getCurrentFocus();
                if (currentFocus3 != null) {
                    this.inputMethodManager.hideSoftInputFromWindow(currentFocus3.getWindowToken(), 0);
                }
                findViewById(R.id.rl_text_color).setVisibility(View.GONE);
                findViewById(R.id.rl_text_style).setVisibility(View.VISIBLE);
                findViewById(R.id.img_keyboard).setVisibility(View.GONE);
                this.selectedTool = view;
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text_add_dialog);
        // Replaces the window background with a transparent colour, so areas the layout leaves
        // empty draw nothing of their own.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.colorGrid = (GridView) findViewById(R.id.grid_colors);
        findViewById(R.id.text_color).setOnClickListener(this);
        findViewById(R.id.text_done).setOnClickListener(this);
        findViewById(R.id.text_keyboard).setOnClickListener(this);
        // The keyboard tab starts selected, to match the soft keyboard toggled later in this
        // method.
        findViewById(R.id.text_keyboard).setSelected(true);
        findViewById(R.id.text_style).setOnClickListener(this);
        this.previewText = (EditText) findViewById(R.id.text_preview);
        this.textGrid = (GridView) findViewById(R.id.text_grid);
        this.opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_opacity);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size);
        this.previewText.setText(this.text);
        this.textGrid.setAdapter(new StyleAdapter(this));
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Applies the starting style: black, opaque, the first font and size 15.
        applyTextStyle();


        // Builds one ColorItem per EffectResources.colors entry, in order, so grid position i is
        // palette entry i.
        ArrayList<ColorItem> colorItems = new ArrayList<>();
        for (int i = 0; i < EffectResources.colors.length; i++) {
            // Strips a leading "#", parses the rest as base 16 and makes it opaque, so "#FF0000"
            // becomes 0xFFFF0000. Every entry must fit in a signed int, or parseInt throws.
            colorItems.add(createColorItem("" + i, 0xFF000000 | Integer.parseInt(String.valueOf(EffectResources.colors[i]).replaceFirst("#", ""), 16), ""));
        }
        this.colorAdapter = new ColorAdapter(this);
        this.colorAdapter.setColors(colorItems);
        this.colorGrid.setAdapter(this.colorAdapter);
        this.colorGrid.setOnItemClickListener(new OnItemClickListener() {


            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The colour is written to both the preview and textColor. Without the field, the
                // next seek bar or font change would run applyTextStyle and restore the previous
                // colour.
                ColorItem colorItem = TextAddDialogActivity.this.colorAdapter.getColorItem(position);
                TextAddDialogActivity.this.colorAdapter.setSelectedPosition(position);
                TextAddDialogActivity.this.previewText.setTextColor(colorItem.getColor());
                TextAddDialogActivity.this.textColor = colorItem.getColor();
            }
        });

        this.opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {


            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to alpha in tenths, e.g. progress 7 gives 0.7.
                TextAddDialogActivity.this.alpha = progress / 10.0f;
                TextAddDialogActivity.this.applyTextStyle();
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {


            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // getDimension returns pixels, so dividing by density gives dp. For example, 33 px
                // at density 3 is 11, and progress 20 then sets textSize to 31. The offset is
                // recomputed on each change.
                TextAddDialogActivity.this.sizeOffset = (float) ((int) (TextAddDialogActivity.this.getResources().getDimension(R.dimen._11sdp) / TextAddDialogActivity.this.getResources().getDisplayMetrics().density));
                TextAddDialogActivity.this.textSize = (int) (TextAddDialogActivity.this.sizeOffset + progress);
                TextAddDialogActivity.this.applyTextStyle();
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The tab button tapped last, deselected when another tab is tapped. It is null until the
     * first tap.
     */
    View selectedTool = null;
}
