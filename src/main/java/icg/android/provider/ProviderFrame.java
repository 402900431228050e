package icg.android.provider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the provider screen, under its menu.
 */
public class ProviderFrame extends RelativeLayout {

	public ProviderFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
