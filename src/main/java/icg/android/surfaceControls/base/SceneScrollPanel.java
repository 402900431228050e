/*
 * Scrolls a set of child controls along one axis, with a TouchManager doing the gesture tracking
 * and scroll physics. Each touch event goes first to the base control and then to the manager. On
 * a move, the manager is fed only while no touchable child reports an action other than CLICK or
 * NONE. The manager sends scroll positions back through onScrollChanged, which sets that offset on
 * every child. The scroll limit is recomputed from the children's extents whenever the size or the
 * pagination changes.
 */
package icg.android.surfaceControls.base;

import android.graphics.Rect;

import icg.android.surfaceControls.touch.ITouchable;
import icg.android.surfaceControls.touch.OnTouchManagerListener;
import icg.android.surfaceControls.touch.TouchAction;
import icg.android.surfaceControls.touch.TouchInfo;
import icg.android.surfaceControls.touch.TouchManager;

public class SceneScrollPanel  extends SceneItemsControl implements OnTouchManagerListener {
	public enum ScrollOrientation {
		HORIZONTAL, VERTICAL
	}

    protected TouchManager touchManager;
	private ScrollOrientation orientation = ScrollOrientation.HORIZONTAL;
    /**
     * Zero means not paginated; otherwise it replaces the panel width or height as the visible
     * span in calculateMaxScroll.
     */
    private int pagesSize = 0;
           
	public SceneScrollPanel() {
		super();
		
		touchManager = new TouchManager(); 
		touchManager.setOnTouchManagerListener(this);
	}
	
	public void resetScroll() {
		touchManager.scrollToTopWithoutAnimation();
	}

	/**
	 * This does not recompute the scroll limit, so calculateMaxScroll must be called afterwards
	 * for the limit to match the new axis.
	 */
	public void setScrollOrientation(ScrollOrientation orientation) {
		this.orientation = orientation;
	}

    public void setScrollPaginated(int pageSize) {
        touchManager.setScrollType(TouchManager.ScrollType.paginated);
        touchManager.setPageSize(pageSize);

        pagesSize = pageSize;

        calculateMaxScroll();
    }
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		calculateMaxScroll();
	}

	@Override
	public void setHeight(int height) {
		super.setHeight(height);
		calculateMaxScroll();
	}

	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		calculateMaxScroll();
	}
	
	/**
	 * Horizontal example: width 300 and rightmost child at 400 give 300 < 420, so the max scroll
	 * is 420 - 300 = 120, or 420 - 100 = 320 with a page size of 100. Vertical gets no 20 margin:
	 * height 300 and lowest bottom 500 give 200.
	 */
	public void calculateMaxScroll() {
		if (orientation == ScrollOrientation.HORIZONTAL) {	
			int maxRight = 0;
			for (SceneControl control : getItems()) {
				if (control.getRight() > maxRight)
					maxRight = control.getRight();
			}
			
			if (getWidth() < (maxRight + 20)) { //20 is max right to get some space
                touchManager.setHorizontalScroll(true, maxRight + 20 - (pagesSize == 0?getWidth():pagesSize));
			}
			else {
				touchManager.setHorizontalScroll(false, 0);
			}
		}
		else {
			int maxBottom = 0;
			for (SceneControl control : getItems()) {
				if (control.getRelativeTop() + control.getHeight() > maxBottom)
					maxBottom = control.getRelativeTop() + control.getHeight();
			}
			
			if (getHeight() < maxBottom) {
                touchManager.setVerticalScroll(true, maxBottom - (pagesSize == 0?getHeight():pagesSize));
			}
			else {
				touchManager.setVerticalScroll(false, 0);
			}
		}
	}
	
	@Override
	protected void touchDown(int x, int y) {
		super.touchDown(x, y);
		touchManager.touchDown(x, y);
	}

	@Override
	protected void touchMove(int x, int y) {
		super.touchMove(x, y);
		
		// The search stops at the first touchable child busy with anything other than a click or
		// no action, and that one child blocks scrolling.
		boolean controlProcessingTouch = false;
		
		for (SceneControl control : getItems()) {

			if (control instanceof ITouchable) {
				TouchInfo touchInfo = ((ITouchable)control).getTouchInfo();
				if (touchInfo.action == TouchAction.CLICK || touchInfo.action == TouchAction.NONE)
					controlProcessingTouch = false;
				else {
					controlProcessingTouch = true;
					break;
				}
			}
		}
		
		//we only scroll when no child is processing the touch; once the panel scrolls, the touches of the children are cancelled
		if (!controlProcessingTouch) {
			// Children are cancelled only once the manager has recognised a scroll on the panel's
			// own axis, so a drag on the other axis leaves them alone.
			if (orientation == ScrollOrientation.HORIZONTAL) { 
				if (touchManager.getTouchInfo() != null && touchManager.getTouchInfo().action == TouchAction.SCROLL_HORIZONTAL)
					cancelTouchOfChildren();
			}
			else {
				if (touchManager.getTouchInfo() != null && touchManager.getTouchInfo().action == TouchAction.SCROLL_VERTICAL)
					cancelTouchOfChildren();
			}
			
			touchManager.touchMove(x, y);
		}
	}
	
	private void cancelTouchOfChildren() {
		for (SceneControl control : getItems()) {
			// Cancel coordinates are ignored here and passed as zero.
			control.touchCancel(0, 0);
		}		
	}

	@Override
	protected void touchUp(int x, int y) {
		super.touchUp(x, y);
		touchManager.touchUp(x, y);
	}

	@Override
	protected void touchCancel(int x, int y) {
		super.touchCancel(x, y);
		touchManager.touchCancel(x, y);
	}

	@Override
	public boolean isTouched() {
		// Reports only the manager's state, not the state tracked by the base control.
		return touchManager.isTouched();
	}

	/**
	 * These listener callbacks are left empty; the panel reacts only to scroll changes.
	 */
	@Override
	public void onTouchEnd(TouchInfo touchInfo) {
		
	}

	@Override
	public void onIdentifyItem(TouchInfo touchInfo) {
		
	}

	@Override
	public void onItemClick(Object item, int index) {
		
	}

	@Override
	public void onDragChanged(int fromIndex, int toIndex) {
		
	}

	@Override
	public void onScrollChanged(int xPos, int yPos) {
		for (SceneControl control : getItems()) {
			// Only the offset for the configured axis is applied; the other axis of each child is
			// left unchanged.
			if (orientation == ScrollOrientation.HORIZONTAL) 
				control.setScrollX(xPos);
			else
				control.setScrollY(yPos);
		}
		
		//we invalidate this panel instead of the children to repaint only once
		invalidate(this);
	}
	
	@Override
	protected boolean isInAnimation() {
		return super.isInAnimation() || touchManager.isInAnimation();
	}

    @Override
    protected Rect updateAnimation() {
        Rect rect = super.updateAnimation();
        // Steps the manager's animation in the same frame so that fling and pagination movement
        // keep going; the dirty rect still comes from the base control only.
        touchManager.updateAnimation();
        return rect;
    }
}
