package icg.android.surfaceControls.touch;

/** What a touch gesture turned into. It starts as CLICK and is classified on the first move. */
public enum TouchAction {
	NONE, CLICK, SCROLL_HORIZONTAL, SCROLL_VERTICAL, DRAG_HORIZONTAL, DRAG_VERTICAL, DRAG_FREE
}
