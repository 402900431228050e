package icg.android.programLock;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.PasscodeFrame;

/**
 * The content of the program lock screen, under its menu: the lock passcode of the terminal.
 */
public class ProgramLockFrame extends PasscodeFrame {

	public ProgramLockFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
