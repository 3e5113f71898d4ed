/*
 * A ViewPager whose page swiping can be switched off. While swipeLocked is true, each of the three
 * overrides returns false before reaching ViewPager's own logic. The pager then reports that it
 * cannot scroll sideways, does not intercept its children's touches and does not consume touches
 * itself. When the flag is false, each call defers to ViewPager.
 */
package sites.google.com.insta.photovideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {

    public boolean swipeLocked;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !this.swipeLocked && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !this.swipeLocked && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !this.swipeLocked && super.onTouchEvent(ev);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

}
