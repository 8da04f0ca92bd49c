/*
 * Edits a shared photo with a pixelation effect, stickers and text, then hands the finished
 * picture on for saving. onCreate scales the application's selected bitmap to a square the width
 * of the screen, shows it pixelated in imgPixel inside the square rlPhoto frame, and wires up the
 * toolbar buttons. onClick either calls onProceed directly or has AdManager show an interstitial
 * first, passing along the same action code. Shape picks and sticker picks share one grid dialog
 * and are told apart by currentMode, while text comes back from a separate activity as an image
 * file that is added as a sticker. Saving captures rlPhoto, stickers included, into the
 * application object before the save screen starts.
 */
package zalnetec.pixelatecameraeffect.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import zalnetec.pixelatecameraeffect.adapter.FrameAdapter;
import zalnetec.pixelatecameraeffect.util.BitmapSaver;
import zalnetec.pixelatecameraeffect.utils.DisplayUtils;
import zalnetec.pixelatecameraeffect.utils.EffectResources;
import zalnetec.pixelatecameraeffect.widget.StickerView;
import zalnetec.pixelatecameraeffect.effect.PixelateEffect;
import zalnetec.pixelatecameraeffect.ads.AdManager;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

import java.util.ArrayList;

public class EditingActivity extends Activity implements View.OnClickListener,
        AdManager.ProceedCallback {

    /**
     * Action codes sent to AdManager.showInterstitialThen and received back in onProceed; each
     * must be distinct and match a case there, or the action does nothing.
     */
    public final int actionShape = 1, actionSize = 2, actionText = 3, actionSave = 4,
            actionStickers = 5;
    Bitmap bitmap;
    BitmapFactory.Options options;
    ProgressDialog pd;

    /**
     * size is the block size given to setBlockSize; sizeMin, sizeMax and sizePlus map seek bar
     * progress onto it, and currentMode is 0 for the sticker grid and 1 for the shape grid.
     */
    int size = 80, filterShape = EffectResources.shapes[0], sizePlus = 1,
            sizeMax = 108, sizeMin = 30, currentMode = 0;
    FrameLayout rlPhoto;
    ViewGroup.LayoutParams params;
    ImageView imgPixel;
    SeekBar seekbarSize;
    Dialog dialogOption;
    AdManager interstitialAd;
    RelativeLayout.LayoutParams paramsMain;
    /**
     * One counter is shared by all toolbar buttons, so the interstitial cadence runs across
     * buttons, not per button.
     */
    int clickCount = 0;

    /**
     * The sticker whose edit controls are showing; it stays null until the first sticker is added.
     */
    public StickerView currentSticker;
    private ArrayList<StickerView> mStickerViews;

    /**
     * Passing this as the callback lets AdManager call back into onProceed; an interstitial is
     * also requested once at startup.
     */
    private void initInterstitialAds() {
        interstitialAd = new AdManager(this, this);
        interstitialAd.showInterstitial();
    }

    /**
     * Always works from the unmodified scaled bitmap, so repeated size or shape changes never
     * stack on an image that is already pixelated.
     */
    private void showPixelated(int size, int shape) {

        imgPixel.setImageBitmap(PixelateEffect.create(this)
                .setBlockSize(size).applyEffect(bitmap, shape));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editing);

        options = new BitmapFactory.Options();
        options.inPurgeable = true;

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);

        seekbarSize = (SeekBar) findViewById(R.id.seekbar_size);
        // With the defaults the bar runs from 0 to 78, so progress p gives size 30 + p, covering
        // 30 to 108.
        seekbarSize.setMax((sizeMax - sizeMin) / sizePlus);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_pixelate).setOnClickListener(this);
        findViewById(R.id.btn_size).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_stickers).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

        imgPixel = (ImageView) findViewById(R.id.img_pixel);
        rlPhoto = (FrameLayout) findViewById(R.id.rl_photo);
        // The frame is forced to a screen-width square to match the square bitmap created below,
        // so the captured result is square as well.
        params = rlPhoto.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth(this);
        params.height = DisplayUtils.getScreenWidth(this);
        rlPhoto.setLayoutParams(params);
        // Tapping the photo area outside a sticker takes the current sticker out of edit mode.
        rlPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentSticker != null)
                    currentSticker.setInEdit(false);
            }
        });

        // MyApp.selectedBitmap must be set by an earlier screen; it is stretched to a square
        // whatever its aspect ratio.
        bitmap = Bitmap.createScaledBitmap(
                ((MyApp) getApplication()).selectedBitmap, DisplayUtils.getScreenWidth(this),
                DisplayUtils.getScreenWidth(this), true);

        showPixelated(size, filterShape);

        mStickerViews = new ArrayList<StickerView>();
        paramsMain = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        seekbarSize
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    // Dragging only updates size, so the image is redrawn once, when the finger
                    // lifts.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        showPixelated(size, filterShape);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                        // For example, progress 50 gives 30 + 1 * 50 = 80.
                        size = sizeMin + sizePlus * progress;
                    }
                });

        initInterstitialAds();
    }

    @Override
    public void onProceed(int action) {
        // Reached both straight from onClick and through AdManager after an interstitial; any code
        // without a case is ignored.
        switch (action) {
            case actionShape:
                // Each action except size hides the size panel, so it never stays open behind a
                // dialog or another screen.
                findViewById(R.id.ll_size).setVisibility(View.GONE);
                currentMode = 1;
                showGrid("Select Pixel Shape", EffectResources.shapeIcons);
                break;
            case actionSize:
                // The size button toggles the panel instead of only showing it.
                if (findViewById(R.id.ll_size).getVisibility() == View.VISIBLE)
                    findViewById(R.id.ll_size).setVisibility(View.GONE);
                else
                    findViewById(R.id.ll_size).setVisibility(View.VISIBLE);
                break;
            case actionText:
                findViewById(R.id.ll_size).setVisibility(View.GONE);
                // Request code 2 is the value onActivityResult checks before turning the returned
                // text image into a sticker.
                startActivityForResult(new Intent(this,
                                TextAddDialogActivity.class), 2);
                break;
            case actionSave:
                findViewById(R.id.ll_size).setVisibility(View.GONE);
                // Takes the current sticker out of edit mode before the capture.
                if (currentSticker != null)
                    currentSticker.setInEdit(false);
                ((MyApp) getApplication()).editedBitmap = BitmapSaver
                        .getBitmapFromView(rlPhoto);
                startActivity(new Intent(this, SaveShareActivity.class));
                break;
            case actionStickers:
                findViewById(R.id.ll_size).setVisibility(View.GONE);
                currentMode = 0;
                showGrid("Select Sticker", EffectResources.stickers);
                break;
        }
    }



    /**
     * New stickers fill the photo frame through paramsMain, are tracked in mStickerViews and at
     * once become the sticker being edited.
     */
    public void addSticker(Bitmap img) {
        final StickerView view = new StickerView(this);
        view.setBitmap(img);
        view.setOperationListener(new StickerEvents(view));
        rlPhoto.addView(view, paramsMain);
        mStickerViews.add(view);
        setCurrentEditSticker(view);
    }

    /**
     * Keeps at most one sticker in edit mode: the previous one is switched off before the new one
     * is switched on.
     */
    private void setCurrentEditSticker(StickerView view) {
        if (currentSticker != null)
            currentSticker.setInEdit(false);
        currentSticker = view;
        currentSticker.setInEdit(true);
    }

    /**
     * Builds a new dialog on each call; item clicks go to onItemSelected, which reads currentMode,
     * so the caller must set currentMode before calling showGrid.
     */
    private void showGrid(String titleText, int[] array) {
        dialogOption = new Dialog(this);
        dialogOption.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogOption.setCanceledOnTouchOutside(false);
        dialogOption.setContentView(R.layout.dialog_gridview);
        dialogOption.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window w = dialogOption.getWindow();
        TextView tvTitle = (TextView) w.findViewById(R.id.dialog_grid_title);
        GridView mGrid = (GridView) w.findViewById(R.id.grid_arrays);
        tvTitle.setText(titleText);
        mGrid.setAdapter(new FrameAdapter(this, array, false));
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> gridView, View itemView, int pos,
                    long id) {
                onItemSelected(pos);
                dialogOption.dismiss();
            }
        });
        dialogOption.show();
    }

    /**
     * position indexes the grid built by showGrid; in shape mode the grid shows shapeIcons but the
     * value is read from shapes, so the two arrays must stay in the same order.
     */
    private void onItemSelected(int position) {
        switch (currentMode) {
            case 0:
                addSticker(BitmapFactory.decodeResource(getResources(),
                        EffectResources.stickers[position]));

                break;
            case 1:
                filterShape = EffectResources.shapes[position];
                // The new shape is applied at the current block size.
                showPixelated(size, filterShape);

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 2 with isSave true adds a sticker, and the text image is
        // decoded from the file path in ImagePath.
        if (requestCode == 2 && data != null && data.getBooleanExtra("isSave", false))
            addSticker(BitmapFactory.decodeFile(
                    data.getStringExtra("ImagePath"), options));
    }

    // Every third action shows an interstitial before it proceeds.
    @Override
    public void onClick(View v) {
        // For example, clicks 1 and 2 proceed at once, click 3 goes through the interstitial, and
        // the cycle repeats at 6 and 9; back also advances the count.
        switch (v.getId()) {
            case R.id.btn_back:
                clickCount++;
                finish();
                break;
            case R.id.btn_done:
                clickCount++;
                if (clickCount % 3 == 0)
                    interstitialAd.showInterstitialThen(actionSave);
                else
                    onProceed(actionSave);
                break;
            case R.id.btn_pixelate:
                clickCount++;
                if (clickCount % 3 == 0) {
                    interstitialAd.showInterstitialThen(actionShape);
                } else
                    onProceed(actionShape);
                break;
            case R.id.btn_size:
                clickCount++;
                if (clickCount % 3 == 0) {
                    interstitialAd.showInterstitialThen(actionSize);
                } else
                    onProceed(actionSize);
                break;
            case R.id.btn_text:
                clickCount++;
                if (clickCount % 3 == 0)
                    interstitialAd.showInterstitialThen(actionText);
                else
                    onProceed(actionText);

                break;
            case R.id.btn_stickers:
                clickCount++;
                if (clickCount % 3 == 0)
                    interstitialAd.showInterstitialThen(actionStickers);
                else
                    onProceed(actionStickers);
                break;

        }
    }

    /**
     * Each sticker gets its own listener holding that sticker, so a delete removes that exact view
     * from both the list and the frame.
     */
    class StickerEvents implements StickerView.StickerOperationListener {
        final StickerView view;

        StickerEvents(StickerView stickerView) {
            this.view = stickerView;
        }

        @Override
        public void onDelete() {
            mStickerViews.remove(view);
            rlPhoto.removeView(view);
        }

        @Override
        public void onTouched(StickerView stickerView) {
            // Moves edit mode to the touched sticker; currentSticker is set by then, because every
            // sticker passes through addSticker before it can be touched.
            currentSticker.setInEdit(false);
            currentSticker = stickerView;
            currentSticker.setInEdit(true);
        }

        @Override
        public void onBringToFront(StickerView stickerView) {
            mStickerViews.indexOf(stickerView);
        }
    }
}
