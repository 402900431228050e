package icg.android.kiosk.configuration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the kiosk configuration screen, under its menu.
 */
public class KioskConfigurationFrame extends RelativeLayout {

	public KioskConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
