package icg.android.roomEditor.roomSurface;

/**
 * Keeps the scroll offset of the room map it belongs to.
 */
public class RoomInfoPanel {
	private int scrollX;
	private int scrollY;

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}
}
