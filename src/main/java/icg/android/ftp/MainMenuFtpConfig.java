package icg.android.ftp;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the FTP settings screen: its title and Close.
 */
public class MainMenuFtpConfig extends MainMenuBase {

	public MainMenuFtpConfig(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
