package icg.android.orderNoticerApp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame of the order noticer screen that reads the QR of a sale, under its menu.
 */
public class OrderNoticerReadSaleQRFrame extends RelativeLayout {

	public OrderNoticerReadSaleQRFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
