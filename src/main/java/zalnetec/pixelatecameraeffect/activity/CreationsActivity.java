/*
 * Shows the images saved in the app's Pictures folder as swipeable pages, newest first, and lets
 * the user share or delete the page on screen. loadImageFiles fills imagePaths from the folder and
 * updatePager builds a fresh ImagePagerAdapter from that list, so each change to the folder is
 * followed by those two calls in that order. currentPosition carries the page index across a
 * delete. When no image is left, the screen shows a toast and closes.
 */
package zalnetec.pixelatecameraeffect.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.a.d;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import zalnetec.pixelatecameraeffect.adapter.ImagePagerAdapter;
import zalnetec.pixelatecameraeffect.util.ActivityHelper;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CreationsActivity extends android.support.v7.a.b implements ViewPager.f {

    /**
     * Absolute paths in pager order, so index i is page i of viewPager.
     */
    private List<String> imagePaths   = null;
    private int          currentPosition = 0;
    ViewPager            viewPager    = null;


	/**
	 * Puts directories before files and, within each group, newer lastModified first; for example,
	 * files stamped 200 and 100 sort as 200, then 100.
	 */
	Comparator<File> fileComparator = new Comparator<File>() {
		public int compareByDateDirsFirst(File f1, File f2) {
			// Directories go first:
			if (f1.isDirectory())
				if (f2.isDirectory())
					return Long.valueOf(f2.lastModified()).compareTo(
							f1.lastModified());
				else
					return -1;
			else if (f2.isDirectory())
				return 1;

			return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
		}

		@Override
		public int compare(File f1, File f2) {
			return compareByDateDirsFirst(f1, f2);
		}

	};

    /**
     * Sends the current page's file through the system chooser as a JPEG stream with read
     * permission granted, using text as the subject.
     */
    private void shareImage(String text) {
        if (imagePaths != null && imagePaths.size() > 0) {
            final String imagePath = imagePaths.get(viewPager.getCurrentItem());

            Intent sintent = new Intent();
            sintent.setAction(Intent.ACTION_SEND);
            sintent.putExtra(Intent.EXTRA_SUBJECT, text);
            sintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            sintent.setType("image/jpeg");
            sintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sintent, "send"));
        } else {
            Toast.makeText(this, "Image is not available.", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeleteDialog() {
        d.a_2 builder = new d.a_2(this);

        builder.a("Delete??");
        builder.b("Are you sure to delete?").a(false).a("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (imagePaths != null && imagePaths.size() > 0) {
                    // The Yes handler deletes the file on the current page, keeps its index in
                    // currentPosition, then reloads the list and rebuilds the pager so the removed
                    // page disappears.
                    File file = new File(imagePaths.get(viewPager.getCurrentItem()));
                    currentPosition = viewPager.getCurrentItem();
                    if (file.exists()) {
                        file.delete();
                        loadImageFiles();
                        updatePager();
                    }
                } else {
                    Toast.makeText(CreationsActivity.this, "Image is not available.", Toast.LENGTH_SHORT).show();
                }
            }
        }).b("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.b().show();
    }

	/**
	 * Returns Pictures/<app name> on shared storage and creates it if needed; mkdirs runs on every
	 * call and its result is not checked, so a File is returned even if creation fails.
	 */
	public static File getSaveDirectory(Context context)
 {

		File outputDir = null;
		String root = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString();
		String appName = context.getResources().getString(R.string.app_name);
		outputDir = new File(root + "/" + appName + "/");
        outputDir.mkdirs();
        return outputDir;
	}

    /**
     * These three empty overrides implement the interface the activity declares, which it needs
     * because initToolbar registers it with setOnPageChangeListener; page changes trigger nothing
     * here.
     */
    @Override
    public void a(int index) {

    }

    @Override
    public void a(int arg0, float arg1, int arg2) {

    }

    @Override
    public void b_(int position) {
    }

    /**
     * Must run after setContentView, because it looks up the pager in the inflated layout.
     */
    public void initToolbar()

    {

        android.support.v7.a.a_2 actionbar = f();
        actionbar.a(new ColorDrawable(getResources().getColor(R.color.theme_color_1)));
        actionbar.a(true);
        // The app name is wrapped in a font tag and parsed with Html.fromHtml so the title shows
        // in a dark colour on the themed bar.
        actionbar.a(Html.fromHtml("<font color=\"#2a2a29\">" + getString(R.string.app_name) + "</font>"));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
    }

    public void loadImageFiles() {
        // A new list replaces the old one on each call, so deleted files drop out.
        imagePaths = new ArrayList<String>();
        try {
            File imagesFolder = getSaveDirectory(this);
            if (imagesFolder != null) {
				File[] listFile = imagesFolder.listFiles();
				
				// If listFiles yields null, the sort throws, the empty catch swallows it and the
				// list stays empty, which makes updatePager close the screen.
				Arrays.sort(listFile, fileComparator);
				for (File file : listFile) {					
                	// Directories are sorted in but skipped here, so only plain files reach the
                	// pager.
                	if(!file.isDirectory())
                    imagePaths.add(file.getAbsolutePath());
					Log.e("path", file.getAbsolutePath() + "");
                }

            }
        } catch (Exception ex) {

        }
    }

    public void updatePager() {

        if (imagePaths != null && imagePaths.size() > 0) {
            ImagePagerAdapter adapter = new ImagePagerAdapter(this, imagePaths);
            viewPager.setAdapter(adapter);
            // currentPosition is 0 on first load and the deleted page's index after a delete, so
            // the pager lands on the image that followed the deleted one.
            viewPager.setCurrentItem(currentPosition);
        } else {
            Toast.makeText(this, "Image is not available", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_creations);

        // Order matters: initToolbar sets viewPager, loadImageFiles fills imagePaths, and
        // updatePager needs both.
        initToolbar();
        ActivityHelper.setupActivity(this);
        loadImageFiles();
        updatePager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        boolean isHandled = true;
        int id = menuitem.getItemId();
        if (id == android.R.id.home) {
            finish();

        } else if (id == R.id.action_share) {
            String text = "";
            shareImage(text);
        } else if (id == R.id.action_del) {
            showDeleteDialog();
        } else {
            isHandled = super.onOptionsItemSelected(menuitem);
        }
        return isHandled;
    }
}
