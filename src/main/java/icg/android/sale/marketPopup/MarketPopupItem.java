package icg.android.sale.marketPopup;

/**
 * One option of a MarketPopup: the id returned to the listener, the color of the circle behind the
 * icon (an ARGB value, see MarketPopup.MarketPopupColor), the icon drawable and the caption.
 */
public class MarketPopupItem {
	public final int id;
	public final int color;
	public final int drawableRes;
	public final String caption;
	public boolean isEnabled = true;

	public MarketPopupItem(int id, int color, int drawableRes, String caption) {
		this.id = id;
		this.color = color;
		this.drawableRes = drawableRes;
		this.caption = caption == null ? "" : caption;
	}
}
