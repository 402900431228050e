package icg.android.orderNoticerApp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The frame of the order noticer screen that reads the QR of a sale, under its menu: it asks for
 * the QR to be scanned, beside the keypad where the number of the sale can be typed instead.
 */
public class OrderNoticerReadSaleQRFrame extends RelativeLayout {

	public OrderNoticerReadSaleQRFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF4F4F4);
		TextView caption = new TextView(context);
		caption.setText(MsgCloud.getMessage("ScanQRCode"));
		caption.setTextColor(0xFF585858);
		caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(40));
		caption.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// the keypad and its popup keep the right of the screen
		params.rightMargin = ScreenHelper.getScaled(NumericKeyboard.DEFAULT_WIDTH + 40);
		addView(caption, params);
	}
}
