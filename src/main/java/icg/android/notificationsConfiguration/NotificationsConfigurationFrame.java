package icg.android.notificationsConfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the notifications screen, under its menu.
 */
public class NotificationsConfigurationFrame extends RelativeLayout {

	public NotificationsConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
