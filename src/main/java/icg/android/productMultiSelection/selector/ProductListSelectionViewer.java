package icg.android.productMultiSelection.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The place of the product selection screen where the chosen products are shown.
 */
public class ProductListSelectionViewer extends RelativeLayout {

	public ProductListSelectionViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
