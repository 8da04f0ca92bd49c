/*
 * Supplies thumbnails for an array of drawable resource ids, decoding and resizing each frame when
 * its row is bound and optionally showing a sample marker on every row.
 */
package zalnetec.pixelatecameraeffect.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import zalnetec.pixelatecameraeffect.util.BitmapSaver;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

public class FrameAdapter extends BaseAdapter {
	private Context context;
	private int[] frames;
	boolean showSample;

	/**
	 * context must be an Activity, because getView casts it for BitmapSaver.resizeBitmap.
	 */
	public FrameAdapter(Context context, int[] frames, boolean showSample) {
		super();
		this.context = context;
		this.frames = frames;
		this.showSample = showSample;
	}

	@Override
	public int getCount() {
		return frames != null ? frames.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id itself, boxed as an Integer.
		return frames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FrameViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frame_layout_items, null);
			holder = new FrameViewHolder();

			holder.thumb = (ImageView) convertView.findViewById(R.id.img_frame_thumb);
			holder.sample = (ImageView) convertView.findViewById(R.id.img_sample);
			convertView.setTag(holder);
		} else {
			holder = (FrameViewHolder) convertView.getTag();
		}

		// The resource is decoded again on every bind, including for recycled views, before
		// BitmapSaver.resizeBitmap scales it.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), frames[position]);

		holder.thumb.setImageBitmap(BitmapSaver.resizeBitmap(bmp, (Activity) context));

		// showSample applies to all rows alike; both branches set visibility, so recycled views
		// are reset.
		if (showSample) {
			holder.sample.setVisibility(View.VISIBLE);
		} else {
			holder.sample.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class FrameViewHolder {
		ImageView thumb;
		ImageView sample;
	}
}
