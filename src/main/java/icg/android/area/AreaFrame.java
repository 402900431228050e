package icg.android.area;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.NameFrame;

/**
 * The content of the area screen, under its menu: its name.
 */
public class AreaFrame extends NameFrame {

	public AreaFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
