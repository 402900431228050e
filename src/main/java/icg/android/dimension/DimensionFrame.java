package icg.android.dimension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the dimension screen, under its menu.
 */
public class DimensionFrame extends RelativeLayout {

	public DimensionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
