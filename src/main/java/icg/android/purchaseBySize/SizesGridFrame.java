package icg.android.purchaseBySize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the purchase by size screen, under its menu.
 */
public class SizesGridFrame extends RelativeLayout {

	public SizesGridFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
