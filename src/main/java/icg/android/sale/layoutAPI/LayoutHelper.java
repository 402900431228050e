package icg.android.sale.layoutAPI;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Places views on the zones of a RowsLayout, for views laid over a zone without being its content.
 */
public class LayoutHelper {

	/** Gives the view the position and size of the zone. */
	public static void assignZoneDimensions(View view, LayoutRow zone) {
		assignBounds(view, zone.bounds);
	}

	static void assignBounds(View view, Rect bounds) {
		ViewGroup.LayoutParams current = view.getLayoutParams();
		RelativeLayout.LayoutParams params = current instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) current
				: new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
		params.width = bounds.width();
		params.height = bounds.height();
		params.leftMargin = bounds.left;
		params.topMargin = bounds.top;
		view.setLayoutParams(params);
	}
}
