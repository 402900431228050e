package icg.android.dimensionGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The place of the dimension group screen where its dimensions are shown.
 */
public class DimensionViewer extends RelativeLayout {

	public DimensionViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
