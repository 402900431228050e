package icg.android.vehicle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the vehicle screen, under its menu.
 */
public class VehicleFrame extends RelativeLayout {

	public VehicleFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
