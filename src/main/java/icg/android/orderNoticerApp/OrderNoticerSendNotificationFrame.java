/*
 * Builds in code a padded column of three caption and value rows (document, customer, phone),
 * followed by a row of two green buttons, SMS then WhatsApp. setNotification fills the values and
 * hides either button. A button touch calls the listener with false for SMS or true for WhatsApp,
 * and does nothing while no listener is set.
 */
package icg.android.orderNoticerApp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The frame of the order noticer screen that sends the notice of a sale: the sale, its customer
 * and the phone the notice goes to, with a button for each way the terminal sends notices (SMS,
 * WhatsApp).
 */
public class OrderNoticerSendNotificationFrame extends RelativeLayout {

	/**
	 * Told only which way to send; the frame itself sends nothing.
	 */
	public interface OnSendNotificationListener {
		void onSendNotification(boolean useWhatsapp);
	}

	/**
	 * The value cells returned by addRow, filled by setNotification.
	 */
	private final TextView document, customer, phone;
	private final TextView smsButton, whatsappButton;
	private OnSendNotificationListener listener;

	public OrderNoticerSendNotificationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF4F4F4);
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(40);
		rows.setPadding(padding, padding, padding, padding);
		document = addRow(rows, MsgCloud.getMessage("Document"));
		customer = addRow(rows, MsgCloud.getMessage("Customer"));
		phone = addRow(rows, MsgCloud.getMessage("Phone"));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(0, ScreenHelper.getScaled(40), 0, 0);
		smsButton = addButton(buttons, MsgCloud.getMessage("NotifySMS"), false);
		whatsappButton = addButton(buttons, MsgCloud.getMessage("NotifyWatsApp"), true);
		rows.addView(buttons);
		// The rows take a fixed scaled width of 900 and their own height, at the top left of the
		// frame.
		addView(rows, new LayoutParams(ScreenHelper.getScaled(900), LayoutParams.WRAP_CONTENT));
	}

	public void setOnSendNotificationListener(OnSendNotificationListener listener) {
		this.listener = listener;
	}

	/** The sale and where its notice goes; only the ways the terminal uses get a button. */
	public void setNotification(String document, String customer, String phone, boolean useSMS, boolean useWhatsapp) {
		this.document.setText(document);
		this.customer.setText(customer);
		this.phone.setText(phone);
		smsButton.setVisibility(useSMS ? View.VISIBLE : View.GONE);
		// GONE rather than INVISIBLE, so when only WhatsApp is used its button moves left into the
		// SMS button's place.
		whatsappButton.setVisibility(useWhatsapp ? View.VISIBLE : View.GONE);
	}

	private TextView addRow(LinearLayout rows, String caption) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(0, ScreenHelper.getScaled(12), 0, ScreenHelper.getScaled(12));
		row.addView(text(caption, 0xFF585858, Typeface.DEFAULT), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView value = text("", 0xFF333333, Typeface.DEFAULT_BOLD);
		// The caption has weight 1 and the value weight 2, so the value gets two thirds of the row
		// width.
		row.addView(value, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		rows.addView(row);
		return value;
	}

	private TextView addButton(LinearLayout buttons, String caption, boolean useWhatsapp) {
		TextView button = text(caption, 0xFFFFFFFF, Typeface.DEFAULT_BOLD);
		button.setBackgroundColor(0xFF70A965);
		button.setGravity(Gravity.CENTER);
		// useWhatsapp is fixed for each button when it is made, so each button always asks for the
		// same way of sending.
		button.setOnClickListener(v -> {
			if (listener != null)
				listener.onSendNotification(useWhatsapp);
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenHelper.getScaled(300), ScreenHelper.getScaled(70));
		params.rightMargin = ScreenHelper.getScaled(30);
		buttons.addView(button, params);
		return button;
	}

	/**
	 * Shared text style for captions, values and buttons, at a scaled size of 28 pixels.
	 */
	private TextView text(String value, int color, Typeface typeface) {
		TextView textView = new TextView(getContext());
		textView.setText(value);
		textView.setTextColor(color);
		textView.setTypeface(typeface);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		return textView;
	}
}
