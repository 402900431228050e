package icg.android.ftp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the FTP settings screen, under its menu.
 */
public class FtpConfigFrame extends RelativeLayout {

	public FtpConfigFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
