package icg.android.hiostock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the stock menu screen, under its menu.
 */
public class HioStockMenuView extends RelativeLayout {

	public HioStockMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
