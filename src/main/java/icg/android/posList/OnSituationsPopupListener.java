package icg.android.posList;

/**
 * The situations chosen in the situations popup, as a string with a '1' at the position of each
 * one chosen (1-based: "0101" is situations 2 and 4).
 */
public interface OnSituationsPopupListener {
	void onSituationsChanged(String situations);
}
