package icg.android.surfaceControls.touch;

/**
 * The state of one touch gesture as TouchManager tracks it: what it is doing, where it went down
 * and where it is now, the scroll it started from, the item and zone it touched (filled in by the
 * listener's onIdentifyItem) and, when paginated, the page it ended on.
 */
public class TouchInfo {

	public TouchAction action = TouchAction.NONE;
	public int xDown, yDown;
	public int xMove, yMove;
	public int oldScrollX, oldScrollY;
	public Object touchedItem;
	public int touchedZone;
	public int currentPage;
}
