package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's ViewPager. Its children are the pages; only the current one
 * is shown. A horizontal swipe moves to the neighbouring page and tells the listener.
 */
public class ViewPager extends FrameLayout {

    /** Told when a swipe or setCurrentItem shows another page. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private int current;
    private float downX;
    private final int touchSlop;
    private OnPageChangeListener listener;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        // An index out of range is ignored here, while the support ViewPager clamps it to the
        // first or last page.
        if (item < 0 || item >= getChildCount()) {
            return;
        }
        current = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
        }
        // Reselecting the current page notifies the listener again here, which the support
        // ViewPager does not do.
        if (listener != null) {
            listener.onPageSelected(item);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(indexOfChild(child) == current ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction > 0 ? current < getChildCount() - 1 : direction < 0 && current > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (dx < -touchSlop && canScrollHorizontally(1)) {
                    setCurrentItem(current + 1);
                } else if (dx > touchSlop && canScrollHorizontally(-1)) {
                    setCurrentItem(current - 1);
                }
                return true;
            default:
                return true;
        }
    }
}
