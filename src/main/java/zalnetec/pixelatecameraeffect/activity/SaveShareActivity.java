/*
 * Saves the bitmap held in MyApp.editedBitmap once, when the screen is created, as a JPEG named by
 * the current time in milliseconds. It shows that picture and, when the share button is tapped,
 * shares the same file through a chooser.
 */
package zalnetec.pixelatecameraeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import zalnetec.pixelatecameraeffect.util.ActivityHelper;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the edited picture into the My Work folder, shows it and shares it.
 */
public class SaveShareActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate before the share button gets its listener, so onClick always has a file.
     */
    File savedFile;

    private File saveImage(Bitmap bitmap) {
        File file = new File(CreationsActivity.getSaveDirectory(this), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written at quality 100. An IOException is only printed, and the file object is still
            // returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        Intent sintent = new Intent();
        sintent.setAction(Intent.ACTION_SEND);
        sintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
        sintent.setType("image/jpeg");
        sintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sintent, "send"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
        ActivityHelper.setupActivity(this);
        Bitmap bitmap = ((MyApp) getApplication()).editedBitmap;
        savedFile = saveImage(bitmap);
        ((ImageView) findViewById(R.id.img_saved)).setImageBitmap(bitmap);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }
}
