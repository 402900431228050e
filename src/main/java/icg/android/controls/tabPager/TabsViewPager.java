package icg.android.controls.tabPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages of a TabPager. Pages change only through the tabs, never by swiping, so swipes stay
 * with the controls inside the page.
 */
public class TabsViewPager extends ViewPager {

	public TabsViewPager(Context context) {
		super(context);
	}

	public TabsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
