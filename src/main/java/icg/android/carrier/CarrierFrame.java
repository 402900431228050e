package icg.android.carrier;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the carrier screen, under its menu.
 */
public class CarrierFrame extends RelativeLayout {

	public CarrierFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
