package icg.android.resolutionNumbers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the new resolution number screen, under its menu.
 */
public class NewResolutionNumberFrame extends RelativeLayout {

	public NewResolutionNumberFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
