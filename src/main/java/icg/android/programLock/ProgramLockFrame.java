package icg.android.programLock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the program lock screen, under its menu.
 */
public class ProgramLockFrame extends RelativeLayout {

	public ProgramLockFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
