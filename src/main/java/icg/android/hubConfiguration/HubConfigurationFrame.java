package icg.android.hubConfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the connection model screen, under its menu.
 */
public class HubConfigurationFrame extends RelativeLayout {

	public HubConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
