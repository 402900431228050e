package icg.android.resolutionNumbers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the resolution numbers screen, under its menu.
 */
public class ResolutionNumbersFrame extends RelativeLayout {

	public ResolutionNumbersFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
