package icg.android.erp.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The dashboard's page scroll. A drag that starts on a block that scrolls by itself (a table or a
 * list) is left to that block, and nothing scrolls while the disabling overlay is shown.
 */
public class NestedScrollView extends ScrollView {

	private LinearLayout layoutDisabled;
	private final Rect hitRect = new Rect();

	public NestedScrollView(Context context) {
		super(context);
	}

	public void setLayoutDisabled(LinearLayout layoutDisabled) {
		this.layoutDisabled = layoutDisabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (layoutDisabled != null && layoutDisabled.getVisibility() == View.VISIBLE)
			return false;

		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int x = (int) event.getX() + getScrollX();
			int y = (int) event.getY() + getScrollY();
			if (getChildCount() > 0 && hitsInnerScroll(getChildAt(0), x, y))
				return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * True when the point (in the view's parent coordinates) lies on a scroll view inside it that
	 * can move vertically.
	 */
	private boolean hitsInnerScroll(View view, int x, int y) {
		view.getHitRect(hitRect);
		if (!hitRect.contains(x, y) || view.getVisibility() != View.VISIBLE)
			return false;

		if (view != getChildAt(0) && (view instanceof ScrollView || view instanceof HorizontalScrollView))
			if (view.canScrollVertically(1) || view.canScrollVertically(-1))
				return true;

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childX = x - view.getLeft() + view.getScrollX();
			int childY = y - view.getTop() + view.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--)
				if (hitsInnerScroll(group.getChildAt(i), childX, childY))
					return true;
		}
		return false;
	}
}
