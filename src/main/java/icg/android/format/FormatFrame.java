package icg.android.format;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the format screen, under its menu.
 */
public class FormatFrame extends RelativeLayout {

	public FormatFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
