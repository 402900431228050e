package icg.android.sellerProfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the user profiles screen, under its menu.
 */
public class ProfileFrame extends RelativeLayout {

	public ProfileFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
