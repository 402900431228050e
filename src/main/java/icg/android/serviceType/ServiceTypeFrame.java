package icg.android.serviceType;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the service type screen, under its menu.
 */
public class ServiceTypeFrame extends RelativeLayout {

	public ServiceTypeFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
