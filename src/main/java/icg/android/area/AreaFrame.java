package icg.android.area;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the area screen, under its menu.
 */
public class AreaFrame extends RelativeLayout {

	public AreaFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
