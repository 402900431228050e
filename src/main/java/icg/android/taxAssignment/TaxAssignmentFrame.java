package icg.android.taxAssignment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the tax assignment screen, under its menu.
 */
public class TaxAssignmentFrame extends RelativeLayout {

	public TaxAssignmentFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
