package icg.android.bonus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the bonus screen, under its menu.
 */
public class BonusFrame extends RelativeLayout {

	public BonusFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
