package icg.android.consumptionType;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the consumption type screen, under its menu.
 */
public class ConsumptionTypeFrame extends RelativeLayout {

	public ConsumptionTypeFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
