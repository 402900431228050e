package icg.android.orderNoticerApp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame of the order noticer screen that sends the notice of a sale.
 */
public class OrderNoticerSendNotificationFrame extends RelativeLayout {

	public OrderNoticerSendNotificationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
