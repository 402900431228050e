package icg.android.delivery.deliveryViewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The customer actions of a delivery order as a column of buttons: a new order, editing the
 * customer, choosing another customer and adding an address. Each reports its option id (the
 * ids the delivery screen handles) to the listener.
 */
public class DeliveryViewer extends LinearLayout {

	private static final int NEW_ORDER = 2004;
	private static final int EDIT_CUSTOMER = 2007;
	private static final int OTHER_CUSTOMER = 2015;
	private static final int NEW_ADDRESS = 2012;

	private OnDeliveryViewerListener listener;

	public DeliveryViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addOption(NEW_ORDER, MsgCloud.getMessage("NewOrder"));
		addOption(EDIT_CUSTOMER, MsgCloud.getMessage("EditCustomer"));
		addOption(OTHER_CUSTOMER, MsgCloud.getMessage("OtherCustomer"));
		addOption(NEW_ADDRESS, MsgCloud.getMessage("NewAddress"));
	}

	public void setOnDeliveryViewerListener(OnDeliveryViewerListener listener) {
		this.listener = listener;
	}

	private void addOption(int optionId, String caption) {
		TextView button = new TextView(getContext());
		button.setText(caption);
		button.setTypeface(CustomTypeFace.getSegoeTypeface());
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(0xFF70A965);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(v -> {
			if (listener != null)
				listener.onOptionClick(optionId, 0);
		});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60));
		params.setMargins(0, 0, 0, ScreenHelper.getScaled(10));
		addView(button, params);
	}
}
