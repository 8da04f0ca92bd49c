/*
 * Lays out its children in a square whose side is the width the parent allows, whatever height the
 * parent offers.
 */
package zalnetec.pixelatecameraeffect.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ViewSquareLayout extends RelativeLayout {


	public ViewSquareLayout(Context context) {
		super(context);
	}

	public ViewSquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// getDefaultSize with 0 gives the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED,
		// so an unconstrained width yields a zero-sized square.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		//高度和宽度一样
		heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

		// Example: an offer of 1080 wide by 1920 tall becomes EXACTLY 1080 on both axes, so the
		// layout measures 1080 by 1080.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
