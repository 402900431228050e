package icg.android.unavailableProducts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the unavailable products screen, under its menu.
 */
public class UnavailableProductsFrame extends RelativeLayout {

	public UnavailableProductsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
