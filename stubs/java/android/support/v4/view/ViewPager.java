// Stand-in for the support library's ViewPager: shows the adapter's page at the current item;
// a horizontal swipe moves to the next or previous page and tells the listener.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    /** Page change listener: a(int) page selected, a(int, float, int) scrolled, b_(int) scroll state. */
    public interface f {
        void a(int position);

        void a(int position, float offset, int offsetPixels);

        void b_(int state);
    }

    private PagerAdapter adapter;
    private Object page;
    private int current;
    private f listener;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        page = null;
        current = 0;
        setCurrentItem(0);
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int next = Math.max(0, Math.min(adapter.getCount() - 1, item));
        if (page != null) {
            if (next == current) {
                return;
            }
            adapter.destroyItem(this, current, page);
        }
        current = next;
        page = adapter.instantiateItem(this, current);
        if (listener != null) {
            listener.a(current);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnPageChangeListener(f listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(current + (dx < 0 ? 1 : -1));
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
