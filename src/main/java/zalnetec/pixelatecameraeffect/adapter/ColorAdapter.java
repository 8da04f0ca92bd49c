/*
 * Feeds an AdapterView with round colour swatches from a list of ColorItem, drawing each as an
 * oval with a darker one-dip outline. setColors replaces the contents and setSelectedPosition
 * marks one swatch, and both refresh the views. The marked position gets a highlight background
 * and all others get a transparent one.
 */
package zalnetec.pixelatecameraeffect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zalnetec.pixelatecameraeffect.model.ColorItem;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends BaseAdapter {

    private Context                 context;
    private List<ColorItem>         colors;
    /**
     * -1 means no swatch is highlighted, since no position equals it.
     */
    private int                     selectedPosition = -1;

    public ColorAdapter(Context context) {
        super();

        this.context = context;
        this.colors = new ArrayList<ColorItem>();
    }

    public ColorItem getColorItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (colors != null && position < colors.size()) {
            return colors.get(position);
        }

        return null;
    }

    public void setColors(List<ColorItem> colorList) {
        // The entries of colorList are copied into the adapter's own list, so colorList must not
        // be null and later edits to it are not seen.
        colors.clear();
        colors.addAll(colorList);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors != null ? colors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getColorItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorItem item = colors.get(position);

        ColorViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_font_item_color, null);

            holder = new ColorViewHolder();
            holder.container = (FrameLayout) convertView.findViewById(R.id.item_container);
            holder.image = (ImageView) convertView.findViewById(R.id.small_item_image);

            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // A recycled row already holds a GradientDrawable, which is reused and recoloured instead
        // of allocating a new oval.
        Drawable background = holder.image.getDrawable();
        int color = item.getColor();

        GradientDrawable shape = null;
        if (background != null && background instanceof GradientDrawable) {
            shape = (GradientDrawable) background;
        } else {
            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
        }

        // Each channel is scaled by 192/256, three quarters, for the outline; for example, colour
        // (200, 100, 40) gives edge (150, 75, 30).
        int vR1 = (int) ( (Color.red(color) * 192) / 256 );
        int vG1 = (int) ( (Color.green(color) * 192) / 256 );
        int vB1 = (int) ( (Color.blue(color) * 192) / 256 );
        int edgeColor = Color.rgb(vR1, vG1, vB1);
        shape.setColor(color);
        // The stroke width is 1 dip converted to pixels for the current screen density.
        shape.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()), edgeColor);
        holder.image.setImageDrawable(shape);

        // Both branches set the background, so a recycled view never keeps an old highlight.
        if (selectedPosition == position) {
            holder.container.setBackgroundResource(R.drawable.font_bg_color_select);
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        return convertView;
    }

    private class ColorViewHolder {
        ImageView   image;
        FrameLayout container;
    }
}
