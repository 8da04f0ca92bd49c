/*
 * Lets the user rotate and crop the image held in MyApp.selectedBitmap, then hands the cropped
 * result to EditingActivity through that same field. Back, rotate and done clicks share one
 * counter. On every third counted rotate or done click, the action code goes to
 * AdManager.showInterstitialThen; the other clicks pass the same code straight to onProceed.
 * onProceed is where the action codes turn into a rotation or the crop-and-continue step.
 */
package zalnetec.pixelatecameraeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalnetec.pixelatecameraeffect.CropClasses.CropperView;
import zalnetec.pixelatecameraeffect.util.BitmapSaver;
import zalnetec.pixelatecameraeffect.ads.AdManager;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

public class CropPicActivity extends Activity implements View.OnClickListener, AdManager.ProceedCallback {

    CropperView cropperView;
    private Bitmap bitmap;
    int position;
    AdManager adManager;
    /**
     * These constants are declared final with constant values so they can serve as case labels in
     * onProceed.
     */
    public final int actionRotateLeft = 1;
    public final int actionRotateRight = 2;
    public final int actionDone = 3;
    /**
     * Counts back, rotate and done clicks; the skip button does not advance it.
     */
    int clickCount = 0;

    private void setupAds()
    {
        adManager = new AdManager(this,this);
        adManager.showInterstitial();
        RelativeLayout adView = (RelativeLayout)findViewById(R.id.adViewContainer);
        adManager.showBanner(null,adView);
    }
    /**
     * Replaces the working bitmap with the result of BitmapSaver.rotateBitmap and displays it, so
     * successive rotations accumulate; nothing happens while no bitmap is loaded.
     */
    private void rotateBitmap(float degrees)
    {
        if (bitmap != null) {
            bitmap = BitmapSaver.rotateBitmap(bitmap,degrees);
            cropperView.setImageBitmap(bitmap);
        }
    }

    private void cropAndEdit()
    {
        // A null crop aborts without leaving the screen; otherwise the cropped bitmap overwrites
        // selectedBitmap so EditingActivity picks it up.
        Bitmap croppedBitmap = cropperView.getCroppedBitmap();
        if (croppedBitmap == null) {
            return;
        }
        ((MyApp) getApplication()).selectedBitmap = croppedBitmap;
        Intent i = new Intent(CropPicActivity.this, EditingActivity.class);
        startActivity(i);
    }

    @Override
    public void onProceed(int action) {
        switch (action)
        {
            case actionRotateLeft:
                rotateBitmap(-90);
                break;
            case actionRotateRight:
                rotateBitmap(90);
                break;
            case actionDone:
                cropAndEdit();
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                clickCount++;
                finish();
                break;
            case R.id.btn_skip:
                // Skip opens the editor without touching selectedBitmap, so rotations made on this
                // screen are not passed on.
                Intent i = new Intent(CropPicActivity.this, EditingActivity.class);
                startActivity(i);
                break;
            case R.id.btn_rotate_right:
                clickCount++;
                // Example: rotate left, rotate right, then done gives counts 1, 2 and 3, so only
                // the done click goes through showInterstitialThen(actionDone).
                if(clickCount%3==0)
                    adManager.showInterstitialThen(actionRotateRight);
                else
                    onProceed(actionRotateRight);
                break;
            case R.id.btn_rotate_left:
                clickCount++;
                if(clickCount%3==0)
                    adManager.showInterstitialThen(actionRotateLeft);
                else
                    onProceed(actionRotateLeft);
                break;
            case R.id.btn_done:
                clickCount++;
                if(clickCount%3==0)
                    adManager.showInterstitialThen(actionDone);
                else
                    onProceed(actionDone);
                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_pic);
        cropperView = (CropperView) findViewById(R.id.img);
        // The shared bitmap is fitted before display; this field keeps the fitted version, which
        // later rotations replace.
        bitmap = BitmapSaver.fitBitmap(((MyApp) getApplication()).selectedBitmap, this, this, true);

        cropperView.setImageBitmap(bitmap);
        position = getIntent().getIntExtra("pos", 0);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        TextView btnSkip = (TextView) findViewById(R.id.btn_skip);
        btnSkip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnSkip.setOnClickListener(this);
        setupAds();

    }
}
