package icg.android.dimensionGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the dimension group screen, under its menu.
 */
public class DimensionGroupFrame extends RelativeLayout {

	public DimensionGroupFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
