/*
 * Horizontal dark bar with a title on the left and a Close text on the right. Tapping Close sends
 * CLOSE, with null data, to the CommandListener set on the bar. Both texts share one style, white
 * in the condensed typeface at a scaled pixel size, built by createText.
 */
package icg.android.saleOrderProcessor.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The bar at the top of the sale order processor: its title and the button that closes it, which
 * is sent to the command listener as CLOSE.
 */
public class SaleOrderProcessorMenuFrame extends LinearLayout {

	/**
	 * The only command id the bar sends; SaleOrderProcessorActivity finishes when it receives it.
	 */
	public static final int CLOSE = 1;

	private CommandListener listener;
	private final TextView titleView;

	public SaleOrderProcessorMenuFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFF2E2E2E);
		int padding = ScreenHelper.getScaled(12);
		setPadding(padding, padding, padding, padding);

		titleView = createText("", 30);
		// Zero width with weight 1 makes the title take all the width the close button leaves,
		// which keeps the button at the right edge.
		addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		TextView closeButton = createText(MsgCloud.getMessage("Close"), 26);
		closeButton.setOnClickListener(v -> {
			// A tap before setCommandListener is called, or after it is given null, does nothing.
			if (listener != null)
				listener.onCommand(CLOSE, null);
		});
		addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView createText(String text, int size) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// The sizes passed in are scaled by ScreenHelper and applied as raw pixels, so 30 and 26
		// are not sp values.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setPadding(ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10), 0);
		return view;
	}

	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		// Null shows as empty text. Other titles show in upper case under the default locale, so a
		// title of Sale orders shows as SALE ORDERS.
		titleView.setText(title == null ? "" : title.toUpperCase());
	}
}
