package icg.android.paymentMean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Popup of the payment mean file over the form, below its name, for the payment means that
 * already exist in the cloud; it stays hidden until the screen shows it. Its place is set by
 * pixels from the top left corner of the screen.
 */
public class ExistingPaymentMeansPopup extends LinearLayout {

	public ExistingPaymentMeansPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		setVisibility(View.GONE);
	}

	/** Pixel position of the top left corner inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}
}
